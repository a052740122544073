/*
 * Hosts three tabs (prescriber, questionnaire, codes) and tracks the selected one in
 * _iCurrentTabIndex, which starts at 1. QuestionnaireView and CodeView each ask for tab changes
 * through OnChangeTabListener; the activity then switches the tab, rebinds the other view and
 * repaints the tab backgrounds. The Back key is routed to whichever view owns the current tab. On
 * each resume it compares the stored last sync date with now and starts a message and ad sync when
 * more than a day has passed or no sync date exists.
 */
package ca.os.applications.EvCoder.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.controller.CodeGeneratorController;
import ca.os.applications.EvCoder.controller.HelpController;
import ca.os.applications.EvCoder.controller.MessageSyncController;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;
import ca.os.applications.EvCoder.helper.Utility;
import ca.os.applications.EvCoder.views.CodeView;
import ca.os.applications.EvCoder.views.QuestionnaireView;

import com.flurry.android.FlurryAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends BaseActivity
{
	/**
	 * Mirrors the TabHost's current tab (0 to 2). The custom click listeners and the two view
	 * listeners keep it in step, and onKeyDown reads it to route Back.
	 */
	private int _iCurrentTabIndex = 1;
    private CodeView _mCodeViewContent;
	private QuestionnaireView _mListeQuestionsView;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // INITIALISE QuestionnaireView
			_mListeQuestionsView = (QuestionnaireView)findViewById(R.id.ListeQuestionsView);
			// Starts the questionnaire at page 2, the same page that refreshView and a reset form
			// return to.
			_mListeQuestionsView.bindQuestionForPage(2, false);
			// The questionnaire asks for a tab switch, and the code list is rebound so that tab
			// shows current data. _mCodeViewContent is assigned only further down, so this
			// callback relies on it having been set before it fires.
			_mListeQuestionsView.setOnChangeTabListener(new OnChangeTabListener()
			{
				@Override
				public void onChangeTabListener(int iTabIndex, int iQuestionID)
				{
	                final TabHost mTabHost = (TabHost) findViewById(R.id.tabHost);

					mTabHost.setCurrentTab(iTabIndex);
					_iCurrentTabIndex = iTabIndex;

					_mCodeViewContent.BindData();
					
					//Coloration des Tabs
					MainActivity.setTabColor(mTabHost);
				}				
			});
        
        // INITIALISE VIEW
        _mCodeViewContent = (CodeView)findViewById(R.id.CodeViewContent);
        // The code view asks for a tab and a question id, and the questionnaire is rebound to that
        // question.
        _mCodeViewContent.setOnChangeTabListener(new OnChangeTabListener()
		{
			@Override
			public void onChangeTabListener(int iTabIndex, int iQuestionID)
			{
		        final TabHost mTabHost = (TabHost) findViewById(R.id.tabHost);

				mTabHost.setCurrentTab(iTabIndex);
				_iCurrentTabIndex = iTabIndex;
				_mListeQuestionsView.bindQuestionForPage(iQuestionID, true);
				setTabColor(mTabHost);
				
				
			}
        });

        // The tabs are built last, once both views and their listeners exist, because the tab
        // click handlers use both fields.
        initTabHost();

    }

    private void initTabHost()
    {
        final TabHost mTabHost = (TabHost) findViewById(R.id.tabHost);
        // setup() is required before addTab when the TabHost comes from findViewById instead of a
        // TabActivity.
        mTabHost.setup();

        final TabHost.TabSpec spec1 = mTabHost.newTabSpec("ZRx");
        // A blank indicator text is used because each tab's look comes from the background
        // drawables set below.
        spec1.setIndicator(" ");
        spec1.setContent(R.id.TabZRxLinearLayout);

        final TabHost.TabSpec spec2 = mTabHost.newTabSpec("E&M");
        spec2.setIndicator(" ");
        spec2.setContent(R.id.TabQuestionnaireLinearLayout);

        final TabHost.TabSpec spec3 = mTabHost.newTabSpec("Codes");
        spec3.setIndicator(" ");
        spec3.setContent(R.id.TabCodesLinearLayout);

        mTabHost.addTab(spec1);
        mTabHost.addTab(spec2);
        mTabHost.addTab(spec3);

        mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_icon_zrx_prescriber_off);
        // Replacing the tab's click listener lets the activity update the index and rebind views
        // before it switches tabs.
        mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				_iCurrentTabIndex = 0;
				mTabHost.setCurrentTab(_iCurrentTabIndex);
				
				//Coloration des Tabs
				setTabColor(mTabHost);
			}
		});

        mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_icon_calculator_off);
        mTabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Si le questionnaire a été reset alors on recommence au début sinon on recommence au début de l'écran actuel
				if (CodeGeneratorController.getInstance().isFormReseted())
				{
					// After a form reset the questionnaire restarts at page 2. Otherwise it
					// returns to the last question shown.
					_mListeQuestionsView.bindQuestionForPage(2, false);
				}
				else
				{
					_mListeQuestionsView.rebindLastQuestion();
				}

				_mListeQuestionsView.rebindLastQuestion();
				_iCurrentTabIndex = 1;
				
				mTabHost.setCurrentTab(_iCurrentTabIndex);
				
				//Coloration des Tabs
				setTabColor(mTabHost);
			}
		});

        mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_icon_codes_off);
        mTabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					// The code list is rebound before its tab is shown, so it reflects the latest
					// answers.
					_mCodeViewContent.BindData();
				_iCurrentTabIndex = 2;
				mTabHost.setCurrentTab(_iCurrentTabIndex);
				
				//Coloration des Tabs
				setTabColor(mTabHost);
			}
		});

		// Default set tab
        mTabHost.setCurrentTab(_iCurrentTabIndex);
        
        //Coloration des Tabs
        setTabColor(mTabHost);
        
        //LET'S remove the tab secondary/hackish line
        removeTabBottomLine(mTabHost);
    }
    
    /**
     * Resets all three tab backgrounds to "off", then sets only the current tab to "on". A current
     * tab outside 0 to 2 leaves all three off.
     */
    public static void setTabColor(TabHost tabhost) 
    {    	
        tabhost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_icon_zrx_prescriber_off);
        tabhost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_icon_calculator_off);
        tabhost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_icon_codes_off);    	
    	
        switch (tabhost.getCurrentTab())
        {
        	case 0:
        	{
        		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.tab_icon_zrx_prescriber_on);
        		break;
        	}
        	case 1:
        	{        		
        		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.tab_icon_calculator_on);
        		break;
        	}
        	case 2:
        	{
        		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.tab_icon_codes_on);
        		break;
        	}
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 handles only the first press of a held key. Returning true consumes
		// Back, so tabs 1 and 2 do not finish the activity; only tab 0 does.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			switch (this._iCurrentTabIndex)
			{
				case 0 :
				{
					this.finish();
					
					break;
				}
				case 1 :
				{
					this._mListeQuestionsView.handleBackKey();
					
					break;
				}
				case 2 :
				{
					this._mCodeViewContent.handleBackKey();
					
					break;
				}
			}

			return true;
		}

		// Any other key, or a repeated Back, falls through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void refreshView()
	{
		// Returns the questionnaire to page 2 and rebinds the code list.
		_mListeQuestionsView.bindQuestionForPage(2, false);
    	_mCodeViewContent.BindData();
	}
	
	/**
	 * Carries the target tab index and a question id. Only the CodeView listener uses the id; the
	 * questionnaire's listener ignores it.
	 */
	public interface OnChangeTabListener
	{
		void onChangeTabListener(int iTabIndex, int iQuestionID);
	}
    
	/**
	 * Permet de retirer la ligne qui ce trouve sous les onglet
	 */
    private void removeTabBottomLine(TabHost objTabHost) 
    {
    		//On recherche le champ
            Field mBottomLeftStrip;
            Field mBottomRightStrip;
    try {
            // getDeclaredField sees only fields declared on the runtime TabWidget class itself. If
            // either field is missing, NoSuchFieldException sends control to the fallback below.
            mBottomLeftStrip = objTabHost.getTabWidget().getClass().getDeclaredField("mBottomLeftStrip");
            mBottomRightStrip = objTabHost.getTabWidget().getClass().getDeclaredField("mBottomRightStrip");
            
            //Puis on booster son niveau d'accessibilité
            if (!mBottomLeftStrip.isAccessible()) mBottomLeftStrip.setAccessible(true);
            if (!mBottomRightStrip.isAccessible()) mBottomRightStrip.setAccessible(true);

            //on le remplace par une image vide pour le rendre invisible
            mBottomLeftStrip.set(objTabHost.getTabWidget(), this.getResources().getDrawable(R.drawable.blank));
            mBottomRightStrip.set(objTabHost.getTabWidget(), this.getResources().getDrawable(R.drawable.blank));
    }
    catch (NoSuchFieldException e)
    {
    	try
    	{
    		//Aucun champ trouvé donc on appelle la méthode SetstripEnabled
        	Method mStripEnabled = objTabHost.getTabWidget().getClass().getDeclaredMethod("setStripEnabled",boolean.class);
                                
	        // The fallback calls setStripEnabled(false) through reflection. If that also fails,
	        // the trace is printed and the line stays visible.
	        mStripEnabled.invoke(objTabHost.getTabWidget(), false);    		
    	}
    	catch(Exception e1)
    	{
    		e1.printStackTrace();
    	}
    }
    catch (Exception e) 
    {
           // On ignore l'erreur : la ligne reste visible
    }
    }

	/**
	 * Returns true only on the questionnaire tab and only when the current page GUID, lowercased,
	 * matches one of seven ids. For example "PAGE_4_HPI" gives true, while a GUID of page 3 or a
	 * null GUID gives false.
	 */
	@Override
	protected boolean isHelpAvailableForThisSection()
	{
		boolean bReturn = false;

		if (this._iCurrentTabIndex == 1)
		{
			String sPageGUID = HelpController.getInstance().getCurrentPageGUID();

			if (sPageGUID != null && sPageGUID.length() > 0)
			{
				if (sPageGUID.toLowerCase().equals("page_2_type_of_patient"))
				{
					bReturn = true;
				}
				else if (sPageGUID.toLowerCase().equals("page_4_hpi"))
				{
					bReturn = true;
				}
				else if (sPageGUID.toLowerCase().equals("page_5_ros"))
				{
					bReturn = true;
				}
				else if (sPageGUID.toLowerCase().equals("page_6_pfsh"))
				{
					bReturn = true;
				}
				else if (sPageGUID.toLowerCase().equals("page_7_pe"))
				{
					bReturn = true;
				}
				else if (sPageGUID.toLowerCase().equals("page_8_pe"))
				{
					bReturn = true;
				}
				else if (sPageGUID.toLowerCase().equals("page_9_mdm"))
				{
					bReturn = true;
				}
			}
		}

		return bReturn;
	}
	
	/**
	 * Runs only when the network is available and the controller reports that a sync is needed.
	 * Both handlers are attached before syncFromWeb so they exist when the sync reports back.
	 * Errors are handled by an empty handler, so they pass silently.
	 */
	private void synchronizeMessageAndPub()
	{
		if (Utility.isNetworkAvailable(getApplicationContext()) == true)
		{
			MessageSyncController mMessageSyncController = new MessageSyncController(this);
			
			if (mMessageSyncController.getIsSyncNeeded() == true)
			{
				mMessageSyncController.setSyncFromWebSuccessHandler(
						new Handler()
						 {
						   @Override
						   public void handleMessage(Message message) 
						   {
						      // On simule une RE-actualisation de la liste pour récupérer les pubs
							  _mCodeViewContent.BindPub();

						      Intent iMessageActivity = new Intent(MainActivity.this, MessageActivity.class);
							  // CloseWhenNext makes MessageActivity simply finish and fall back to
							  // this activity, instead of starting a new MainActivity.
							  iMessageActivity.putExtra("CloseWhenNext", true);
						      startActivity(iMessageActivity);						      
						   }
						 });
				
				mMessageSyncController.setSyncFromWebErrorHandler(
						new Handler()
						 {
						   @Override
						   public void handleMessage(Message message) 
						   {
						   }
						 });
				
				mMessageSyncController.syncFromWeb();				
			}
		}
	}
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
 
	@Override
	protected void onResume()
	{
	    super.onResume();
	    
		// onResume runs on every return to this screen, including the return from MessageActivity,
		// so the date check repeats each time.
		SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(this);
		
		Date mNow = new Date();
		// Both calendars are built from the same Date getters (year counted from 1900, month
		// starting at 0), so Utility.getCalendar treats the two dates alike.
		Calendar mNowCalendar = Utility.getCalendar(mNow.getYear(), mNow.getMonth(), mNow.getDate(), mNow.getHours(), mNow.getMinutes(), mNow.getSeconds());
		
		if (mSharedPreferencesHelper.getLastSyncDate() != null)
		{
			Date mLastSyncDate = mSharedPreferencesHelper.getLastSyncDate();
			Calendar mLastSyncCalendar = Utility.getCalendar(mLastSyncDate.getYear(), mLastSyncDate.getMonth(), mLastSyncDate.getDate(), mLastSyncDate.getHours(), mLastSyncDate.getMinutes(), mLastSyncDate.getSeconds());
			
			// The test is strictly greater than 1. A difference of exactly 1 skips the sync, while
			// 1.5 days runs it.
			if (Utility.timeDifferenceInDays(mNowCalendar, mLastSyncCalendar) > 1)
			{
				Log.w(MainActivity.class.getSimpleName(), "onResume() : On synchronise les pub.");
				synchronizeMessageAndPub();
			}
			else
			{
				Log.w(MainActivity.class.getSimpleName(), "onResume() : On NE synchronise PAS les pub.");
			}
		}
		else
		{
			// With no stored sync date, the first resume always tries to sync.
			Log.w(MainActivity.class.getSimpleName(), "onResume() : On synchronise les pub pour une première fois.");
			synchronizeMessageAndPub();
		}
	}
	 
	@Override
	protected void onStop()
	{
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
}
