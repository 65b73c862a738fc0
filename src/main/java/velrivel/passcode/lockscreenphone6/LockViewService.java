/*
 * Runs a lock screen as an overlay window owned by a background service, not by an activity.
 * onCreate builds window parameters, inflates the layout, adds it to the WindowManager, finds its
 * views and wires a pager whose page 1 is the resting page. Swiping from page 1 toward page 0
 * fades or blurs the background, and settling on page 0 with no passcode set unlocks. Unlocking
 * plays the optional sound, vibrates, tells LockActivity and hides the view. Static fields expose
 * the running instance and its context to other classes, and a battery receiver updates the status
 * icons while the service lives.
 */
package velrivel.passcode.lockscreenphone6;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.io.InputStream;

public class LockViewService extends Service implements ScrollListener {

    /**
     * Left null until initLayoutParams runs, so onCreate uses a null check on it to decide whether
     * the window setup still has to happen.
     */
    public WindowManager windowManager;
    private View lockView;
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater layoutInflater;
    private PasscodePagerAdapter pagerAdapter;
    private AudioManager audioManager;
    private MyViewPager viewPager;
    private BlurringView blurringView;
    private FrameLayout backgroundFrame;
    private ProgressBlurView blurBackground;
    private ImageView networkIcon, batteryIcon;
    private TextView networkText, batteryText;
    private boolean passcodeSet;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no service is
     * alive.
     */
    private static LockViewService instance;
    private static Context appContext = null;
    private static MessageHandler handler = null;
    Typeface normalFont, boldFont;

    private class MessageHandler extends Handler {

        LockViewService service;

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            boolean visibility = msg.getData().getBoolean("message");

