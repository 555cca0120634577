/*
 * Holds the library version string and logs the caller's package name.
 */
package jalrarix.sdk4.libbasebinder;

import android.content.Context;
import android.util.Log;

public class Version {

	public static String TAG = "Version";
	public static final String JAR_VERSION_NAME = "BASE_2.2.18_d624T";
	
	public static void showPackageName(Context context){
		// With a null context nothing is logged.
		if(context!=null){
			Log.i(TAG,"PachageName = "+context.getPackageName());
		}
	} 
}
