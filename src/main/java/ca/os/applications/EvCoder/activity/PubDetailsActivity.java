/*
 * Shows one publication's title and its HTML description, chosen by the "PubID" long extra on the
 * launching Intent. onCreate sets up the window and web view, then bindData loads the record from
 * PubModel and fills both views. With a missing or non-positive ID, or when no record is found,
 * the views keep their layout contents. A close handler finishes the screen, and Flurry sessions
 * follow onStart and onStop.
 */
package ca.os.applications.EvCoder.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.model.PubData;
import ca.os.applications.EvCoder.model.PubModel;

import com.flurry.android.FlurryAgent;

public class PubDetailsActivity extends Activity
{
	/**
	 * -1 means no ID was given; bindData queries only IDs above zero.
	 */
	private long _lPubID = -1;
	private TextView _mPubTitleTextView;
	private WebView _mPubWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window pixel format and dithering are set before super.onCreate and before the content
		// view is inflated.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pub_details);
		
		if (getIntent() != null)
        {
			_lPubID = getIntent().getLongExtra("PubID", -1);
        }
		
		_mPubTitleTextView = (TextView) findViewById(R.id.PubTitleTextView);
		_mPubWebView = (WebView) findViewById(R.id.PubWebView);
		_mPubWebView.setBackgroundColor(Color.TRANSPARENT);
		_mPubWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes the web view skip its cache.
		_mPubWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		bindData(_lPubID);
	}

	private void bindData(long lPubID)
	{
		PubData mCurrentPub = null;
		
		if(lPubID > 0)
		{
			PubModel mPubModel = new PubModel(this);
			mCurrentPub = mPubModel.fetchSingle(lPubID);
		}
		
		if(mCurrentPub != null)
		{
			_mPubTitleTextView.setText(mCurrentPub.getTitle());
			// The description is passed as an HTML string with its MIME type and encoding, not as
			// a URL.
			_mPubWebView.loadData(mCurrentPub.getLongDescription(), "text/html", "UTF-8");
		}
	}
	
	/**
	 * Takes a View so it can serve as a click handler; it only closes this screen.
	 */
	public void closeButtonClicked(View v)
	{
		finish();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
}
