package ca.os.applications.EvCoder.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.os.applications.EvCoder.R;
import ca.os.applications.EvCoder.activity.MainActivity;
import ca.os.applications.EvCoder.activity.PubDetailsActivity;
import ca.os.applications.EvCoder.controller.CodeGeneratorController;
import ca.os.applications.EvCoder.helper.SharedPreferencesHelper;
import ca.os.applications.EvCoder.model.PubData;
import ca.os.applications.EvCoder.model.PubModel;
import ca.os.applications.EvCoder.model.QuestionData;

/**
 * E/M panel with the ad strip, the generated code and one row per question. The rows are rebuilt
 * from the controller on every bind.
 */
public class CodeDetailsView extends LinearLayout {

	private Context		_mContext =  null;
	
	// Declaration des controles principaux
	private TextView	_mCodeTextView = null;
	private TextView	_mPubTextView = null;
	private Button		_mResetAnswersButton = null;
	private LinearLayout	_mQuestionsLinearLayout;
	private RelativeLayout _mPubPanelRelativeLayout;
	
	// Declaration de l'objet qui va gerer les changements d'ecrans entre les questions
	private MainActivity.OnChangeTabListener _mOnChangeTabListener = null;
	
	public CodeDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_mContext = context;	
	}
	
    @Override  
    protected void onFinishInflate() {  
    	super.onFinishInflate();  
    
    	// Creation d'un inflater pour gerer le code details
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();  
  
        // On appel à la mise en page commune pour le code  
        inflater.inflate(R.layout.code_details, this);  
  
        // On appel au binding des objets graphiques
        setupViewItems();
    }
  
    
    private void setupViewItems()
    {
    	// Recuperation des controles de la page
    	_mQuestionsLinearLayout = (LinearLayout) findViewById(R.id.QuestionsLinearLayout);
    	_mPubPanelRelativeLayout = (RelativeLayout) findViewById(R.id.PubPanelRelativeLayout);
    	_mCodeTextView = (TextView) findViewById(R.id.CodeTextView);
    	_mPubTextView = (TextView) findViewById(R.id.PubTextView);

    	// Creation du handler pour le bouton de remise a zero des reponses
    	_mResetAnswersButton = (Button) findViewById(R.id.ResetAnswersButton);
    	// The reset leaves the code text empty instead of "N/A" and rebuilds only the question
    	// rows. The ad is not rebound.
    	_mResetAnswersButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// On appel a la fonction de reset des reponses
    			CodeGeneratorController.getInstance().resetQuestionAndAnswer();
    			
    			// On reset l'affichage du code
    			_mCodeTextView.setText("");
    			
    			// On rebind la liste de questions
    			bindListQuestions();
    			
    			
    		}
    	});
    }
    
    
    /**
     * Bind les data de la page
     */
    public void BindData() 
    {
    	// Binding de la pub
    	bindPub();
    
    	// Binding du code
    	bindCode();
    	
    	// Binding de la liste de questions
    	bindListQuestions();
    }
    
    public void bindPub()
    {
    	// Creation d'un objet Model pour les pubs
    	PubModel mPubModel = new PubModel(_mContext);
    
    	PubData mCurrentPub = null;
    	
    	SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(_mContext);
		
    	// Si le Type Of Practice est BH
    	if (mSharedPreferencesHelper.getTypeOfPractice().equals(_mContext.getResources().getStringArray(R.array.page_1_type_of_practice_anwser_id)[0]))
    	{
    		// The first practice id selects ad type 1, and every other stored value selects type
    		// 2.
    		mCurrentPub = mPubModel.getSingleRandomByPracticeType(1);
    		Log.w(CodeDetailsView.class.getSimpleName(), "On bind les pub (1)");
    	}
    	else
    	{
    		mCurrentPub = mPubModel.getSingleRandomByPracticeType(2);
    		Log.w(CodeDetailsView.class.getSimpleName(), "On bind les pub (2)");
    	}
    	
    	// Si l'objet n'est pas NULL
    	if (mCurrentPub != null)
    	{	
    		// Copied into a final local so the click listener can pass the ad ID to the details
    		// activity as the "PubID" extra.
    		final long lFinalPubID = mCurrentPub.getPubID();
    		
    		// On recupere la description de la pub a afficher
    		_mPubTextView.setText(mCurrentPub.getShortDescription());
    		
    		// On met un gestionnaire d'ecoute sur la pub
    		_mPubTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent iPubDetailsActivity = new Intent(_mContext,PubDetailsActivity.class);
					iPubDetailsActivity.putExtra("PubID", lFinalPubID);
					_mContext.startActivity(iPubDetailsActivity);
				}
			});
    		_mPubPanelRelativeLayout.setVisibility(View.VISIBLE);
    		
    	}
    	else
    	{
    		// Clearing the text and the listener keeps an ad from an earlier bind from staying
    		// clickable while the panel is hidden.
    		_mPubTextView.setText("");
    		_mPubTextView.setOnClickListener(null);
    		_mPubPanelRelativeLayout.setVisibility(View.GONE);
    	}
    	
    	
    }
    
    private void bindCode()
    {
    	// Recuperation du code
    	String sCode = CodeGeneratorController.getInstance().getCode();
    	
    	// A null or empty code is shown as "N/A".
    	if (sCode != null && sCode.length() > 0)
    	{
    		_mCodeTextView.setText(sCode);
    	}
    	else
    	{
    		_mCodeTextView.setText("N/A");
    	}
    	
    }
    
    private void bindListQuestions()
    {
    	// On vide la liste des questions
    	_mQuestionsLinearLayout.removeAllViews();
    	
    	// Declaration d'une string array reprenant les labels des questions
    	String [] mCurrentQuestionsLabelArray = getResources().getStringArray(R.array.questionnaire_header_title);
    	
    	// Creation d'un objet Helper pour recuperer les informaions de la session en cours
    	SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(_mContext);
    	
    	// On ajoute les questions une par une
    	int iCompteur = 1;
    	int iListeFinaleCompteur = 0;
    	
    	// Each pass reads label index iCompteur and builds question ID iCompteur+1, so IDs run
    	// from 2 to 9 and the label array needs at least 9 entries. Six questions are always
    	// added. Question 7 is added only for the first practice id, and question 8 only for the
    	// second. All 7 slots are filled only when the stored type is one of those two ids.
    	final QuestionData[] mQuestionsArray = new QuestionData[7];
    	
    	// Pour chaques questions
    	for (;iCompteur <= 8;iCompteur++)
    	{
    		// Si le compteur est à 6
    		if (iCompteur+1 == 7)
    		{
    			// Si le type de pratique est un HM
    			if (mSharedPreferencesHelper.getTypeOfPractice().equals(_mContext.getResources().getStringArray(R.array.page_1_type_of_practice_anwser_id)[0]))
    	    	{
    		    	// On creer un nouvel objet de type QuestionData
    		    	QuestionData mQuestionData = new QuestionData(iCompteur+1, mCurrentQuestionsLabelArray[iCompteur]);
    		    	
    		    	// On lui assigne la reponse actuelle
    		    	mQuestionData.setAnswerID(CodeGeneratorController.getInstance().getAnswerIDForQuestionID(iCompteur+1));
    		    	
    		    	mQuestionsArray[iListeFinaleCompteur] = mQuestionData;
    		    	
    		    	// On incremente ce compteur
    		    	iListeFinaleCompteur++;
    	    	}
    		}
    		// Si le compteur est à 7
    		else if (iCompteur+1 == 8)
    		{
    			// Si le type de pratique est les soins primaires
    			if (mSharedPreferencesHelper.getTypeOfPractice().equals(_mContext.getResources().getStringArray(R.array.page_1_type_of_practice_anwser_id)[1]))
    	    	{
    		    	// On creer un nouvel objet de type QuestionData
    		    	QuestionData mQuestionData = new QuestionData(iCompteur+1, mCurrentQuestionsLabelArray[iCompteur]);
    		    	
    		    	// On lui assigne la reponse actuelle
    		    	mQuestionData.setAnswerID(CodeGeneratorController.getInstance().getAnswerIDForQuestionID(iCompteur+1));
    		    	
    		    	mQuestionsArray[iListeFinaleCompteur] = mQuestionData;
    		    	
    		    	// On incremente ce compteur
    		    	iListeFinaleCompteur++;
    	    	}
    		}
    		else
    		{
    		
		    	// On creer un nouvel objet de type QuestionData
		    	QuestionData mQuestionData = new QuestionData(iCompteur+1, mCurrentQuestionsLabelArray[iCompteur]);
		    	
		    	// On lui assigne la reponse actuelle
		    	mQuestionData.setAnswerID(CodeGeneratorController.getInstance().getAnswerIDForQuestionID(iCompteur+1));
		    	
		    	mQuestionsArray[iListeFinaleCompteur] = mQuestionData;
		    	
		    	
		    	// On incremente ce compteur
		    	iListeFinaleCompteur++;
    		}
    	}    		
    	
    	// On reinitialise le compteur pour la position dans la liste finale
    	iListeFinaleCompteur = 0;
    	
    	// On boucle sur la liste des questions
    	for (final QuestionData mSingleQuestionData : mQuestionsArray)
    	{
    		// Copy of the position for the click listener, since the counter keeps changing. The
    		// question is looked up in the array at click time.
    		final int iCurrentPosition = iListeFinaleCompteur;
    		
    		// Declaration d'un nouveau inflater
    		LayoutInflater inflater = ((Activity)_mContext).getLayoutInflater();
    		
    		// Recuperation d'une nouvelle vue a partir d'un layout xml
    		View mSingleReponseView = inflater.inflate(R.layout.questions_list_item, _mQuestionsLinearLayout, false);
    		
    		// On recupere le RelativeLayout pour la ligne
    		RelativeLayout mSingleRowRelativeLayout = (RelativeLayout) mSingleReponseView.findViewById(R.id.SingleRowRelativeLayout);
    		
    		//On met un gestionnaire d'ecoute pour l'évenement d'un clic
    		mSingleRowRelativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On recupere l'ID de la question cliquee
					int iQuestionID = mQuestionsArray[iCurrentPosition].getQuestionID();
					
					// On genere le changement de vue vers les reponses de cette question
					if (_mOnChangeTabListener != null)
					{
						// A click does nothing until a listener has been set through
						// setOnChangeTabListener.
						_mOnChangeTabListener.onChangeTabListener(1, iQuestionID);
					}
					
				}
			});
    		
    		// Recuperation du controle du texte du titre de la question
			TextView mQuestionTextView = (TextView) mSingleReponseView.findViewById(R.id.QuestionTextView);
    					
    		// Recuperation du controle de l'image indiquant le statut de la question
    		ImageView mQuestionStatutImageView = (ImageView) mSingleReponseView.findViewById(R.id.QuestionStatutImageView);
    					
    		// Recuperation du controle de texte indiquant le statut de la question si l'image ne peut etre utilisee
    		TextView mQuestionStatutTextView = (TextView) mSingleReponseView.findViewById(R.id.QuestionStatutTextView);
    					
    		// On assigne le titre a la vue de la question
			mQuestionTextView.setText(mSingleQuestionData.getQuestion());
    		
			// Si une reponse est associee
			if (mSingleQuestionData.getAnswerID() > 0)
			{
				// Si cela ne fait pas reference a la question 9
				if (mSingleQuestionData.getQuestionID() != 9)
				{
					// Any answered question other than 9 shows the check image. Question 9 shows
					// it for answers below 6. Answers 6, 7, 8 and 9 also need an answer on
					// question 10, 11, 12 or 13 respectively. For those follow-ups an ID above -1
					// counts as answered, while the row itself needs an ID above 0.
					mQuestionStatutImageView.setVisibility(View.VISIBLE);
    				mQuestionStatutTextView.setVisibility(View.GONE);
				}
				// Sinon, si l'ID est plus petit que 6
				else if (CodeGeneratorController.getInstance().getAnswerIDForQuestionID(9) < 6)
				{
    				mQuestionStatutImageView.setVisibility(View.VISIBLE);
    				mQuestionStatutTextView.setVisibility(View.GONE);	
				}
				// Sinon, si l'ID est = 6 et que la question 10 a une reponse
				else if (CodeGeneratorController.getInstance().getAnswerIDForQuestionID(9) == 6 && CodeGeneratorController.getInstance().getAnswerIDForQuestionID(10) > -1)
				{
    				mQuestionStatutImageView.setVisibility(View.VISIBLE);
    				mQuestionStatutTextView.setVisibility(View.GONE);	
				}
				// Sinon, si l'ID est = 7 et que la question 11 a une reponse
				else if (CodeGeneratorController.getInstance().getAnswerIDForQuestionID(9) == 7 && CodeGeneratorController.getInstance().getAnswerIDForQuestionID(11) > -1)
				{
    				mQuestionStatutImageView.setVisibility(View.VISIBLE);
    				mQuestionStatutTextView.setVisibility(View.GONE);	
				}
				// Sinon, si l'ID est = 8 et que la question 12 a une reponse
				else if (CodeGeneratorController.getInstance().getAnswerIDForQuestionID(9) == 8 && CodeGeneratorController.getInstance().getAnswerIDForQuestionID(12) > -1)
				{
    				mQuestionStatutImageView.setVisibility(View.VISIBLE);
    				mQuestionStatutTextView.setVisibility(View.GONE);	
				}
				// Sinon, si l'ID est = 9 et que la question 13 a une reponse
				else if (CodeGeneratorController.getInstance().getAnswerIDForQuestionID(9) == 9 && CodeGeneratorController.getInstance().getAnswerIDForQuestionID(13) > -1)
				{
    				mQuestionStatutImageView.setVisibility(View.VISIBLE);
    				mQuestionStatutTextView.setVisibility(View.GONE);	
				}
				else
				{
					// Question 9 answered 6 to 9 without its matching follow-up, or with any
					// higher answer, shows the text status like an unanswered row.
					mQuestionStatutImageView.setVisibility(View.GONE);
    				mQuestionStatutTextView.setVisibility(View.VISIBLE);
				}
			}
			// Sinon, aucune reponse n'est associee, on l'indique de maniere a ce que l'utilisateur voie quelle question manque de reponse
			else
			{
				mQuestionStatutImageView.setVisibility(View.GONE);
				mQuestionStatutTextView.setVisibility(View.VISIBLE);
			}
			
			// On recupere la vue du separateur entre les questions
			View mAnswerDividerView = mSingleReponseView.findViewById(R.id.AnswerDividerView);
			
			// Si c'est le dernier element de la liste
			if (iListeFinaleCompteur >= mQuestionsArray.length - 1)
			{
				// On masque le separateur
				mAnswerDividerView.setVisibility(View.GONE);
			}
			else
			{
				// On affiche le separateur
				mAnswerDividerView.setVisibility(View.VISIBLE);
			}
			
			
	    	// On ajoute le controle a la liste de questions
			_mQuestionsLinearLayout.addView(mSingleReponseView);
	    	
			iListeFinaleCompteur++;
    	}
    }
    
    
    /**
     * Assigne la reference de l'objet change tab listener
     * @param listener
     */
    public void setOnChangeTabListener(MainActivity.OnChangeTabListener listener)
    {
    	_mOnChangeTabListener = listener;
    }
}
