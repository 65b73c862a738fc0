/*
 * Registers a screen-off receiver in onCreate, and each ACTION_SCREEN_OFF runs showLock. stopLock
 * unregisters the receiver, so later screen-offs do nothing even while the service keeps running.
 * onDestroy calls stopLock again, and receiverRegistered turns that second call into a no-op.
 */
package velrivel.passcode.lockscreenphone6;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock is enabled and shows the lock whenever the screen goes off.
 */
public class LockService extends Service {

	private static LockService instance;
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered, so
	 * this flag guards the call.
	 */
	private boolean receiverRegistered = false;

	/**
	 * ACTION_SCREEN_OFF reaches only receivers registered at run time.
	 */
	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				showLock();
			}
		}
	};

	public static LockService getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		receiverRegistered = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The intent,
		// which may then be null, is never read.
		return START_STICKY;
	}

	/**
	 * The same two steps as MenuActivity's preview: the lock view, then LockActivity behind it.
	 */
	private void showLock() {
		// An existing LockViewService is told to show itself; otherwise starting a new one is what
		// brings the view up.
		if (LockViewService.getInstance() != null)
			LockViewService.getInstance().setLockShown(true);
		else
			startService(new Intent(this, LockViewService.class));

		Intent intent = new Intent(this, LockActivity.class);
		// A Service context has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Stops showing the lock on screen off. Safe to call more than once.
	 */
	public void stopLock() {
		if (receiverRegistered) {
			unregisterReceiver(screenOffReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	public void onDestroy() {
		stopLock();
		instance = null;
		super.onDestroy();
	}
}
