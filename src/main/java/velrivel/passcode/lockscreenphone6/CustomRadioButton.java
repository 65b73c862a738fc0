package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A RadioButton that adds nothing to its superclass; its three constructors let layouts inflate it
 * with or without a default style.
 */
public class CustomRadioButton extends RadioButton {

	public CustomRadioButton(Context context) {
		super(context);
	}

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
