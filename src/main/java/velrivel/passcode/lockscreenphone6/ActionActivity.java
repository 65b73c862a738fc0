/*
 * Keeps a static instance, hides LockViewService's panel in onCreate and then starts the chosen
 * app. Every way back to this activity runs close: a restart, Back, Home, Recent apps, or no app
 * for the intent. close shows the panel again, makes UnlockLayout's shortcut icons clickable and
 * finishes. The HomeKeyWatcher is registered in onCreate and unregistered in onDestroy.
 */
package velrivel.passcode.lockscreenphone6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Opens an app from the lock view ("key_start": "emergency", "alarm", "calculator" or "camera")
 * with the lock view hidden, and brings the lock view back when the user returns, or presses Home
 * or Recent apps.
 */
public class ActionActivity extends Activity implements HomeKeyWatcher.HomeKeyListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity; it is
	 * null when none is alive.
	 */
	private static ActionActivity instance;
	private HomeKeyWatcher homeKeyWatcher;

	public static ActionActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		// Home and Recent apps don't reach onBackPressed, so the watcher's callbacks are what
		// brings the lock back for them.
		homeKeyWatcher = new HomeKeyWatcher(this);
		homeKeyWatcher.setListener(this);
		homeKeyWatcher.register();

		if (LockViewService.getInstance() != null)
			LockViewService.getInstance().setPanelVisible(false);

		// The calculator uses a selector intent, so any app in the calculator category can take
		// it.
		String key = getIntent().getStringExtra("key_start");
		if ("emergency".equals(key)) {
			showEmergency();
		} else if ("alarm".equals(key)) {
			openApp(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
		} else if ("calculator".equals(key)) {
			openApp(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR));
		} else if ("camera".equals(key)) {
			openApp(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
		}
	}

	/**
	 * Hiding the panel here as well as in onCreate keeps it hidden whenever this public method is
	 * called.
	 */
	public void showEmergency() {
		if (LockViewService.getInstance() != null)
			LockViewService.getInstance().setPanelVisible(false);
		openApp(new Intent("com.android.phone.EmergencyDialer.DIAL"));
	}

	/**
	 * Where no app handles the intent, the user is told and the lock view comes back.
	 */
	private void openApp(Intent intent) {
		// resolveActivity returns null when no installed activity matches. startActivity would
		// then throw ActivityNotFoundException, so the check comes first.
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "No app found", Toast.LENGTH_SHORT).show();
			close();
			return;
		}
		startActivity(intent);
	}

	/**
	 * Brings the lock view back, makes UnlockLayout's shortcut icons clickable again and ends.
	 */
	public void close() {
		if (LockViewService.getInstance() != null)
			LockViewService.getInstance().setPanelVisible(true);

		// With no UnlockLayout instance the icons are left alone.
		UnlockLayout unlockLayout = UnlockLayout.getInstance();
		if (unlockLayout != null) {
			unlockLayout.cameraIcon.setClickable(true);
			unlockLayout.calculatorIcon.setClickable(true);
			unlockLayout.timerIcon.setClickable(true);
			unlockLayout.cameraSlideIcon.setClickable(true);
		}
		finish();
	}

	/**
	 * The user came back from the app that was opened.
	 */
	@Override
	protected void onRestart() {
		// onRestart runs when this stopped activity comes to the front again, which here means the
		// user left the opened app.
		super.onRestart();
		close();
	}

	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	public void onHomeKey() {
		close();
	}

	@Override
	public void onRecentApps() {
		close();
	}

	@Override
	protected void onDestroy() {
		homeKeyWatcher.unregister();
		// A newer ActionActivity may already hold the instance, and clearing it would lose that
		// one.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
