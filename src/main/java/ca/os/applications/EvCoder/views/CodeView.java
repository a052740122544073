package ca.os.applications.EvCoder.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.activity.MainActivity;
import ca.os.applications.EvCoder.controller.HelpController;

/**
 * Holds two panels with header tabs: E/M details and CPT content. Exactly one panel is visible,
 * and its tab uses the "on" background. Every switch updates both panels and both tabs together.
 */
public class CodeView extends LinearLayout {

	private Context		_mContext =  null;
	
	// Declaration des controles principaux
	private TextView	_mCodeHeaderEMButton;
	private TextView	_mCodeHeaderCPTButton;
    private CodeDetailsView	_mCodeDetailsViewContent;
    private CodeContentView	_mCodeContentViewContent;	
    
    // Declaration de l'objet qui va gerer les changements d'ecrans entre les questions
  	private MainActivity.OnChangeTabListener _mOnChangeTabListener = null;
  	
	/**
	 * The help page id is set here and again in BindData. Help then matches this page when the
	 * view is built and each time it is rebound.
	 */
	public CodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_mContext = context;	
		
		// Mise a jour du GUID pour permettre l'affichage des helps
		HelpController.getInstance().setCurrentPageGUID("page_14_code_e_m");
		
	}
	
    @Override  
    protected void onFinishInflate() {  
    	super.onFinishInflate();  
    
    	// Creation d'un inflater pour gerer le code
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();  
  
        // On appel à la mise en page commune pour le code  
        inflater.inflate(R.layout.code, this);  
  
        // On appel au binding des objets graphiques
        setupViewItems();
        
        
    }
    
	private void setupViewItems()
    {
    	// Recuperation des controles de la page
    	_mCodeDetailsViewContent = (CodeDetailsView) findViewById(R.id.CodeDetailsViewContent);
    	_mCodeContentViewContent = (CodeContentView) findViewById(R.id.CodeContentViewContent);
    	
    	
    	
    	// Recuperation du handler pour le changement de mode E/M
    	_mCodeHeaderEMButton = (TextView) findViewById(R.id.CodeHeaderEMButton);
    	_mCodeHeaderEMButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// On decide d'afficher le content E/M
    			_mCodeDetailsViewContent.setVisibility(VISIBLE);
    			_mCodeHeaderEMButton.setBackgroundResource(R.drawable.subtab_bg_gradient_on);
    			
    			// On decide de masquer la liste chainette du code
    			_mCodeContentViewContent.setVisibility(GONE);
    			_mCodeHeaderCPTButton.setBackgroundResource(R.drawable.subtab_bg_gradient_off);
    			
    		}
    	});
    	
    	// Recuperation du handler pour le passage CPT
    	_mCodeHeaderCPTButton = (TextView) findViewById(R.id.CodeHeaderCPTButton);
    	_mCodeHeaderCPTButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// On decide de masquer le content E/M
    			_mCodeDetailsViewContent.setVisibility(GONE);
    			_mCodeHeaderEMButton.setBackgroundResource(R.drawable.subtab_bg_gradient_off);
    			
    			// On decide d'afficher la liste chainette du code
    			_mCodeContentViewContent.setVisibility(VISIBLE);
    			_mCodeHeaderCPTButton.setBackgroundResource(R.drawable.subtab_bg_gradient_on);
    			
    			// Rebound on every switch to CPT so the content follows the current type of
    			// practice.
    			_mCodeContentViewContent.bindData();
    		}
    	});
    	
    }
    
    /**
     * Bind les data de la page
     */
    public void BindData() 
    {
    	// On decide d'afficher le content E/M
		_mCodeDetailsViewContent.setVisibility(VISIBLE);
		// BindData always returns to the E/M tab, whichever tab was showing before.
		_mCodeHeaderEMButton.setBackgroundResource(R.drawable.subtab_bg_gradient_on);
		
		// On decide de masquer la liste chainette du code
		_mCodeContentViewContent.setVisibility(GONE);
		_mCodeHeaderCPTButton.setBackgroundResource(R.drawable.subtab_bg_gradient_off);
		
		// Mise a jour du GUID pour permettre l'affichage des helps
		HelpController.getInstance().setCurrentPageGUID("page_14_code_e_m");
		
    	// Demande du contenu a la vue des details de codes
    	_mCodeDetailsViewContent.BindData();
    	
    	// The CPT content is loaded too, even though its panel starts hidden.
    	_mCodeContentViewContent.bindData();
    }
    
    /**
     * Refreshes only the ad; the code and the question rows stay as they are.
     */
    public void BindPub()
    {
    	_mCodeDetailsViewContent.bindPub();
    }
    
	/**
	 * Assigne la reference de l'objet change tab listener
	 * @param listener
	 */
	public void setOnChangeTabListener(MainActivity.OnChangeTabListener listener)
	{
		_mOnChangeTabListener = listener;
		// Must be called after inflation finishes. Before onFinishInflate the details view field
		// is still null.
		_mCodeDetailsViewContent.setOnChangeTabListener(listener);
	}
	
	/**
     * Cette fonction va etre appelee lorsque l'action back physique Android est cliquee
     */
    public void handleBackKey()
    {
    	// Si l'utilisateur consulte la vue de la liste de code
		if (_mCodeContentViewContent.getVisibility() == VISIBLE)
		{
			// Back from the CPT panel returns to the E/M tab instead of leaving.
			_mCodeContentViewContent.setVisibility(GONE);
			_mCodeHeaderCPTButton.setBackgroundResource(R.drawable.subtab_bg_gradient_off);
			
			_mCodeDetailsViewContent.setVisibility(VISIBLE);
			_mCodeHeaderEMButton.setBackgroundResource(R.drawable.subtab_bg_gradient_on);
		}
		// Sinon, il est dans la page principale de code
		else
		{
			// On demande a l'utilisateur s'il est certain de vouloir quitter cette application
	    	new AlertDialog.Builder(_mContext)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(R.string.quit_confirmation_title)
	        .setMessage(R.string.quit_confirmation_message)
	        .setPositiveButton(R.string.quit_confirmation_positive_button_label, 
	        		new DialogInterface.OnClickListener() {
	            // Only the positive button finishes the activity. The negative button has no
	            // listener and just dismisses the dialog. _mContext must be an Activity for this
	            // cast.
	            @Override
	            public void onClick(DialogInterface dialog, int which) { 
					
	            	// On ferme l'application
	            	((Activity) _mContext).finish();
	            }

	        })
	        .setNegativeButton(R.string.quit_confirmation_negative_button_label, null)
	        .show();
		}
    	
         
    }
    
}
