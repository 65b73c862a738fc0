/*
 * The blurred view is redrawn into a fresh small bitmap on every onDraw of this view.
 * setBlurredView's invalidate, or any later invalidate, therefore refreshes the blur.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of the view given to setBlurredView: that view is drawn scaled down by
 * DOWNSAMPLE and stretched back up with bitmap filtering, which smooths away its detail.
 */
public class BlurringView extends View {

	/**
	 * With 12, a 1080 × 1920 view becomes a 90 × 160 bitmap, 144 times fewer pixels.
	 */
	private static final int DOWNSAMPLE = 12;

	private View blurredView;
	private final Paint filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public BlurringView(Context context) {
		super(context);
	}

	public BlurringView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBlurredView(View blurredView) {
		this.blurredView = blurredView;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Bitmap.createBitmap rejects a zero width or height, so a view that hasn't been laid out
		// draws nothing.
		if (blurredView == null || blurredView.getWidth() == 0 || blurredView.getHeight() == 0)
			return;

		// Math.max keeps each side at least one pixel: a view 10 pixels wide gives 10 / 12 = 0,
		// which is raised to 1.
		int width = Math.max(1, blurredView.getWidth() / DOWNSAMPLE);
		int height = Math.max(1, blurredView.getHeight() / DOWNSAMPLE);
		Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas smallCanvas = new Canvas(small);
		smallCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
		blurredView.draw(smallCanvas);

		// A null source rect takes the whole bitmap. Filtering while it is stretched to this
		// view's bounds is what softens it.
		canvas.drawBitmap(small, null, new Rect(0, 0, getWidth(), getHeight()), filterPaint);
		// A new bitmap is made each frame, and recycle frees its pixels at once.
		small.recycle();
	}
}