            service.updateVisibility(visibility);
        }
    }

    private void updateVisibility(boolean visibility) {
        if (visibility) {
            try {
                lockView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        lockView.setVisibility(View.GONE);
    }

    /**
     * Splits the battery level into four bands: below 25, 25 to 49, 50 to 74, and 75 or more.
     */
    private final int threshold = 50;

    // Updates the battery icon and percentage text on the lock screen.
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        // Any nonzero EXTRA_PLUGGED value shows the charging icon, whatever the level. Otherwise
        // the level picks a band; for example, level 60 fails the first two tests and lands in
        // battery3, while level 80 falls through to battery4. A missing extra reads as 0, which
        // counts as unplugged and as the lowest band.
        @Override
        public void onReceive(Context context, Intent intent) {

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            Bitmap bitmap = null;

            if (plugged == 0) {

                if (level < threshold / 2) {

                    bitmap = ((BitmapDrawable) getResources()
                            .getDrawable(R.drawable.battery1)).getBitmap();

                    batteryIcon.setImageBitmap(bitmap);

                    batteryText.setText(level + "%");

                } else if (level >= threshold / 2 && level < threshold) {

                    bitmap = ((BitmapDrawable) getResources()
                            .getDrawable(R.drawable.battery2)).getBitmap();

                    batteryIcon.setImageBitmap(bitmap);

                    batteryText.setText(level + "%");
                } else if (level >= threshold && level < threshold + 25) {

                    bitmap = ((BitmapDrawable) getResources()
                            .getDrawable(R.drawable.battery3)).getBitmap();

                    batteryIcon.setImageBitmap(bitmap);

                    batteryText.setText(level + "%");
                } else {

                    bitmap = ((BitmapDrawable) getResources()
                            .getDrawable(R.drawable.battery4)).getBitmap();

                    batteryIcon.setImageBitmap(bitmap);

                    batteryText.setText(level + "%");
                }

            } else {

                bitmap = ((BitmapDrawable) getResources()
                        .getDrawable(R.drawable.battery_charging)).getBitmap();

                batteryIcon.setImageBitmap(bitmap);

                batteryText.setText(level + "%");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        instance = this;

        LockPrefs.initPrefs(LockViewService.this);

        if (windowManager == null) {
            initLayoutParams();
            inflateLockView();
            addLockView();
            registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        LockPrefs.saveString(LockViewService.this, "VIEWSERVICE_RUNNING", "Yes");
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration and the window added in onCreate. The next show starts a
        // new service.
        unregisterReceiver(batteryReceiver);
        windowManager.removeView(lockView);
        instance = null;
        super.onDestroy();
    }

    @SuppressLint("InlinedApi")
	private void initLayoutParams() {

        // Besides the keyguard check, this method sets up windowManager. addLockView requires
        // layoutParams to be non-null, but the window is actually added with the parameters from
        // createLayoutParams.
        this.passcodeSet = KeyguardChecker.getInstance(LockViewService.this).isDeviceLocked();

        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        int flags;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        } else {
            flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        this.layoutParams.flags = flags;

        if (windowManager == null) {
            windowManager = (WindowManager) LockViewService.this.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * Relies on lockView having been inflated; calling it before onCreate finishes would
     * dereference null.
     */
    public boolean isShowing() {
        return this.lockView.getVisibility() == View.VISIBLE;
    }

    /**
     * Both steps are lazy, so calling this again after a successful inflate reuses the existing
     * view instead of inflating a second one.
     */
    private void inflateLockView() {
        if (layoutInflater == null) layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        if (lockView == null) lockView = layoutInflater.inflate(R.layout.layout_lock_screen, null);
    }

    private void addLockView() {
        // The order matters: the system UI flags go on before the view is attached. Views can be
        // looked up and content initialised only after the inflate, and initContent needs the
        // pager that findViews assigns.
        if (windowManager != null && lockView != null && layoutParams != null) {
        	applySystemUiFlags();
        	
        	windowManager.addView(lockView, createLayoutParams());
        	lockView.setFocusableInTouchMode(true);
            
            findViews();
            initContent();
        }
    }

    /**
     * Page 1 is the resting page and page 0 is the unlock side. The blur starts fully transparent
     * and is revealed by scrolling.
     */
    public void initContent() {
        normalFont = Typeface.createFromAsset(getAssets(), "fonts/normal-font.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/bold-font.ttf");

        audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        pagerAdapter = new PasscodePagerAdapter(this);

        pagerAdapter.setScrollListener(this);


        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        blurringView.setAlpha(0);

        viewPager.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Reaching page 0 unlocks only when the SetPasscode pref reads "No". With a
                // passcode set, page 0 stays shown, so input there can complete the unlock.
                if (position == 0 && LockPrefs.loadString(appContext, "SetPasscode").equalsIgnoreCase("No")) {
                    if (LockPrefs.loadString(appContext, "Screen_Sound").equalsIgnoreCase("Yes")) {
                        MediaPlayer mediaPlayer = MediaPlayer
                                .create(appContext, R.raw.screen_sound);
                        if (mediaPlayer != null) {
                            // Releasing the player when playback ends frees it without keeping a
                            // reference in this class.
                            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                            mediaPlayer.start();
                        }
                    }

                    if (LockPrefs.loadString(appContext, "Vibrate").equalsIgnoreCase("Yes"))
                        VibrationHelper.vibrateLong(appContext);

                    if (LockActivity.getInstance() != null)
                        LockActivity.getInstance().onUnlock();

                    setLockShown(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Keeps the offset within 0..1 before it is used as a view alpha.
                if (positionOffset < 0) {
                    positionOffset = 0;
                }

                if (positionOffset > 1) {
                    positionOffset = 1;
                }

                LockViewService.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    
    public void applySystemUiFlags() {
    	try {
    		// On KitKat and later the second call ORs in stable layout and sticky immersive mode
    		// on top of the hidden navigation and fullscreen flags set just before. The result
    		// hides the bars but lets a swipe bring them back briefly.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    			lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    		} 
    		
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    			lockView.setSystemUiVisibility(lockView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    @Override
    public void onScroll(float percent) {
    	if (percent > 0)
    		viewPager.setPagingEnabled(false);
    	else
    		viewPager.setPagingEnabled(true);
    	
    	blurringView.setAlpha(percent);
    }

    /**
     * With position 0, positionOffset is how far the pager sits from page 0 toward page 1. Without
     * a passcode the background fades in step with it; with a passcode the blur grows instead, so
     * an offset of 0.25 gives a blur alpha of 0.75. An offset of exactly 0 with 0 pixels means
     * page 0 is fully in view, which triggers the unlock path when no passcode is set.
     */
    private void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 0) {
            if (LockPrefs.loadString(appContext, "SetPasscode").equalsIgnoreCase("No"))
                backgroundFrame.setAlpha(positionOffset);
            else {
                blurringView.setAlpha(1 - positionOffset);

            }

            if (positionOffset == 0 && positionOffsetPixels == 0 && LockPrefs.loadString(appContext, "SetPasscode").equalsIgnoreCase("No")) {
                if (LockPrefs.loadString(appContext, "Screen_Sound").equalsIgnoreCase("Yes")) {
                    MediaPlayer mediaPlayer = MediaPlayer
                            .create(appContext, R.raw.screen_sound);
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                        mediaPlayer.start();
                    }
                }

                if (LockPrefs.loadString(appContext, "Vibrate").equalsIgnoreCase("Yes"))
                    VibrationHelper.vibrateLong(appContext);

                if (LockActivity.getInstance() != null)
                    LockActivity.getInstance().onUnlock();

                setLockShown(false);
            }

        } else if (position == 1) {
            // Once the pager settles back on page 1 with no passcode set, the background is
            // restored to fully opaque and the blur is cleared. This undoes any partial fade left
            // by an abandoned swipe.
            if (positionOffset == 0 && positionOffsetPixels == 0
                    && LockPrefs.loadString(appContext, "SetPasscode").equalsIgnoreCase("No")) {
                backgroundFrame.setAlpha(1.0f);
                blurringView.setAlpha(0);
            }
        }
    }

    @SuppressLint("NewApi")
	private void findViews() {
    	
    	// Each ID must exist in layout_lock_screen, or the later calls on these fields will throw.
    	// The background is loaded last because it uses the views just assigned.
    	backgroundFrame = (FrameLayout) lockView.findViewById(R.id.frm_background);
        blurBackground = (ProgressBlurView) lockView
                .findViewById(R.id.lout_blurbackground);
        networkIcon = (ImageView) lockView.findViewById(R.id.img_network);
        networkText = (TextView) lockView.findViewById(R.id.txt_network);
        batteryText = (TextView) lockView.findViewById(R.id.txt_bettery);
        batteryIcon = (ImageView) lockView.findViewById(R.id.img_bettery);
        viewPager = (MyViewPager) lockView.findViewById(R.id.my_viewpager);
        blurringView = (BlurringView) lockView.findViewById(R.id.my_blurring_view);
        
        loadBackground();
    }

    /**
     * The stored value "0" means unset. Order of preference: an asset named by imageid, then a
     * file at ImagePath, then the bundled bg/bg01.jpg. Each branch points the blurring view at the
     * same backgroundFrame.
     */
    private void loadBackground() {
        if (!LockPrefs.loadString(appContext, "imageid").equalsIgnoreCase("0")) {
            Bitmap bitmap = loadBitmap(appContext, LockPrefs.loadString(appContext, "imageid"));
            blurBackground.setBitmapBackground(bitmap);
            
            blurringView.setBlurredView(backgroundFrame);
            
        } else if (!LockPrefs.loadString(appContext, "ImagePath").equalsIgnoreCase("0")) {
            String imagePath = LockPrefs.loadString(appContext, "ImagePath");
            blurBackground.setBitmapBackground(BitmapFactory.decodeFile(imagePath));
            
            blurringView.setBlurredView(backgroundFrame);
        } else {
            Bitmap bitmap = loadBitmap(appContext, "bg/bg01.jpg");
            blurBackground.setBitmapBackground(bitmap);
            
            blurringView.setBlurredView(backgroundFrame);
        }
    }
    
    @SuppressLint("InlinedApi")
	private WindowManager.LayoutParams createLayoutParams() {
    	// Width takes the smaller display side and height the larger, so the window is always
    	// portrait-sized whatever the current rotation. For example, 1920x1080 metrics give 1080
    	// by 1920. When a navigation bar exists, its height is added so the overlay extends under
    	// it. The two branches differ only in that height.
    	final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (DisplayHelper.hasNavigationBar(appContext, windowManager)) {
        	
        	DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
        	
            params.y = 0;
            params.width = Math.min(metrics.widthPixels, metrics.heightPixels);
            params.height = Math.max(metrics.widthPixels, metrics.heightPixels) + DisplayHelper.getNavigationBarHeight();
            params.gravity = Gravity.TOP;
            params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
            params.format = PixelFormat.TRANSLUCENT;
            
        } else {

        	DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
        	
            params.y = 0;
            params.width = Math.min(metrics.widthPixels, metrics.heightPixels);
            params.height = Math.max(metrics.widthPixels, metrics.heightPixels);
            params.gravity = Gravity.TOP;
            params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
            params.format = PixelFormat.TRANSLUCENT;
            
        }
        
        return params;
    }

    public static LockViewService getInstance() {
        return instance;
    }

    /**
     * Showing sets the running pref to "Yes". If the views already exist, it resets them to the
     * resting state: page 1, opaque background, no blur. Otherwise it inflates and adds the view
     * again. Hiding sets the pref to "No", releases the camera held by UnlockLayout and resets the
     * page and blur. That path needs UnlockLayout's instance and lockView to be non-null.
     */
    public void setLockShown(boolean visibility) {
    	if (visibility) {
    		
    		LockPrefs.saveString(appContext, "VIEWSERVICE_RUNNING", "Yes");
    		
    		if (this.lockView != null && this.viewPager != null
    				&& this.backgroundFrame != null) {
    			
    			lockView.setVisibility(View.VISIBLE);
    			viewPager.setCurrentItem(1);
    			backgroundFrame.setAlpha(1.0f);
    			blurringView.setAlpha(0);
    			
    		} else {
    			
                inflateLockView();
                addLockView();
                
    		}
    		
    		applySystemUiFlags();
    		
    	} else {
    		
    		LockPrefs.saveString(appContext, "VIEWSERVICE_RUNNING", "No");
    		
    		UnlockLayout.getInstance().releaseCamera();
    		
    		lockView.setVisibility(View.GONE);
    		viewPager.setCurrentItem(1);
    		blurringView.setAlpha(0);
    		
    	}
    }
    
    /**
     * Unlike setLockShown, this only toggles visibility and leaves the running pref and pager page
     * untouched. When showing, it collapses UnlockLayout's sliding panel if that layout exists,
     * then reapplies the immersive flags.
     */
    public void setPanelVisible(boolean visibility) {
    	
    	if (visibility) {
    		if (lockView != null)
        		lockView.setVisibility(View.VISIBLE);
        	
        	if (UnlockLayout.getInstance() != null)
        		UnlockLayout.getInstance().slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        	
        	applySystemUiFlags();
    	} else {
    		lockView.setVisibility(View.GONE);
    	}
    }

    /**
     * Returns null if the asset cannot be opened or read. BitmapFactory treats an inSampleSize of
     * 0 like 1, so the image is decoded at full size.
     */
    public Bitmap loadBitmap(Context context, String picName) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        try {
            istr = assetManager.open(picName);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 0;
            bitmap = BitmapFactory.decodeStream(istr, null, opts);
            istr.close();
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }
}
