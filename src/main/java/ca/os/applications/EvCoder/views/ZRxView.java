/*
 * An information tab that inflates the zrx layout into itself and fills a content text and a
 * contact line from string resources. Tapping the contact line opens the system chooser to send an
 * email. The constructor sets HelpController's current page GUID, so help follows this tab as soon
 * as the view exists.
 */
package ca.os.applications.EvCoder.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.controller.HelpController;

public class ZRxView extends LinearLayout {

    private Context _mContext = null;
    
    private TextView _mZrxContentTextView = null;
    private TextView _mZrxContactEmailTextView = null;
    
	public ZRxView(Context context, AttributeSet attrs) {
		super(context, attrs);

		_mContext = context;
		
		// This runs once per instance, at construction, rather than each time the tab is shown.
		HelpController.getInstance().setCurrentPageGUID("page_0_zr_x");
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	    
		// inflate the view for this tab
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.zrx, this);
		
		// link View item
		setupViewItems();
		
	}
	
	private void setupViewItems() {
		_mZrxContentTextView = (TextView) findViewById(R.id.ZrxContentTextView);
		_mZrxContentTextView.setText(Html.fromHtml(_mContext.getString(R.string.zrx_content)));
		
		_mZrxContactEmailTextView = (TextView) findViewById(R.id.ZrxContactEmailTextView);
		// The [CONTACT_EMAIL] placeholder in the resource is replaced with the fixed address
		// before the HTML is parsed.
		_mZrxContactEmailTextView.setText(Html.fromHtml(_mContext.getString(R.string.zrx_contact_email).replace("[CONTACT_EMAIL]", "register@vendor.example")));
		_mZrxContactEmailTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				SendEmail("register@vendor.example", _mContext.getString(R.string.zrx_contact_email_subject), null, "text/html");
			}
		});
	}
	
	/**
	 * Builds an ACTION_SEND intent of the given MIME type and adds the recipient, subject and body
	 * only when each is non-null and non-empty. The body is passed as HTML-parsed text.
	 */
	private boolean SendEmail(final String sEmailAddress, final String sSubject, final String sBodyContent, final String sEmailType) {
		final boolean bReturn = false;
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType(sEmailType);
		
		if (sEmailAddress != null && sEmailAddress.length() > 0) 			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { sEmailAddress });
		if (sSubject != null && sSubject.length() > 0) 						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sSubject);
		if (sBodyContent != null && sBodyContent.length() > 0) 				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(sBodyContent));
		// createChooser lets the user pick which app sends the mail instead of binding to a
		// default one.
		_mContext.startActivity(Intent.createChooser(emailIntent, "Send email"));
		
		return bReturn;
	}
	
	
	
	/*
	 * Class ZRxWebViewClient
	 */
	
	private class ZRxWebViewClient extends WebViewClient {
		/**
		 * A URL containing "mailto:" in any letter case opens an email chooser with no recipient
		 * or subject. Every other URL opens a fixed web page instead of the one requested.
		 * Returning true stops the WebView from loading the URL itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.toLowerCase().indexOf("mailto:")>-1) {
				SendEmail(null, null, null, "text/html");
			}
			else { 
				final Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://www.vendor.example/mobile/"));
				_mContext.startActivity(i);
			}
			return true;
		}
	}

}
