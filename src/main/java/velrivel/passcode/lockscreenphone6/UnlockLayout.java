/*
 * Builds the lock screen's unlock view and keeps it in step with stored preferences and system
 * settings. create() stores the context and parent in static fields and inflates the layout, so
 * onFinishInflate can read those fields while it binds views, loads fonts and applies the saved
 * text, color, photo and camera-icon choices. show() adds the view to the parent, draws the clock
 * and starts per-minute updates, then copies the current Wi-Fi, rotation, silent and brightness
 * state into the quick-settings panel; hide() unregisters the receiver and removes the view. The
 * sliding panel's listener drives icon visibility and forwards slide offsets to the
 * UnlockCallback. Shortcut clicks either launch ActionActivity or toggle the torch through a
 * shared Camera.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import velrivel.meg7.widget.SvgImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UnlockLayout extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Static, so every UnlockLayout shares the context last passed to create(); onFinishInflate,
	 * the listeners and the preference reads all use it.
	 */
	private static Context context;

	/**
	 * Holds the view most recently inflated by create(); getInstance() returns it, or null before
	 * the first create().
	 */
	private static UnlockLayout instance;
	/**
	 * Opened lazily by setFlashlight and shared by all instances; it stays open while the torch is
	 * off and is freed only by releaseCamera().
	 */
	public static Camera camera;
	private static ViewGroup parent;

	private Typeface boldTypeface, normalTypeface;
	private TextView timeText;
	private TextView dateText;
	private TextView amPmText;
	private ShimmerTextView slideText;
	private TextView titleText,nameText;
	/**
	 * True only between onPanelExpanded and onPanelCollapsed; the root touch listener reads it to
	 * decide whether to consume a touch.
	 */
	private boolean panelExpanded = false;
	private SeekBar brightnessBar;
	/**
	 * Must be set through setUnLocklayoutCallBackListener before the panel first slides, because
	 * onPanelSlide calls it without a null check.
	 */
	private UnlockCallback callback;


	private Shimmer shimmer;
	Animation fadeAnimation;

	private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_TIME_TICK arrives once a minute, so between show() and hide() the clock text
			// changes at most once per minute.
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				updateTime();
			}
		}
	};

	@Override
	protected void onFinishInflate() {
		// Runs inside the LayoutInflater.inflate call made by create(), after the static context
		// has been set; inflating this layout any other way leaves context null here.
		super.onFinishInflate();
		rootLayout = (RelativeLayout) findViewById(R.id.rll_layout_unlock__rootview);
		photoImage = (RoundedImageView) findViewById(R.id.img_photo);
		heartImage =  (SvgImageView)findViewById(R.id.img_photo_heart);

		timeText = (TextView) findViewById(R.id.txv_layout_unlock_time);
		dateText = (TextView) findViewById(R.id.txv_layout_unlock_day);

		slideText = (ShimmerTextView) findViewById(R.id.stv_layout_unlock);
		amPmText = (TextView) findViewById(R.id.txv_layout_unlock_am);
		cameraIcon = (ImageView) findViewById(R.id.img_layout_unlock_camera);

		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unlock);
		planeCheck = (CheckBox) findViewById(R.id.ckb_layout_slideup_plane);
        wifiCheck = (CheckBox) findViewById(R.id.ckb_layout_slideup_wifi);
		bluetoothCheck =(CheckBox)  findViewById(R.id.ckb_layout_slideup_bluetooth);
		muteCheck = (CheckBox) findViewById(R.id.ckb_layout_slideup_mute);
		orientationCheck = (CheckBox) findViewById(R.id.ckb_layout_slideup_orientation);
		brightnessBar = (SeekBar) findViewById(R.id.skb_layout_slideup_brightness);
		arrowImage = (ImageView) findViewById(R.id.img_layout_slideup_arrow);
		titleText = (TextView) findViewById(R.id.textView);
		nameText = (TextView) findViewById(R.id.txt_name);
		flashIcon = (ImageView) findViewById(R.id.imv_layout_slideup_flash);
		slideUpImage = (ImageView) findViewById(R.id.img_layout_unlock_slideup);
		timerIcon = (ImageView) findViewById(R.id.imv_layout_slideup_timmer);
		calculatorIcon = (ImageView) findViewById(R.id.imv_layout_slideup_calculator);
		cameraSlideIcon = (ImageView) findViewById(R.id.imv_layout_slideup_camera);
		cameraHeightFrame =(FrameLayout) findViewById(R.id.frl_layout_slideup_cameraheight);
		
		flashIcon.setOnClickListener(shortcutClickListener);
		timerIcon.setOnClickListener(shortcutClickListener);
		calculatorIcon.setOnClickListener(shortcutClickListener);
		cameraSlideIcon.setOnClickListener(shortcutClickListener);
		cameraIcon.setOnClickListener(shortcutClickListener);

		planeCheck.setOnCheckedChangeListener(this);
		wifiCheck.setOnCheckedChangeListener(this);
		bluetoothCheck.setOnCheckedChangeListener(this);
		muteCheck.setOnCheckedChangeListener(this);
		orientationCheck.setOnCheckedChangeListener(this);
		// Progress therefore runs from 0 to 255 and is passed unchanged to
		// SystemSettings.setScreenBrightness.
		brightnessBar.setMax(255);

		normalTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/normal-font.ttf");
		boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/bold-font.ttf");




		// A stored "0" means no custom text, so the default label is shown; any other stored
		// string replaces it.
		if (LockPrefs.loadString(context, "name").equalsIgnoreCase("0")) {
			slideText.setText("> Slide to Unlock");
		} else {
			slideText.setText(LockPrefs.loadString(context, "name"));
		}




		if (LockPrefs.loadString(context, "myname").equalsIgnoreCase("0")) {
			nameText.setText("");
		} else {
			nameText.setText(LockPrefs.loadString(context, "myname"));
		}

		// The stored color must be a decimal integer string, such as "-1" for opaque white,
		// because Integer.valueOf parses it into an ARGB int.
		if (LockPrefs.loadString(context, "myname_color").equalsIgnoreCase("0")) {
			nameText.setTextColor(Color.WHITE);
		} else {
			nameText.setTextColor(Integer.valueOf(LockPrefs.loadString(context, "myname_color")));
		}

		shimmer = new Shimmer();
		// Each shimmer sweep over the slide text lasts 2000 ms.
		shimmer.setDuration(2000L);
		shimmer.start(slideText);
		

		brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress of 10 or below is not applied, so dragging to 5 leaves brightness at
				// its last value above 10. fromUser is not checked, so the setProgress call in
				// show() also applies its value.
				if (progress > 10 && LockActivity.getInstance() != null) {
					SystemSettings.setScreenBrightness(LockActivity.getInstance(), progress);
				}
			}
		});

		brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (progress > 10 && LockActivity.getInstance() != null) {
					SystemSettings.setScreenBrightness(LockActivity.getInstance(), progress);
				}
			}
		});

		rootLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are consumed only while the panel is expanded: a touch on the root
				// collapses the panel and goes no further. Otherwise false lets the touch pass on.
				boolean result = false;

				if (panelExpanded) {

					slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
					result = true;
				}
				return result;

			}

		});

		slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				Log.i("UnlockLayout", "onPanelSlide, offset " + slideOffset);

				// Any movement of the panel switches to the scroll arrow and hides the slide-up
				// and camera icons; onPanelCollapsed restores them.
				arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_scroll));
				slideUpImage.setVisibility(View.GONE);
				cameraIcon.setVisibility(View.GONE);
				// Past the halfway point the slide text hides, and below it the text reappears. At
				// exactly 0.5 neither branch runs, so the text keeps its previous state.
				if (slideOffset > 0.5f) {
					slideText.setVisibility(View.GONE);
				}
				if(slideOffset < 0.5f){
					slideText.setVisibility(View.VISIBLE);
				}

				callback.onSlide(slideOffset);
			}

			@Override
			public void onPanelAnchored(View panel) {
			}

			// Panel fully expanded
			@Override
			public void onPanelExpanded(View panel) {
				Log.i("UnlockLayout", "onPanelExpanded");
				panelExpanded = true;
				arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow));
			}

			// Panel collapsed back
			@Override
			public void onPanelCollapsed(View panel) {
				Log.i("UnlockLayout", "onPanelCollapsed");
				panelExpanded = false;
				// The camera icon returns only when the "camera" preference is "Yes", the same
				// check used in onFinishInflate and updateCameraVisibility.
				if (LockPrefs.loadString(context, "camera").equalsIgnoreCase("Yes")) {
					cameraIcon.setVisibility(View.VISIBLE);
				} 
				slideUpImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPanelHidden(View panel) {

			}
		});

		LockPrefs.initPrefs(context);


		if (LockPrefs.loadString(context, "camera").equalsIgnoreCase("Yes")) {
			cameraIcon.setVisibility(VISIBLE);
		} else {
			cameraIcon.setVisibility(GONE);
		}

		// BitmapFactory.decodeFile returns null when the file is missing or unreadable, and that
		// null is passed on to both image views.
		File imgFile = new File(Environment.getExternalStorageDirectory() + "/lockscreenphoto.png");
		Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		// The photo appears only when both photo_set and photo_enable are "Yes"; otherwise the
		// final else hides both photo views.
		if (LockPrefs.loadString(context, "photo_set").equalsIgnoreCase("Yes") && LockPrefs.loadString(context, "photo_enable").equalsIgnoreCase("Yes")) {
			String borderColor = LockPrefs.loadString(context, "border_color");
			photoImage.setImageBitmap(bitmap);
			heartImage.setImageBitmap(bitmap);


			photoImage.setBorderWidth(17.2f);
	
			
			
 			// "circle" rounds the bordered image, "heart" swaps it for the heart-shaped view, and
 			// any other value keeps square corners.
 			if (LockPrefs.loadString(context, "image_view").equalsIgnoreCase("circle")) {
				photoImage.setOval(true);	
			} else if(LockPrefs.loadString(context, "image_view").equalsIgnoreCase("heart")){
				photoImage.setVisibility(GONE);
				heartImage.setVisibility(VISIBLE);
			}else {
				photoImage.setOval(false);		
			}
			// border_color is parsed the same way as myname_color, so it must hold a decimal
			// integer; the border is set even when the heart view is the one shown.
			photoImage.setBorderColor(Integer.valueOf(borderColor));

		// The fade-in runs on whichever view is visible: the heart view for "heart", the rounded
		// view otherwise.
		if (!LockPrefs.loadString(context, "image_view").equalsIgnoreCase("heart")) {
			if (LockPrefs.loadString(context, "photo_fade").equalsIgnoreCase("Yes")) {
				fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
				photoImage.startAnimation(fadeAnimation);
			}
		 }else{
			if (LockPrefs.loadString(context, "photo_fade").equalsIgnoreCase("Yes")) {
				fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
				heartImage.startAnimation(fadeAnimation);
			}
		}
      }else{
			photoImage.setVisibility(View.GONE);
			heartImage.setVisibility(GONE);
		}
	}

	public void show() {

		// This needs LockViewService.getInstance() to be non-null. When DisplayHelper.checkDisplay
		// returns true, the bottom margins, the camera row height and the panel height are reset
		// to fixed dp sizes through DensityUtils; otherwise the layout's own sizes stay.
		if (DisplayHelper.checkDisplay(context, LockViewService.getInstance().windowManager)) {

			LayoutParams params = (LayoutParams) slideUpImage.getLayoutParams();
			params.bottomMargin = DensityUtils.dpToPx(context, 33);
			slideUpImage.setLayoutParams(params);

			params = (LayoutParams) slideText.getLayoutParams();
			params.bottomMargin = DensityUtils.dpToPx(context, 75);
			slideText.setLayoutParams(params);

			LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) cameraHeightFrame.getLayoutParams();
			linearLayoutParams.height =  DensityUtils.dpToPx(context, 88);
			cameraHeightFrame.setLayoutParams(linearLayoutParams);
			
			linearLayoutParams = (LinearLayout.LayoutParams) flashIcon.getLayoutParams();
			linearLayoutParams.bottomMargin =  DensityUtils.dpToPx(context, 33);
			flashIcon.setLayoutParams(linearLayoutParams);
			
			linearLayoutParams = (LinearLayout.LayoutParams) timerIcon.getLayoutParams();
			linearLayoutParams.bottomMargin =  DensityUtils.dpToPx(context, 33);
			timerIcon.setLayoutParams(linearLayoutParams);
			
			linearLayoutParams = (LinearLayout.LayoutParams) cameraSlideIcon.getLayoutParams();
			linearLayoutParams.bottomMargin =  DensityUtils.dpToPx(context, 33);
			cameraSlideIcon.setLayoutParams(linearLayoutParams);


			linearLayoutParams = (LinearLayout.LayoutParams) calculatorIcon.getLayoutParams();
			linearLayoutParams.bottomMargin =  DensityUtils.dpToPx(context, 33);
			calculatorIcon.setLayoutParams(linearLayoutParams);
			// The panel height is posted to the UI message queue, so it is applied after this call
			// returns and after the margin changes above.
			slidingPanel.post(new Runnable() {
				@Override
				public void run() {
					if (slidingPanel != null)
						slidingPanel.setPanelHeight(DensityUtils.dpToPx(context, 88));
				}
			});
		} 

		// parent is the static ViewGroup given to create(). addView fails if this view already has
		// a parent, so show() must follow create() or hide().
		parent.addView(this);

		updateTime();
		try {
			// receiverRegistered keeps repeated show() calls from registering the tick receiver
			// twice; hide() and onDetachedFromWindow clear it.
			if (!receiverRegistered) {
				context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
				receiverRegistered = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only settings that are on are copied into the checkboxes. Each setChecked(true) fires
		// onCheckedChanged, which applies the same setting again; a setting that is off leaves its
		// box as it was.
		if (SystemSettings.isWifiEnabled(context)) {
			wifiCheck.setChecked(true);
		}
		if (SystemSettings.isAutoRotateEnabled(context)) {
			orientationCheck.setChecked(true);
		}
		if (SystemSettings.isSilentMode(context)) {
			muteCheck.setChecked(true);
		}
		brightnessBar.setProgress(SystemSettings.getScreenBrightness(context));
		requestFocus();
		requestLayout();
	}

	/**
	 * Fills the clock, AM/PM and date labels from the current time, following the TimeFormat
	 * preference.
	 */
	private void updateTime() {
		Calendar c = Calendar.getInstance();
		String date = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

		timeText.setTypeface(normalTypeface);
		dateText.setTypeface(boldTypeface);

		Date now = new Date();
		String strTime = new SimpleDateFormat("h:mm").format(now);
		String strAM_PM = new SimpleDateFormat("a").format(now);

		amPmText.setText(strAM_PM);
		timeText.setText(strTime);

		// "Yes" keeps the 12-hour form: at 14:05 the clock reads "2:05" and the marker reads "PM".
		if (LockPrefs.loadString(context, "TimeFormat").equalsIgnoreCase("Yes")) {
			Date now1 = new Date();
			String strTime1 = new SimpleDateFormat("h:mm").format(now1);
			String strAM_PM1 = new SimpleDateFormat("a").format(now1);
			amPmText.setText(strAM_PM1);
			timeText.setText(strTime1);	
		}
		
		// "No" switches to 24-hour "H:mm", where H runs 0 to 23, so five past midnight reads
		// "0:05". Any value other than "Yes" or "No" keeps the 12-hour text set above.
		if (LockPrefs.loadString(context, "TimeFormat").equalsIgnoreCase("No")) {

			Date now2 = new Date();
			String strTime2 = new SimpleDateFormat("H:mm").format(now2);
			amPmText.setText("");

			timeText.setText(strTime2);
			
		}
		
		
        // Four or more M letters give the full month name, so the date line reads like "Monday,
        // March 3". The day number comes from c, which is read separately from the Date objects
        // above.
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMMMMMMM");
        String monthName = monthFormat.format(c.getTime());
        
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
        String dayName = dayFormat.format(new Date());
        
        dateText.setText(dayName +", "+ monthName + " " + date);

	}

	/**
	 * Stores the listener that receives every slide offset from the panel.
	 */
	public void setUnLocklayoutCallBackListener(UnlockCallback callback) {
		this.callback = callback;
	}

	public UnlockLayout(Context context) {
		super(context);
	}
	
	/**
	 * Reads the "camera" preference again so a change made elsewhere shows without inflating the
	 * view again.
	 */
	public void updateCameraVisibility(){
		if (LockPrefs.loadString(context, "camera").equalsIgnoreCase("Yes")) {
			cameraIcon.setVisibility(VISIBLE); 
		} else {
			cameraIcon.setVisibility(GONE); 
		}
	}
	
	/**
	 * Applies the same "0"-means-default rule as onFinishInflate to the slide label.
	 */
	public void updateSlideText(){
		if (LockPrefs.loadString(context, "name").equalsIgnoreCase("0")) {
			slideText.setText("> Slide to Unlock");
		} else {
			slideText.setText(LockPrefs.loadString(context, "name"));
		}
	}
	
	/**
	 * Repeats the name and name-color rules from onFinishInflate, including the decimal-integer
	 * color requirement.
	 */
	public void updateName(){

		if (LockPrefs.loadString(context, "myname").equalsIgnoreCase("0")) {
			nameText.setText("");
		} else {
			nameText.setText(LockPrefs.loadString(context, "myname"));
		}
		
		if (LockPrefs.loadString(context, "myname_color").equalsIgnoreCase("0")) {
			nameText.setTextColor(Color.WHITE);
		} else {
			nameText.setTextColor(Integer.valueOf(LockPrefs.loadString(context, "myname_color")));
		}
	}
	
	
	
	private CheckBox planeCheck,
			wifiCheck,
			bluetoothCheck,
			muteCheck,
			orientationCheck;



	private RelativeLayout rootLayout;
	RoundedImageView photoImage;
	SvgImageView heartImage;
	/**
	 * Tracks the torch state set by the flash shortcut; it starts false, so the first tap turns
	 * the torch on.
	 */
	private boolean flashOn = false;
	public SlidingUpPanelLayout slidingPanel;
	public ImageView cameraIcon;
	private ImageView slideUpImage;
	public ImageView timerIcon, cameraSlideIcon, calculatorIcon;
	private ImageView flashIcon, arrowImage;
	
	private FrameLayout cameraHeightFrame;
	public boolean receiverRegistered;
	
	public String TAG = "UnlockLayout";

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each matched checkbox maps to one SystemSettings setter, and isChecked is passed through
		// unchanged.
		if (buttonView == wifiCheck) {
			SystemSettings.setWifi(context, isChecked);
		} else if (buttonView == bluetoothCheck) {
			SystemSettings.setBluetooth(isChecked);
		} else if (buttonView == muteCheck) {
			SystemSettings.setSilentMode(context, isChecked);
		} else if (buttonView == orientationCheck) {
			SystemSettings.setAutoRotate(context, isChecked);
		}
	}

	private View.OnClickListener shortcutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The torch toggles only when the device reports a flash. The icon change is posted
			// through a Handler, and calling run() rather than start() keeps setImageResource on
			// the Handler's thread.
			if (v == flashIcon) {
				if (SystemSettings.hasFlash(context.getPackageManager())) {
					if (flashOn) {
						new Handler().post(new Runnable() {

							@Override
							public void run() {
								new Thread(new Runnable() {

									@Override
									public void run() {
										flashIcon.setImageResource(R.drawable.ic_slide_flash_normal);
									}
								}).run();
							}
						});
						setFlashlight(false);
						flashOn = false;
					} else {
						new Handler().post(new Runnable() {

							@Override
							public void run() {
								new Thread(new Runnable() {

									@Override
									public void run() {
										flashIcon.setImageResource(R.drawable.ic_slide_flash_pressed);
									}
								}).run();
							}
						});
						setFlashlight(true);
						flashOn = true;
					}
				}
			} else if (v == timerIcon) {
				// All four shortcut icons become unclickable before launching, so a second tap
				// cannot start another ActionActivity; this class does not make them clickable
				// again.
				cameraIcon.setClickable(false);
				calculatorIcon.setClickable(false);
				timerIcon.setClickable(false);
				cameraSlideIcon.setClickable(false);
				// Any open ActionActivity is closed first. The key_start extra then tells the new
				// one which tool to open, and FLAG_ACTIVITY_NEW_TASK lets startActivity run from a
				// context that may not be an Activity.
				if (ActionActivity.getInstance() != null) {
					ActionActivity.getInstance().close();
				}
				Intent intent = new Intent(context, ActionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("key_start", "alarm");
				context.startActivity(intent);

			} else if (v == calculatorIcon) {
				cameraIcon.setClickable(false);
				calculatorIcon.setClickable(false);
				timerIcon.setClickable(false);
				cameraSlideIcon.setClickable(false);
				if (ActionActivity.getInstance() != null) {
					ActionActivity.getInstance().close();
				}
				Intent intent = new Intent(context, ActionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("key_start", "calculator");
				context.startActivity(intent);

			} else if (v == cameraSlideIcon) {
				cameraIcon.setClickable(false);
				calculatorIcon.setClickable(false);
				timerIcon.setClickable(false);
				cameraSlideIcon.setClickable(false);
				if (ActionActivity.getInstance() != null) {
					ActionActivity.getInstance().close();
				}
				Intent intent = new Intent(context, ActionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("key_start", "camera");
				context.startActivity(intent);
			} else if (v == cameraIcon) {
				cameraIcon.setClickable(false);
				calculatorIcon.setClickable(false);
				timerIcon.setClickable(false);
				cameraSlideIcon.setClickable(false);
				if (ActionActivity.getInstance() != null) {
					ActionActivity.getInstance().close();
				}
				Intent intent = new Intent(context, ActionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("key_start", "camera");
				context.startActivity(intent);
			}
		}
	};

	public UnlockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnlockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the static context and parent before inflating, so onFinishInflate can use them.
	 * attachToRoot is false, which leaves it to show() to add the view.
	 */
	public static UnlockLayout create(Context context, ViewGroup parent) {
		UnlockLayout.context = context;
		UnlockLayout.parent = parent;
		
		instance = (UnlockLayout) LayoutInflater.from(context).inflate(R.layout.layout_unlock, parent, false);
		return instance;
	}

	public static UnlockLayout getInstance() {
		return instance;
	}

	
	
	/**
	 * Unregisters before removeView, so onDetachedFromWindow, which the removal triggers, finds
	 * receiverRegistered false and does not unregister again. A second hide() makes
	 * unregisterReceiver throw, and the catch absorbs that.
	 */
	public void hide() {
		try {
			context.unregisterReceiver(timeTickReceiver);
			receiverRegistered = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		parent.removeView(this);
		clearFocus();
	}
	
	/**
	 * Covers removal by paths other than hide(), so the tick receiver is not left registered after
	 * the view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (receiverRegistered) {
			context.unregisterReceiver(timeTickReceiver);
			receiverRegistered= false;
		}
	}

	/**
	 * Frees the shared camera, so the next setFlashlight call opens it again.
	 */
	public void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

		/**
		 * On, it sets FLASH_MODE_TORCH, attaches a throwaway SurfaceTexture and starts preview,
		 * ignoring any setPreviewTexture failure. Off, it sets FLASH_MODE_OFF and stops preview
		 * but keeps the camera open for the next call.
		 */
		public void setFlashlight(final boolean isFlashlightOn) {
			if (camera == null) {
				camera = Camera.open();
			}
			Camera.Parameters parameters = camera.getParameters();

			if (isFlashlightOn) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
				SurfaceTexture previewTexture = new SurfaceTexture(0);
				try {
					camera.setPreviewTexture(previewTexture);
				} catch (Exception ex) {
				}
				camera.startPreview();
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.stopPreview();
			}
		}

}
