/*
 * onCreate loads the saved photo and wires the two buttons. The colour button changes only the
 * in-memory borderColor. Save writes photo_set, image_view and border_color and finishes, so a
 * colour that is picked but not saved is lost.
 */
package velrivel.passcode.lockscreenphone6;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Shows the cropped photo and lets the user pick its frame on the lock screen (rectangle, circle
 * or heart) and its border colour. Save stores what UnlockLayout reads.
 */
public class Edit_img extends Activity implements View.OnClickListener {

	private CustomRadioButton circleRadio, heartRadio;
	/**
	 * White until a colour is picked; it is also the colour the picker dialog opens with.
	 */
	private int borderColor = Color.WHITE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_img);

		// decodeFile returns null for a missing or unreadable file, and setImageBitmap(null) then
		// leaves the preview empty.
		File photo = new File(Environment.getExternalStorageDirectory(), "lockscreenphoto.png");
		((ImageView) findViewById(R.id.img_edit_photo)).setImageBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath()));

		circleRadio = (CustomRadioButton) findViewById(R.id.rdb_edit_circle);
		heartRadio = (CustomRadioButton) findViewById(R.id.rdb_edit_heart);
		findViewById(R.id.btn_border_color).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_border_color) {
			new AmbilWarnaDialog(this, borderColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onCancel(AmbilWarnaDialog dialog) {
				}

				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					// OK replaces the colour, and cancel keeps the earlier one.
					borderColor = color;
				}
			}).show();
		} else {
			// Circle is tested before heart. With neither checked the shape is "rectangle".
			String shape = circleRadio.isChecked() ? "circle" : heartRadio.isChecked() ? "heart" : "rectangle";
			LockPrefs.saveString(this, "photo_set", "Yes");
			LockPrefs.saveString(this, "image_view", shape);
			// The decimal ARGB int, as UnlockLayout reads it.
			LockPrefs.saveString(this, "border_color", "" + borderColor);
			// No result is set; the choices reach UnlockLayout only through the stored strings.
			finish();
		}
	}
}
