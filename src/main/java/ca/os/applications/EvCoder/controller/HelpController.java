/*
 * Chooses help text and a help title for the page last reported through setCurrentPageGUID. Both
 * lookups compare the lowercased page identifier with fixed names and resolve the result through
 * Android resources from the given Context. The identifier has to be set before either lookup, or
 * the content is null and the title falls back to the bare header.
 */
package ca.os.applications.EvCoder.controller;

import android.content.Context;

import ca.os.applications.EvCoder.R;

public class HelpController
{
	private static HelpController _instance = null;
	
	/**
	 * Compared case-insensitively, since each lookup lowercases it first.
	 */
	private String _sCurrentPageGUID;

	
	
	public synchronized static HelpController getInstance() 
	{
		if(_instance == null )
			_instance = new HelpController();
		
		return _instance;
	}
	
	public void setCurrentPageGUID(String sCurrentPageGUID)
	{
		_sCurrentPageGUID = sCurrentPageGUID;
	}
	
	public String getCurrentPageGUID()
	{
		return _sCurrentPageGUID;
	}
	
	/**
	 * Only the pages listed below have content. Other pages, such as the chief-complaint page or
	 * pages 10 to 13, return null, so callers must handle null.
	 */
	public String getHelpContent(Context mContext)
	{
		int iHelpContentResID = -1;
			
		if(_sCurrentPageGUID != null && _sCurrentPageGUID.length() > 0)
		{
			if(_sCurrentPageGUID.toLowerCase().equals("page_2_type_of_patient"))
			{
				iHelpContentResID = R.string.help_page_2_content;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_4_hpi"))
			{
				iHelpContentResID = R.string.help_page_4_content;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_5_ros"))
			{
				iHelpContentResID = R.string.help_page_5_content;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_6_pfsh"))
			{
				iHelpContentResID = R.string.help_page_6_content;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_7_pe"))
			{
				iHelpContentResID = R.string.help_page_7_content;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_8_pe"))
			{
				iHelpContentResID = R.string.help_page_8_content;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_9_mdm"))
			{
				iHelpContentResID = R.string.help_page_9_content;
			}
		}
		
		// -1 marks the case where no page matched, so no resource is read.
		return (iHelpContentResID >= 0 ? mContext.getString(iHelpContentResID) : null);
	}
	
	/**
	 * Pages 9 to 13 all use title index 8, so the MDM pages share one title. Page 3 has a title
	 * here even though it has no help content.
	 */
	public String getHelpTitle(Context mContext)
	{
		int iHelpTitleResIndex = -1;
		
		if(_sCurrentPageGUID != null && _sCurrentPageGUID.length() > 0)
		{
			if(_sCurrentPageGUID.toLowerCase().equals("page_2_type_of_patient"))
			{
				iHelpTitleResIndex = 1;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_3_chief_complaint_documented"))
			{
				iHelpTitleResIndex = 2;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_4_hpi"))
			{
				iHelpTitleResIndex = 3;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_5_ros"))
			{
				iHelpTitleResIndex = 4;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_6_pfsh"))
			{
				iHelpTitleResIndex = 5;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_7_pe"))
			{
				iHelpTitleResIndex = 6;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_8_pe"))
			{
				iHelpTitleResIndex = 7;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_9_mdm"))
			{
				iHelpTitleResIndex = 8;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_10_mdm"))
			{
				iHelpTitleResIndex = 8;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_11_mdm"))
			{
				iHelpTitleResIndex = 8;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_12_mdm"))
			{
				iHelpTitleResIndex = 8;
			}
			else if(_sCurrentPageGUID.toLowerCase().equals("page_13_mdm"))
			{
				iHelpTitleResIndex = 8;
			}
		}
		
		// The index must fall inside the title array. For example, "page_5_ros" gives index 4, so
		// the result is the header followed by a space and element 4. An unknown page, or an index
		// beyond the array, returns the header with every ":" removed.
		return (iHelpTitleResIndex < mContext.getResources().getStringArray(R.array.questionnaire_header_title).length && iHelpTitleResIndex >= 0 ? mContext.getString(R.string.help_header_title) + " " + mContext.getResources().getStringArray(R.array.questionnaire_header_title)[iHelpTitleResIndex] : mContext.getString(R.string.help_header_title).replace(":", ""));
	}
}
