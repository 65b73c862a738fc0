/*
 * The static instance lets other classes find this activity. onCreate sets it along with the
 * window flags, and any of the four finishing methods ends it.
 */
package velrivel.passcode.lockscreenphone6;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Stands behind the lock view while the phone is locked. It has no layout of its own; its window
 * takes the brightness set from the slide-up panel.
 */
public class LockActivity extends Activity {

	private static LockActivity instance;

	public static LockActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// FLAG_SHOW_WHEN_LOCKED lets the window appear over the keyguard, and
		// FLAG_DISMISS_KEYGUARD asks the system to drop a non-secure keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	@Override
	protected void onDestroy() {
		// A newer LockActivity may already have taken the instance.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/**
	 * All four methods end the activity in the same way.
	 */
	public void finishLock() {
		finish();
	}

	public void closeLock() {
		finish();
	}

	public void onUnlock() {
		finish();
	}

	public void unlock() {
		finish();
	}
}
