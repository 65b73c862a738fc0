package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button subclass with no behaviour of its own; its three constructors let layouts inflate it
 * with or without a style attribute.
 */
public class CustomShapeNum extends Button {

	public CustomShapeNum(Context context) {
		super(context);
	}

	public CustomShapeNum(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomShapeNum(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
