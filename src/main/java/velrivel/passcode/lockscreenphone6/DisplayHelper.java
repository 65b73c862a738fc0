/*
 * Static checks on the default display's navigation bar. hasNavigationBar compares real and usable
 * metrics, getNavigationBarHeight reads the system dimension, and checkDisplay runs the same test
 * as hasNavigationBar.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayHelper {

	/**
	 * An on-screen navigation bar takes part of the real display, so the usable display is then
	 * smaller than the real one.
	 */
	public static boolean hasNavigationBar(Context context, WindowManager windowManager) {
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics real = new DisplayMetrics();
		DisplayMetrics usable = new DisplayMetrics();
		// getRealMetrics counts the whole panel, while getMetrics leaves out system decoration.
		// Comparing both sides also catches a bar placed at the side in landscape.
		display.getRealMetrics(real);
		display.getMetrics(usable);
		return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
	}

	/**
	 * The system's navigation bar height in pixels, or 0 when the system names none.
	 */
	public static int getNavigationBarHeight() {
		Resources resources = Resources.getSystem();
		// getIdentifier returns 0 when the name isn't found, hence the id > 0 test.
		int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	public static boolean checkDisplay(Context context, WindowManager windowManager) {
		return hasNavigationBar(context, windowManager);
	}
}
