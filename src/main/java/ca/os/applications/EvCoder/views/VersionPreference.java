package ca.os.applications.EvCoder.views;

import android.content.Context;
import android.preference.Preference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.helper.Utility;
import ca.os.applications.EvCoder.helper.VersionUtility;

public class VersionPreference extends Preference {

    private Context _mContext;

    public VersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPersistent(false);
        
        _mContext = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

    	// For example, an app name X with version 1.2 gives "X v1.2". The title is parsed as HTML,
    	// so any markup in the name is rendered.
    	String sAppVersion = _mContext.getString(R.string.app_name) + " v" + VersionUtility.GetAppVersion(_mContext);
    	String sCopyright = _mContext.getString(R.string.app_copyright);

    	View view = Utility.inflate(getContext(), R.layout.preferences_info);

        final TextView mTitleTextView = (TextView)view.findViewById(R.id.TitleTextView);
        final TextView mSummaryTextView = (TextView)view.findViewById(R.id.SummaryTextView);

        mTitleTextView.setText(Html.fromHtml(sAppVersion), TextView.BufferType.SPANNABLE);
        mSummaryTextView.setText(Html.fromHtml(sCopyright), TextView.BufferType.SPANNABLE);

        // Hidden after being filled, so only the title line is visible.
        mSummaryTextView.setVisibility(View.GONE);
        
        return view;
    }
}
