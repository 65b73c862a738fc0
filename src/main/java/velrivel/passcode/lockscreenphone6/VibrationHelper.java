/*
 * Vibrates the device for a fixed time, 500 ms for long feedback and 50 ms for short.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {

 public static void vibrateLong(Context context) {
  Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
  vibrator.vibrate(500);
 }
 
 public static void vibrateShort(Context context) {
  Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
  vibrator.vibrate(50);
 }
}
