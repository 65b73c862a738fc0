/*
 * Keeps flags in the LOCKSCREEN preferences file through a static handle, and strings in a
 * separate pref file opened per call. initPrefs must run before readFlag, while saveFlag skips
 * writing until then.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.content.SharedPreferences;

public class LockPrefs {
	
	private static SharedPreferences lockPrefs = null;
	
	public static void initPrefs(Context context) {
		lockPrefs = context.getSharedPreferences("LOCKSCREEN", Context.MODE_PRIVATE);
	}
	
	/**
	 * A missing key gets true written and returned; apply updates memory at once, so getBoolean
	 * already sees it.
	 */
	public static boolean readFlag(String key) {
		
		if (!lockPrefs.contains(key)) {
			SharedPreferences.Editor editor = lockPrefs.edit(); 
			editor.putBoolean(key, true);  
            editor.apply(); 
		}
		return lockPrefs.getBoolean(key, false);
	}
	
	public static void saveString(Context context,String key,String value)
	{
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
      
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.apply();
		
	}
	public static String loadString(Context context,String key)
	{
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Keys never saved yield the string "0".
        return pref.getString(key, "0");
	}
	
	public static void saveFlag(String key,boolean value) {
		if (key != null && lockPrefs != null) 
		{
			SharedPreferences.Editor editor = lockPrefs.edit(); 
		    editor.putBoolean(key, value);  
	        editor.apply();
		}
		
	}
	
}
