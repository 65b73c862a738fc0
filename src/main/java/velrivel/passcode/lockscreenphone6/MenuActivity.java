/*
 * Runs the settings screen of a lock-screen app, where each option row either flips a switch,
 * opens a dialog or starts another activity. Changes are stored through LockPrefs as "Yes"/"No"
 * strings, plus a few free-text and colour values that the lock screen reads. The onCheckedChanged
 * handler is the single place where switch changes are saved, so a row tap, a restored setting and
 * an activity result all flow through it. The skipPasscodeDialog flag lets code move the passcode
 * switch without the handler opening a passcode activity. onActivityResult handles three things:
 * passcode results, a gallery pick that becomes the wallpaper, and a cropped photo.
 */
package velrivel.passcode.lockscreenphone6;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

public class MenuActivity extends Activity implements OnClickListener,OnCheckedChangeListener{

	/**
	 * Each row is a tappable container; rows with a matching switch forward taps to it, and the
	 * rest open dialogs or activities.
	 */
	LinearLayout previewLayout,enableLockLayout,disableLockLayout,setPasscodeLayout,changePasscodeLayout,
	changeWallpaperLayout,setPhotoLayout,showPhotoLayout,photoFadeLayout,setNameLayout,
	nameColorLayout,dateFormatLayout,slidingTextLayout,cameraLayout,soundLayout,vibrateLayout,shareLayout,rateLayout;
	/**
	 * Switch states mirror "Yes"/"No" preference strings; every user-visible change reaches
	 * onCheckedChanged, which writes the preference.
	 */
	SwitchButton enableLockSwitch,setPasscodeSwitch,cameraSwitch,soundSwitch,vibrateSwitch,showPhotoSwitch,photoFadeSwitch;

	/**
	 * Sample sound played when the sound option is turned on; created in loadSettings and released
	 * in onDestroy.
	 */
	private MediaPlayer screenSound;
	/**
	 * Destination for a gallery image copied as the wallpaper: external storage when mounted,
	 * otherwise the app's private files directory.
	 */
	private File tempPhotoFile;
	
	/**
	 * When false, the next change of the passcode switch is swallowed by onCheckedChanged, which
	 * then resets this to true. Code sets it to false just before it moves the switch itself, so
	 * no passcode activity opens.
	 */
	private boolean skipPasscodeDialog = true;
	
