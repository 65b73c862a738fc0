/*
 * Converts dp sizes to pixels: at density 1.5, 10 dp gives 15 px, and 3 dp gives 4.5, which rounds
 * to 5.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Context;

public class DensityUtils {

 /**
  * Converts dp to whole pixels with the display density, rounding to the nearest pixel.
  */
 public static int dpToPx(Context context, float dp) {
  return Math.round(dp * context.getResources().getDisplayMetrics().density);
 }
}
