/*
 * Looks up this app's version name through the package manager, returning "?" when the package
 * cannot be found.
 */
package ca.os.applications.EvCoder.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtility {
	
	public static String GetAppVersion(Context objContext)
	{		
	    String sVersionNumber = "?";	    
	    try {
	        String pkg = objContext.getPackageName();
	        sVersionNumber = objContext.getPackageManager().getPackageInfo(pkg,0).versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	    	// Only a NameNotFoundException is caught here; any other exception reaches the caller.
	    	sVersionNumber = "?";
	    }
	    
	    return sVersionNumber;
	}
}
