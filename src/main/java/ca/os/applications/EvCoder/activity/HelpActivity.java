/*
 * Shows a help title and an HTML help body, both fetched from the HelpController singleton with
 * this activity as context. The body is drawn in a transparent WebView with caching turned off.
 * The close button simply finishes the activity, and an analytics session spans onStart to onStop.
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
import ca.os.applications.EvCoder.controller.HelpController;

import com.flurry.android.FlurryAgent;

public class HelpActivity extends Activity
{
	/**
	 * Both views are looked up once in onCreate and must be set before bindHelpContent runs.
	 */
	private TextView _mHelpTitleTextView;
	private WebView _mHelpContentWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help);		

		_mHelpContentWebView = (WebView) findViewById(R.id.HelpContentWebView);
		_mHelpTitleTextView = (TextView) findViewById(R.id.HelpTitleTextView);
		
		// A transparent background lets the layout behind the WebView show through the HTML.
		this._mHelpContentWebView.setBackgroundColor(Color.TRANSPARENT);
		this._mHelpContentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes the WebView skip its cache, so each load renders the string passed
		// in.
		this._mHelpContentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Binding must come after both findViewById calls, or the fields would still be null.
		bindHelpContent();
	}
	
	private void bindHelpContent()
	{
		String sHelpTitle = HelpController.getInstance().getHelpTitle(this);
		String sHelpContent = HelpController.getInstance().getHelpContent(this);
		
		_mHelpTitleTextView.setText(sHelpTitle);
		
		// With null or empty content the title is still shown but the WebView is left blank.
		if (sHelpContent != null && sHelpContent.length() > 0)
		{
	        this._mHelpContentWebView.loadData(sHelpContent, "text/html", "UTF-8");
		}
	}
	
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
