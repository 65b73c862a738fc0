/*
 * Starts LockService when a broadcast's extras hold the string alarmKey under the key alarmKey
 * itself; any other value for that key is ignored.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverAlarms extends BroadcastReceiver {

    public static String alarmKey = "com.alarammanager.alaram";

    @Override
    public void onReceive(Context context, Intent intent) {
        String extra = intent.getExtras().getString(alarmKey);
        if (extra.equals(alarmKey)) {
            Intent srvIntent = new Intent(context, LockService.class);
            context.startService(srvIntent);
        }
    }
}
