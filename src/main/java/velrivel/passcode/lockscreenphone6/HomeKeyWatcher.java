/*
 * Reports Home and Recent Apps presses by listening for the system broadcast that closes system
 * dialogs and reading its reason extra. The caller must call setListener before register, because
 * the receiver is only created there. The receiver reads the listener field each time a broadcast
 * arrives. register and unregister should be paired on the same context.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyWatcher {
	
	private Context context;
	private IntentFilter filter;
	private HomeKeyListener listener;
	private HomeKeyReceiver receiver;

	public HomeKeyWatcher(Context context) {
		this.context = context;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}
	
	/**
	 * A new receiver is built on every call, so an instance registered earlier should be
	 * unregistered before the listener is replaced.
	 */
	public void setListener(HomeKeyListener listener) {
		this.listener = listener;
		receiver = new HomeKeyReceiver();
	}
	
	/**
	 * Without a prior setListener the receiver is null and this does nothing.
	 */
	public void register() {
		if (receiver != null) 
			context.registerReceiver(receiver, filter);
	}
	
	public void unregister() {
		if (receiver != null)
			context.unregisterReceiver(receiver);
	}

	public interface HomeKeyListener {
		
	    public void onHomeKey();
	    public void onRecentApps();
	}
	
	//////////////////////////////////////////////////////
	//                                                  //
	// receiver for ACTION_CLOSE_SYSTEM_DIALOGS         //
	//                                                  //
	//////////////////////////////////////////////////////
	
	class HomeKeyReceiver extends BroadcastReceiver {
		final String reasonKey = "reason";
		
		final String globalActionsReason = "globalactions";
		final String recentAppsReason = "recentapps";
		final String homeKeyReason = "homekey";
		
		@Override
	     public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
	        // Only the reason values homekey and recentapps reach the listener; any other reason,
	        // or a missing one, is logged or ignored.
	        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
	           String reason = intent.getStringExtra(reasonKey);
	           if (reason != null) {
	        	   Log.e("HOME WATCHER", "action:"+action+",reason:"+reason);
                   if (listener != null) {
                    if (reason.equals(homeKeyReason)) {
                     listener.onHomeKey();
                    }
                    else if (reason.equals(recentAppsReason)) {
                     listener.onRecentApps();
                    }
                   }
                  }
	           
	        }

	    }
	}
	
}
