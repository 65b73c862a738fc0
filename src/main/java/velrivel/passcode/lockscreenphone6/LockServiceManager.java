/*
 * Starts and stops the lock: start launches LockService and schedules a repeating broadcast to
 * ReceiverAlarms every 5000 ms. stop shuts the service, clears the shown state in LockViewService,
 * finishes LockActivity and cancels that alarm. The singleton keeps the first non-null context it
 * is given.
 */
package velrivel.passcode.lockscreenphone6;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class LockServiceManager
{

	private static LockServiceManager instance;
	
	private Context context;
	
	private LockServiceManager() {
		context = null;
	}
	
	private LockServiceManager(Context context) {
		this.context = context;
	}
	
	public static LockServiceManager getInstance(Context context)
	{
		if (instance == null) 
		{
			if (context != null)
				instance = new LockServiceManager(context);
			else
				instance = new LockServiceManager();
		}
		
		return instance;
	}
	
	public void start()
	{
		// Prefs are initialised here so the service and checks that read LockPrefs find them
		// ready.
		LockPrefs.initPrefs(context);
		
		Intent serviceIntent = new Intent(context, LockService.class);
		context.startService(serviceIntent);
		
		//Start service background!!
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ReceiverAlarms.class);
        alarmIntent.putExtra(ReceiverAlarms.alarmKey, ReceiverAlarms.alarmKey);
        // Request code 1234567 must match the one in stop; otherwise cancel cannot find this
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1234567, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5000, pendingIntent);
        
	}
	
	public void stop()
	{
		// A running service stops itself and its lock; otherwise the stop request goes through the
		// stored context.
		if (LockService.getInstance() != null)
		{
		    Intent serviceIntent = new Intent(context, LockService.class);
		    LockService.getInstance().stopService(serviceIntent);
		    
		    LockService.getInstance().stopLock();
	    }
		else
		{
			Intent serviceIntent = new Intent(context, LockService.class);
			context.stopService(serviceIntent);
		}
		
		if (LockViewService.getInstance() != null)
		{
			LockViewService.getInstance().setLockShown(false);
		}
		
		if (LockActivity.getInstance() != null)
		{
		   LockActivity.getInstance().finishLock();
		}
		
		//Stop service background!!
		Intent intent = new Intent(context, ReceiverAlarms.class);
        // Extras are ignored when matching PendingIntents, so this intent matches the scheduled
        // one without the alarmKey extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1234567, intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
	}
	
}