	/**
	 * Finds every row and switch, restores their saved state, and only then attaches listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		setupAds();
		previewLayout=(LinearLayout)findViewById(R.id.loutPreview);
		enableLockLayout=(LinearLayout)findViewById(R.id.loutEnableLock);
		disableLockLayout=(LinearLayout)findViewById(R.id.loutDisableLock);
		setPasscodeLayout=(LinearLayout)findViewById(R.id.loutSetPasscode);
		changePasscodeLayout=(LinearLayout)findViewById(R.id.loutChangePasscode);
		changeWallpaperLayout=(LinearLayout)findViewById(R.id.loutChangeWallpaper);
		setPhotoLayout=(LinearLayout)findViewById(R.id.loutSetPhoto);
		showPhotoLayout=(LinearLayout)findViewById(R.id.loutShowPhoto);
		photoFadeLayout=(LinearLayout)findViewById(R.id.loutPhotoFade);
		setNameLayout=(LinearLayout)findViewById(R.id.loutSetName);
		nameColorLayout=(LinearLayout)findViewById(R.id.loutSetMyNameColor);
		dateFormatLayout=(LinearLayout)findViewById(R.id.loutDateFormat);
		slidingTextLayout=(LinearLayout)findViewById(R.id.loutSlidingText);
		cameraLayout=(LinearLayout)findViewById(R.id.loutCamera);
		soundLayout=(LinearLayout)findViewById(R.id.loutSound);
		vibrateLayout=(LinearLayout)findViewById(R.id.loutVibrate);
		shareLayout=(LinearLayout)findViewById(R.id.loutShare);
		rateLayout=(LinearLayout)findViewById(R.id.loutRateus);
		
		enableLockSwitch=(SwitchButton)findViewById(R.id.toggleEnableLock);
		setPasscodeSwitch=(SwitchButton)findViewById(R.id.toggleSetPasscode);
		cameraSwitch=(SwitchButton)findViewById(R.id.toggleLockCamera);
		soundSwitch=(SwitchButton)findViewById(R.id.toggleLockSound);
		vibrateSwitch=(SwitchButton)findViewById(R.id.toggleVibrate);
		showPhotoSwitch=(SwitchButton)findViewById(R.id.toggleShowPhoto);
		photoFadeSwitch=(SwitchButton)findViewById(R.id.togglePhotoFade);
		
		// Must run before the listeners below are attached: restoring switch states here then
		// triggers no saves, service starts or passcode activities.
		loadSettings();
		
		previewLayout.setOnClickListener(this);
		enableLockLayout.setOnClickListener(this);
		disableLockLayout.setOnClickListener(this);
		setPasscodeLayout.setOnClickListener(this);
		changePasscodeLayout.setOnClickListener(this);
		changeWallpaperLayout.setOnClickListener(this);
		setPhotoLayout.setOnClickListener(this);
		showPhotoLayout.setOnClickListener(this);
		photoFadeLayout.setOnClickListener(this);
		setNameLayout.setOnClickListener(this);
		nameColorLayout.setOnClickListener(this);
		dateFormatLayout.setOnClickListener(this);
		slidingTextLayout.setOnClickListener(this);
		cameraLayout.setOnClickListener(this);
		soundLayout.setOnClickListener(this);
		vibrateLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		rateLayout.setOnClickListener(this);
		
		enableLockSwitch.setOnCheckedChangeListener(this);
		setPasscodeSwitch.setOnCheckedChangeListener(this);
		cameraSwitch.setOnCheckedChangeListener(this);
		soundSwitch.setOnCheckedChangeListener(this);
		vibrateSwitch.setOnCheckedChangeListener(this);
		showPhotoSwitch.setOnCheckedChangeListener(this);
		photoFadeSwitch.setOnCheckedChangeListener(this);
		
	}
	
	/**
	 * Frees the native player held by screenSound; it is null only if creation failed.
	 */
	@Override
	protected void onDestroy() {
		if (screenSound != null)
			screenSound.release();
		super.onDestroy();
	}
	
	private InterstitialAd interstitialAd;
	private AdView bannerAd;
	
