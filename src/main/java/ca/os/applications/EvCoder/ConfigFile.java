package ca.os.applications.EvCoder;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Application-wide settings.
 */
public class ConfigFile
{
	/**
	 * An e-mail address as the platform recognises one.
	 */
	public static final Pattern REGULAR_EXPRESSION_EMAIL_IS_VALID = Patterns.EMAIL_ADDRESS;

	/**
	 * The last questionnaire page.
	 */
	public static final int QUESTIONS_QTY = 13;

	/**
	 * The messages web service. The system property "messages.url" points it elsewhere,
	 * such as the replacement in stubs/ on this machine.
	 */
	public static String WEBSERVICE_GET_MESSAGES_URL = System.getProperty("messages.url", "https://www.vendor.example/WebServices/Messages.svc/GetMessages");
}
