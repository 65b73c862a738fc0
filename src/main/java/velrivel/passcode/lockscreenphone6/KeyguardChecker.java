/*
 * Reports whether the lock should be treated as active by reading the ISLOCK flag from LockPrefs,
 * through a lazily created singleton.
 */
package velrivel.passcode.lockscreenphone6;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

public class KeyguardChecker
{
	private Context context = null;
	private static KeyguardChecker instance;
	
	private KeyguardChecker() {
		context = null;
	}
	
	private KeyguardChecker(Context context) {
		this.context = context;
	}
	
	/**
	 * The first call fixes the context for the process's lifetime; later calls ignore their
	 * argument, and a null first context leaves the instance without one.
	 */
	public static KeyguardChecker getInstance(Context context)
	{
		if (instance == null) {
			if (context != null)
			   instance = new KeyguardChecker(context);
			else
				instance = new KeyguardChecker();
		}
		
		return instance;
	}
	
	@SuppressWarnings( { "deprecation" })
	public boolean isDeviceLocked() {
	    boolean deviceLocked = false;

	    KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);

	    if (keyguardManager != null) {
	    	
	    	LockPrefs.initPrefs(context);
	    	
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	            keyguardManager.isKeyguardSecure();
	        }
	        // readFlag stores true for a missing key, so before any saveFlag("ISLOCK", ...) this
	        // returns true.
	        deviceLocked = LockPrefs.readFlag("ISLOCK");
	    }

	    return deviceLocked;
	}
}
