/*
 * Converts between Date and String with a SimpleDateFormat supplied by the caller, returning null
 * or an empty string instead of throwing when the input is absent or cannot be handled.
 */
package ca.os.applications.EvCoder.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeHelper
{
	public static Date getDateFromString(String sDate, SimpleDateFormat formatter)
	{
		Date newDate = null;
		if(sDate != null && sDate.length() > 0)
		{
			boolean bReussit = false;
			try
			{
				newDate = formatter.parse(sDate);
				bReussit = true;
			}
			catch (ParseException e)
			{
			}
			// Reached only when the first parse threw. If the retry also fails, null is returned.
			if(!bReussit)
			{
				// retry with the ISO 'T' separator replaced by a space
				try
				{
					sDate = sDate.replace("T", " ");
					newDate = formatter.parse(sDate);
				}
				catch (ParseException ex)
				{
				}
			}
		}
		return newDate;
	}

	public static String getStringFromDate(Date objDate, SimpleDateFormat formatter)
	{
		String sDate = "";
		
		if(objDate != null)
		{
			try
			{
				sDate = formatter.format(objDate);
			}
			catch(Exception ex)
			{
			}
		}
		
		return sDate;
	}
}
