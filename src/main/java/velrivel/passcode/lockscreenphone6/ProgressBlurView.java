/*
 * Holds no state of its own. setBitmapBackground wraps the bitmap as the background drawable,
 * which the view stretches to its bounds.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lock screen wallpaper: the bitmap stretched over the whole view.
 */
public class ProgressBlurView extends View {

	public ProgressBlurView(Context context) {
		super(context);
	}

	public ProgressBlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null bitmap leaves the view blank.
	 */
	public void setBitmapBackground(Bitmap bitmap) {
		// Passing getResources gives the drawable the display's density.
		setBackground(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
	}
}
