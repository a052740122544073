package ca.os.applications.EvCoder.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;

/**
 * Panel that shows the CPT code content as HTML, chosen by the stored type of practice. Its layout
 * is inflated into itself once the XML children are done.
 */
public class CodeContentView extends LinearLayout {

	private Context		_mContext =  null;
	
	// Declaration des controles principaux
	private WebView 	_mContentWebView = null;
	
	public CodeContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_mContext = context;	
	}
	
    @Override  
    protected void onFinishInflate() {  
    	super.onFinishInflate();  
    
    	// Creation d'un inflater pour gerer le code content
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();  
  
        // On appel à la mise en page commune pour le code  
        inflater.inflate(R.layout.code_content, this);  
          
        // On appel au binding des objets graphiques
        setupViewItems();
        
    }
    
    
    private void setupViewItems()
    {
    	// Recuperation du controle affichant le contenu
    	_mContentWebView = (WebView) findViewById(R.id.ContentWebView);
		// Transparent so the layout behind the page shows through the WebView.
		_mContentWebView.setBackgroundColor(Color.TRANSPARENT);
		_mContentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		_mContentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    
    }
    
    /**
     * Only the first practice id selects the behavioral health page. Any other stored value,
     * including the second id, gets the primary care page.
     */
    public void bindData() 
    {         
		// Recuperation de la liste no-traduite de type de pratiques
		String sBehavioralHealth = _mContext.getResources().getStringArray(R.array.page_1_type_of_practice_anwser_id)[0];
        
        SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(_mContext);
        
        String sCurrentTypeOfPracticeCode = mSharedPreferencesHelper.getTypeOfPractice();
        
        // Si l'utilisateur est en mode Behavioral health
		if (sCurrentTypeOfPracticeCode.equals(sBehavioralHealth))
		{
			// Binding de la reponse
			_mContentWebView.loadData(_mContext.getString(R.string.code_cpt_behavioral_health_content), "text/html", "UTF-8");

			
		}
		// Sinon, il est en mode primary care
		else
		{
			// Binding de la reponse
			_mContentWebView.loadData(_mContext.getString(R.string.code_cpt_primary_care_content), "text/html", "UTF-8");
		}
		
    }
}
