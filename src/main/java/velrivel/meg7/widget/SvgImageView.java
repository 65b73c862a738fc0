/*
 * Draws the ImageView's usual content through a heart-shaped clip that scales with the view.
 * onSizeChanged rebuilds the path from the new size, and onDraw clips to that path around the
 * superclass drawing, so the clip always matches the current bounds.
 */
package velrivel.meg7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image clipped to a heart shape filling the view.
 */
public class SvgImageView extends ImageView {

	private final Path heart = new Path();

	public SvgImageView(Context context) {
		super(context);
	}

	public SvgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Without reset, the new heart's curves would be added to the previous size's path.
		heart.reset();
		// With w = h = 200 the path starts at the notch (100, 50), reaches the left edge at (0,
		// 70), the tip at (100, 200), the right edge at (200, 70) and returns to the notch.
		heart.moveTo(w / 2f, h * 0.25f);
		heart.cubicTo(w * 0.4f, 0, 0, 0, 0, h * 0.35f);
		heart.cubicTo(0, h * 0.6f, w * 0.3f, h * 0.75f, w / 2f, h);
		heart.cubicTo(w * 0.7f, h * 0.75f, w, h * 0.6f, w, h * 0.35f);
		heart.cubicTo(w, 0, w * 0.6f, 0, w / 2f, h * 0.25f);
		heart.close();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore limit the clip to this drawing pass.
		canvas.save();
		canvas.clipPath(heart);
		super.onDraw(canvas);
		canvas.restore();
	}
}