	/**
	 * Adds a 50dp-high banner to the ad container and starts loading it, then loads a full-screen
	 * ad whose onAdLoaded callback shows it as soon as it arrives.
	 */
	private void setupAds() {
		bannerAd = new AdView(this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		adLayout.addView(bannerAd);
		bannerAd.loadAd();
		
		
		interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_int));
		interstitialAd.setAdListener(new InterstitialAdListener() {
			
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				
			}
			
			@Override
			public void onInterstitialDismissed(Ad ad) {
				
			}
			
			@Override
			public void onError(Ad ad, AdError adError) {
				
			}
			
			// Shows the full-screen ad as soon as it loads, without waiting for a user action.
			@Override
			public void onAdLoaded(Ad ad) {
				interstitialAd.show();
			}
			
			@Override
			public void onAdClicked(Ad ad) {
				
			}
		});
		interstitialAd.loadAd();
		
	}

	
	/**
	 * Reads each stored option and sets its switch. A value other than "Yes" (case ignored) counts
	 * as off and is written back as "No", so after the first launch every key holds one of the two
	 * values.
	 */
	private void loadSettings()
	{
		// Picks where a wallpaper copied from the gallery will be stored, according to whether
		// external storage is available right now.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
		{
			tempPhotoFile = new File(Environment .getExternalStorageDirectory(), "temp_photo.jpg");
		}
		else 
		{
			tempPhotoFile = new File(this.getFilesDir() , "temp_photo.jpg");
		}
		screenSound=MediaPlayer.create(this,R.raw.screen_sound);
		
		// If the lock was enabled earlier, opening the menu starts the lock service again and sets
		// the ISLOCK flag, keeping the service running after a restart.
		if (LockPrefs.loadString(MenuActivity.this, "Start").equalsIgnoreCase("Yes")){
			enableLockSwitch.setChecked(true);
			LockPrefs.saveString(MenuActivity.this, "Start", "Yes");
			LockServiceManager.getInstance(MenuActivity.this)
			.start();
			LockPrefs.saveFlag("ISLOCK", true);
		
		}else {
			enableLockSwitch.setChecked(false);
		}
		
		// skipPasscodeDialog is already true here, and no listener is attached yet, so checking
		// the switch opens no passcode screen.
		if (LockPrefs.loadString(MenuActivity.this, "SetPasscode").equalsIgnoreCase("Yes")){
			skipPasscodeDialog = true;
			setPasscodeSwitch.setChecked(true);
		}
		else {
			setPasscodeSwitch.setChecked(false);
			LockPrefs.saveString(MenuActivity.this, "SetPasscode", "No");
		}
		
		if (LockPrefs.loadString(MenuActivity.this, "camera").equalsIgnoreCase("Yes")){
			cameraSwitch.setChecked(true);
		}
		else {
			cameraSwitch.setChecked(false);
			LockPrefs.saveString(MenuActivity.this, "camera", "No");
		}
		
		if (LockPrefs.loadString(MenuActivity.this, "Screen_Sound").equalsIgnoreCase("Yes")){
			soundSwitch.setChecked(true);
		}
		else {
			soundSwitch.setChecked(false);
			LockPrefs.saveString(MenuActivity.this, "Screen_Sound", "No");
		}
		
		if (LockPrefs.loadString(MenuActivity.this, "Vibrate").equalsIgnoreCase("Yes")){
			vibrateSwitch.setChecked(true);
		}
		else {
			vibrateSwitch.setChecked(false);
			LockPrefs.saveString(MenuActivity.this, "Vibrate", "No");
		}
		
		if (LockPrefs.loadString(MenuActivity.this, "photo_enable").equalsIgnoreCase("Yes")){
			showPhotoSwitch.setChecked(true);
		}
		else {
			showPhotoSwitch.setChecked(false);
			LockPrefs.saveString(MenuActivity.this, "photo_enable", "No");
		}
		
		if (LockPrefs.loadString(MenuActivity.this, "photo_fade").equalsIgnoreCase("Yes")){
			photoFadeSwitch.setChecked(true);
		}
		else {
			photoFadeSwitch.setChecked(false);
			LockPrefs.saveString(MenuActivity.this, "photo_fade", "No");
		}
		
	}
	/**
	 * Dispatches row taps by identity. A toggle row only flips its switch, so saving happens in
	 * onCheckedChanged and is never repeated here.
	 */
	@Override
	public void onClick(View v) {
		
		if(v==previewLayout){
			openLockScreen();
		}else if(v==enableLockLayout){
			if(enableLockSwitch.isChecked())
				enableLockSwitch.setChecked(false);
			else 
				enableLockSwitch.setChecked(true);
			
		}else if(v==disableLockLayout){
			// Opens the system screen for choosing a new device password or screen lock.
			Intent intent = new Intent(android.app.
					   admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
					this.startActivity(intent);
		
		}else if(v==setPasscodeLayout){
			if(setPasscodeSwitch.isChecked())
				setPasscodeSwitch.setChecked(false);
			else 
				setPasscodeSwitch.setChecked(true);
			
		}else if(v==changePasscodeLayout){
			// The passcode switch is turned on if needed and the set-passcode or change-passcode
			// screen opens.
			onPasscodeClicked();
			
		}else if(v==changeWallpaperLayout){
			showWallpaperDialog();
			
		}else if(v==setPhotoLayout){
			pickPhoto();
			
		}else if(v==showPhotoLayout){
			if(showPhotoSwitch.isChecked())
				showPhotoSwitch.setChecked(false);
			else 
				showPhotoSwitch.setChecked(true);
			
		}else if(v==photoFadeLayout){
			if(photoFadeSwitch.isChecked())
				photoFadeSwitch.setChecked(false);
			else 
				photoFadeSwitch.setChecked(true);
			
		}else if(v==setNameLayout){
			showMyNameDialog();
			
		}else if(v==nameColorLayout){
			showColorPicker();
			
		}else if(v==dateFormatLayout){
			showTimeFormatDialog();
			
		}else if(v==slidingTextLayout){
			showNameDialog();
			
		}else if(v==cameraLayout){
			if(cameraSwitch.isChecked())
				cameraSwitch.setChecked(false);
			else 
				cameraSwitch.setChecked(true);
			
		}else if(v==soundLayout){
			if(soundSwitch.isChecked())
				soundSwitch.setChecked(false);
			else 
				soundSwitch.setChecked(true);
			
		}else if(v==vibrateLayout){
			if(vibrateSwitch.isChecked())
				vibrateSwitch.setChecked(false);
			else 
				vibrateSwitch.setChecked(true);
			
		}else if(v==shareLayout){
			shareApp();
			
		}else if(v==rateLayout){
			rateApp();
			
		}
		
	}
	
	/**
	 * Lets the user pick and crop a photo. The cropped image goes to lockscreenphoto.png on
	 * external storage, and the result arrives with request code 49. Stops with a toast when
	 * storage is not mounted, because createTempFile would then return null.
	 */
	private void pickPhoto()
	{
		if (!isExternalStorageMounted()) {
			Toast.makeText(MenuActivity.this, "Storage is not available", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// These extras ask the picking app for a crop. Aspect 2:2 means a square crop, scaled to
		// 800 by 800 pixels.
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		intent.putExtra("noFaceDetection", true);
		// The picking app writes its result to this file URI, which is created empty beforehand.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 49);
	}

	private Uri getOutputUri() 
	{
		return Uri.fromFile(createTempFile());
	}

	/**
	 * Returns lockscreenphoto.png in external storage, creating it empty if it does not exist, or
	 * null when storage is not mounted. A failed create is ignored, and the file object is still
	 * returned.
	 */
	private File createTempFile() 
	{
		File out = null;
		if (isExternalStorageMounted()) 
		{
			out = new File(Environment.getExternalStorageDirectory(),"lockscreenphoto.png");
			try 
			{
				out.createNewFile();
			} 
			catch (IOException e) {
			}
		}

		return out;
	}

	private boolean isExternalStorageMounted() 
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Shows the lock screen as a preview. Any open LockActivity is closed first. The running
	 * service is told the lock is shown, or the service is started if no instance exists, and then
	 * a fresh LockActivity is launched.
	 */
	private void openLockScreen() {
		if (LockActivity.getInstance() != null){
			LockActivity.getInstance().closeLock();
		}
		
		if (LockViewService.getInstance() != null) 
			LockViewService.getInstance().setLockShown(true);
		else
			startService(new Intent(this, LockViewService.class));
		
		Intent intent = new Intent(this, LockActivity.class);
		// NEW_TASK matches how the lock screen is launched from outside an activity, so the
		// preview and the real lock behave the same way.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Opens the app's store page by package name; if no app can handle the view intent, a toast
	 * reports it.
	 */
	private void rateApp(){
		try { 
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()))); 
			} catch (Exception e) { 
				Toast.makeText(MenuActivity.this, "unable to find market app", Toast.LENGTH_LONG).show(); 
			} 
	}

	/**
	 * Sends a plain-text message with the app's store link to any app the user picks from the
	 * share sheet.
	 */
	private void shareApp() {
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT,"Try this application, and you will love it \n " + "http://play.google.com/store/apps/details?id="
						+ getPackageName());
		sharingIntent.setType("text/plain");
		startActivity(sharingIntent);

	}
	
	/**
	 * Edits the text shown on the unlock slider, stored under "name". The value "0" counts as not
	 * set, and the dialog then shows the default slider text.
	 */
	private void showNameDialog() {
		final Dialog dialog = new Dialog(MenuActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_settext);
		final EditText nameEdit = (EditText) dialog.findViewById(R.id.edttext);
		CustomButton ok = (CustomButton) dialog.findViewById(R.id.btn_ok);
		CustomButton cancel = (CustomButton) dialog.findViewById(R.id.btn_cancel);
		if (LockPrefs.loadString(MenuActivity.this, "name").equalsIgnoreCase("0")) 
			nameEdit.setText("> Slide to unlock");
		else
			nameEdit.setText(LockPrefs.loadString(MenuActivity.this, "name"));
		
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LockPrefs.saveString(MenuActivity.this, "name", nameEdit.getText().toString());
				dialog.dismiss();
				
				// The lock view is refreshed only while the lock service is running; otherwise the
				// new text is read the next time the lock is shown.
				if (LockViewService.getInstance() != null) 
					UnlockLayout.getInstance().updateSlideText();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Edits the owner's name shown on the lock screen, stored under "myname". "0" counts as not
	 * set and opens with an empty field.
	 */
	private void showMyNameDialog() {
		final Dialog dialog = new Dialog(MenuActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_settext);
		final EditText nameEdit = (EditText) dialog.findViewById(R.id.edttext);
		CustomButton ok = (CustomButton) dialog.findViewById(R.id.btn_ok);
		CustomButton cancel = (CustomButton) dialog.findViewById(R.id.btn_cancel);
		if (LockPrefs.loadString(MenuActivity.this, "myname").equalsIgnoreCase("0"))
			nameEdit.setText("");
		else
			nameEdit.setText(LockPrefs.loadString(MenuActivity.this, "myname"));
		
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field is saved as an empty string, not as "0", so the dialog later
				// shows it as empty text.
				LockPrefs.saveString(MenuActivity.this, "myname", nameEdit.getText().toString());
				dialog.dismiss();
				
				if(LockViewService.getInstance() != null) 
					UnlockLayout.getInstance().updateName();
				
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	
	/**
	 * Chooses the clock format: "TimeFormat" = "Yes" means 12-hour, and anything else selects
	 * 24-hour. Choosing either button saves the value and closes the dialog at once.
	 */
	private void showTimeFormatDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_changetimeformat);

		CustomRadioButton rdb12 = (CustomRadioButton) dialog
				.findViewById(R.id.rdb_changetimeformat_12);
		CustomRadioButton rdb24 = (CustomRadioButton) dialog
				.findViewById(R.id.rdb_changetimeformat_24);

		// The initial check is set before the listeners are attached, so pre-selecting the saved
		// option neither saves nor closes the dialog.
		if (LockPrefs.loadString(MenuActivity.this, "TimeFormat").equalsIgnoreCase("Yes")) {
			rdb12.setChecked(true);
		} else {
			rdb24.setChecked(true);
		}

		CustomButton cancel = (CustomButton) dialog
				.findViewById(R.id.btn_changetimeformat_cancel);
		dialog.show();
		
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		rdb12.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					LockPrefs.saveString(MenuActivity.this, "TimeFormat", "Yes");
					dialog.cancel();
				}
			}
		});

		rdb24.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					LockPrefs.saveString(MenuActivity.this, "TimeFormat", "No");
					dialog.cancel();
				}
			}
		});

	}

	/**
	 * Offers two wallpaper sources. The gallery result returns with request code 1 and is copied
	 * in onActivityResult. "Set new" opens WallpaperActivity, which does not report back here.
	 */
	private void showWallpaperDialog(){
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_setwallpaper);
		
		dialog.show();
		
		CustomButton fromGallery = (CustomButton) dialog.findViewById(R.id.btn_gallery);
		CustomButton setNew = (CustomButton) dialog.findViewById(R.id.btn_set_new);
		CustomButton cancel = (CustomButton) dialog.findViewById(R.id.btn_cancel);
		
		fromGallery.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				photoPickerIntent.setType("image/*");
				startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose Image"), 1);
				dialog.dismiss();
			}
		});
		
		setNew.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MenuActivity.this,WallpaperActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
	}

	/**
	 * Makes sure the passcode switch is on before opening a passcode screen. If it was off, the
	 * flag is cleared first so that turning it on does not also open SetPassCodeActivity through
	 * handlePasscodeToggle.
	 */
	private void onPasscodeClicked() {
		boolean setPasscode = setPasscodeSwitch.isChecked();
		if (!setPasscode) {
			skipPasscodeDialog = false;
			setPasscodeSwitch.setChecked(true);
		}
		startPasscodeFlow();
	}

	/**
	 * A stored "Passcode" of "No" or "0" means none exists yet, which opens SetPassCodeActivity;
	 * any other value opens ChangePasscodeActivity. Both use request code 11, and their result
	 * codes are handled in onActivityResult.
	 */
	public void startPasscodeFlow() {
		if (LockPrefs.loadString(MenuActivity.this, "Passcode").equalsIgnoreCase("No") || LockPrefs.loadString(MenuActivity.this, "Passcode").equalsIgnoreCase("0")) {
			Intent setPassIntent = new Intent(MenuActivity.this,SetPassCodeActivity.class);
			startActivityForResult(setPassIntent, 11);
		} 
		else {
			Intent setPassIntent = new Intent(MenuActivity.this,ChangePasscodeActivity.class);
			startActivityForResult(setPassIntent, 11);
		}
	}


	/**
	 * Stores each switch change and applies it: it starts or stops the lock service, opens
	 * passcode screens, refreshes the camera shortcut, or plays a sound or vibration sample.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView==enableLockSwitch){
			if(isChecked){
				LockPrefs.saveString(MenuActivity.this, "Start", "Yes");
				LockServiceManager.getInstance(MenuActivity.this).start();
				// ISLOCK is saved through a separate flag call next to the "Start" string, and
				// both are always written together here.
				LockPrefs.saveFlag("ISLOCK", true);
			}
			else
			{
				LockPrefs.saveString(MenuActivity.this, "Start", "No");
				LockServiceManager.getInstance(MenuActivity.this).stop();
				LockPrefs.saveFlag("ISLOCK", false);
			}
			
		}else if(buttonView==setPasscodeSwitch){
			String state = isChecked ? "Yes" : "No";
			Log.e("setStartClicked",""+skipPasscodeDialog);
			// A change made by the user opens the matching passcode screen. A change made by code
			// (flag false) is skipped once, and the flag is reset so the next user change is
			// handled again.
			if (skipPasscodeDialog) {
				handlePasscodeToggle(state);
			} else
				skipPasscodeDialog = true;
		}else if(buttonView==cameraSwitch){
			if(isChecked)
				LockPrefs.saveString(MenuActivity.this, "camera", "Yes");
			else
				LockPrefs.saveString(MenuActivity.this, "camera", "No");
			
				// Refreshes the camera shortcut on the lock view only when that view exists;
				// otherwise the saved value is read when the view is built.
				if (UnlockLayout.getInstance() != null)
					UnlockLayout.getInstance().updateCameraVisibility();
			
		}else if(buttonView==soundSwitch){
			// Turning sound on plays the sample once as feedback; turning it off only saves.
			if(isChecked){
				LockPrefs.saveString(MenuActivity.this, "Screen_Sound", "Yes");
				if(screenSound!=null){
					screenSound.start();
				}
			}else
				LockPrefs.saveString(MenuActivity.this, "Screen_Sound", "No");
			
	
		}else if(buttonView==vibrateSwitch){
			if(isChecked){
				LockPrefs.saveString(MenuActivity.this, "Vibrate", "Yes");
				// A long vibration previews the setting when it is turned on.
				VibrationHelper.vibrateLong(MenuActivity.this);
			}else
				LockPrefs.saveString(MenuActivity.this, "Vibrate", "No");
			
		}else if(buttonView==showPhotoSwitch){
			if(isChecked)
				LockPrefs.saveString(MenuActivity.this, "photo_enable", "Yes");
			else
				LockPrefs.saveString(MenuActivity.this, "photo_enable", "No");
			
		}else if(buttonView==photoFadeSwitch){
			if(isChecked)
				LockPrefs.saveString(MenuActivity.this, "photo_fade", "Yes");
			else
				LockPrefs.saveString(MenuActivity.this, "photo_fade", "No");
			
		}
	}
	
	/**
	 * Reacts to a user change of the passcode switch. "No" opens CurrentPasscodeActivity and "Yes"
	 * opens SetPassCodeActivity, both with request code 11. Any other string does nothing.
	 */
	public void handlePasscodeToggle(String state) {
		if (state.equalsIgnoreCase("No")) {
			Intent match = new Intent(MenuActivity.this,CurrentPasscodeActivity.class);
			startActivityForResult(match, 11);
		} else if (state.equalsIgnoreCase("Yes")) {
			Intent setPassIntent = new Intent(MenuActivity.this,SetPassCodeActivity.class);
			startActivityForResult(setPassIntent, 11);
		}
	}

	/**
	 * Starts the picker at blue regardless of the saved colour. On OK the colour int is saved as a
	 * decimal string, so opaque red (0xFFFF0000) is stored as "-65536".
	 */
	private void showColorPicker() {
		AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, Color.BLUE,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						LockPrefs.saveString(MenuActivity.this, "myname_color","" + color);
						if (LockViewService.getInstance() != null) 
							UnlockLayout.getInstance().updateName();
						
					}
				});
		colorPicker.show();
	}
	

	
	/**
	 * Result codes 10 and 13 come from the passcode activities and are checked for any request
	 * code. Request codes 1 and 49 handle the wallpaper and the cropped photo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10: the switch is set to match the stored "SetPasscode" value. The flag is cleared
		// only when the switch will actually flip, so the resulting handler call uses it up and
		// opens no passcode screen.
		if (resultCode == 10) {

			if (LockPrefs.loadString(MenuActivity.this,"SetPasscode").equalsIgnoreCase("Yes")) {
				if (!setPasscodeSwitch.isChecked()) 
					skipPasscodeDialog = false;
				
				setPasscodeSwitch.setChecked(true);
			} else {
				if (setPasscodeSwitch.isChecked()) 
					skipPasscodeDialog = false;
				
				setPasscodeSwitch.setChecked(false);
				LockPrefs.saveString(MenuActivity.this, "SetPasscode", "No");
			}

		} else if (resultCode == 13) {
			// Code 13 turns the switch off without opening a passcode screen, leaving the stored
			// "SetPasscode" value unchanged.
			skipPasscodeDialog = false;
			setPasscodeSwitch.setChecked(false);
		}
		
		// Gallery wallpaper: the picked content is copied byte for byte into tempPhotoFile. Its
		// path is saved as "ImagePath" and "imageid" is set to "0". A failure during the copy
		// shows a toast and leaves the old preferences unchanged.
		if (requestCode == 1) {
			try {
				if (resultCode == RESULT_OK) {
					if (null != data) {
						try {
							Log.e("GALLERY", "SUCCESS");
							Toast.makeText(MenuActivity.this,"Please wait while set the wallpaper",Toast.LENGTH_SHORT).show();
							// try-with-resources closes both streams even when copying fails,
							// because copyStream closes neither.
							try (InputStream in = getContentResolver().openInputStream(data.getData());
									FileOutputStream out = new FileOutputStream(tempPhotoFile)) {
								copyStream(in, out);
							}
							LockPrefs.saveString(MenuActivity.this,"ImagePath", tempPhotoFile.getPath());
							LockPrefs.saveString(MenuActivity.this, "imageid","0");
							Toast.makeText(MenuActivity.this, "Wallpaper set successfully",Toast.LENGTH_SHORT).show();

						} catch (Exception e) {
							Toast.makeText(MenuActivity.this, "Unable to set the wallpaper", Toast.LENGTH_SHORT).show();
						}
					}
				}

			}

			catch (Exception e) {

				
			}
		}
		
		// Cropped photo: the picking app has written the image to lockscreenphoto.png.
		// createTempFile only makes sure the file exists, and Edit_img opens next without any
		// extras.
		if (requestCode == 49 && resultCode == RESULT_OK ) 
		{
		if (null != data) 
		{ 
		  createTempFile();
		  Intent intent = new Intent(MenuActivity.this, Edit_img.class);
			startActivity(intent);
		  }
		}
	}
	
	/**
	 * Copies input to output in chunks of up to 1024 bytes until read returns -1. It leaves both
	 * streams open and passes any IOException to the caller. Empty input writes nothing.
	 */
	public static void copyStream(InputStream input, OutputStream output)throws IOException
	{
		byte[] buffer = new byte[1024]; 
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
		    output.write(buffer, 0, bytesRead);
		}
	}
	
}
