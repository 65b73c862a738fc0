/*
 * A lock-screen keypad view that collects a four-digit code, shows progress as four dots and
 * unlocks when the code matches the saved "Passcode" preference. create() inflates the single
 * static instance and stores the parent and context that show(), hide() and the key handlers rely
 * on, so it must run first. Each key press goes through keypadListener to addDigit(),
 * clearPasscode() or openEmergency(). Each change to the digits reaches updateDots(), which posts
 * the dot redraw and, on the fourth digit, the check. A wrong code shakes the row and resets; a
 * right one plays an optional sound, resets, and tells LockViewService and LockActivity to unlock.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PasscodeLayout extends RelativeLayout {

    /**
     * The most recently inflated keypad, replaced by each create() call; other classes reach it
     * through getInstance(), for example to refresh visibility after a passcode is set.
     */
    private static PasscodeLayout instance;
    /**
     * Parent that show() adds this view to and hide() removes it from; set only by create().
     */
    private static ViewGroup parentView;
    /**
     * Context used for preferences, toasts, vibration, animations and activity starts; it is null
     * until create() runs, so every method that reads it needs that call first.
     */
    private static Context appContext;

    private CustomShapeNum button1;
    private CustomShapeNum button2;
    private CustomShapeNum button3;
    private CustomShapeNum button4;
    private CustomShapeNum button5;
    private CustomShapeNum button6;
    private CustomShapeNum button7;
    private CustomShapeNum button8;
    private CustomShapeNum button9;
    private CustomButton zeroButton;
    private TextView clearText;
    private TextView emergencyText;
    private TextView passText;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    private RelativeLayout passLayout;
    private RelativeLayout visibilityLayout;
    /**
     * A no-argument Handler binds to the looper of the constructing thread, so posted redraws run
     * there; each constructor recreates it.
     */
    private Handler handler = new Handler();

    /**
     * Digits typed so far, zero to four characters; addDigit() refuses a fifth, and the
     * fourth-digit check resets it to empty.
     */
    private String enteredPasscode = "";

    public PasscodeLayout(Context context) {
        super(context);
        enteredPasscode = "";
        handler = new Handler();
    }

    public PasscodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        enteredPasscode = "";
        handler = new Handler();
    }

    public PasscodeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        enteredPasscode = "";
        handler = new Handler();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation finishes, so every field below is null before
        // this method runs.
        passLayout = (RelativeLayout) findViewById(R.id.rll_layout_passcode_pass);
        visibilityLayout = (RelativeLayout) findViewById(R.id.rll_layout_passcode_showhide);
        dot1 = (ImageView) findViewById(R.id.img_layout_passcode_dot1);
        dot2 = (ImageView) findViewById(R.id.img_layout_passcode_dot2);
        dot3 = (ImageView) findViewById(R.id.img_layout_passcode_dot3);
        dot4 = (ImageView) findViewById(R.id.img_layout_passcode_dot4);

        button1 = (CustomShapeNum) findViewById(R.id.btn_layout_passcode_num1);
        button2 = (CustomShapeNum) findViewById(R.id.btn_layout_passcode_num2);
        button3 = (CustomShapeNum) findViewById(R.id.btn_layout_passcode_num3);
        button4 = (CustomShapeNum) findViewById(R.id.btn_layout_passcode_num4);
        button5 = (CustomShapeNum) findViewById(R.id.btn_layout_passcode_num5);
        button6 = (CustomShapeNum) findViewById(R.id.btn_layout_passcode_num6);
        button7 = (CustomShapeNum) findViewById(R.id.btn_layout_passcode_num7);
        button8 = (CustomShapeNum) findViewById(R.id.btn_layout_passcode_num8);
        button9 = (CustomShapeNum) findViewById(R.id.btn_layout_passcode_num9);
        zeroButton = (CustomButton) findViewById(R.id.btn_layout_passcode_num0);

        clearText = (TextView) findViewById(R.id.txv_layout_passcode_clear);
        emergencyText = (TextView) findViewById(R.id.txv_layout_passcode_emergency);
        passText = (TextView) findViewById(R.id.txv_layout_passcode_pass);

        // One shared listener serves all twelve controls and tells them apart by identity inside
        // keypadListener.
        button1.setOnClickListener(keypadListener);
        button2.setOnClickListener(keypadListener);
        button3.setOnClickListener(keypadListener);
        button4.setOnClickListener(keypadListener);
        button5.setOnClickListener(keypadListener);
        button6.setOnClickListener(keypadListener);
        button7.setOnClickListener(keypadListener);
        button8.setOnClickListener(keypadListener);
        button9.setOnClickListener(keypadListener);
        zeroButton.setOnClickListener(keypadListener);
        emergencyText.setOnClickListener(keypadListener);
        clearText.setOnClickListener(keypadListener);
    }

    public void addDigit(String digit) {
        // A length above 3 means four digits are already in, so a fifth press only shows a toast;
        // for example "1234" plus "5" leaves the code unchanged.
        if (enteredPasscode.length() > 3) {
            Toast.makeText(appContext, "4 Digit Only", Toast.LENGTH_SHORT).show();
        } else {
            enteredPasscode += digit;
            // The updated string goes to updateDots(), which also performs the unlock check once
            // the length reaches 4.
            updateDots(enteredPasscode);
            // Vibration runs only when the "Vibrate" preference equals "Yes" ignoring case; any
            // other value skips it.
            if (LockPrefs.loadString(appContext, "Vibrate").equalsIgnoreCase("Yes")) {
                VibrationHelper.vibrateShort(appContext);
            }
        }
    }

    /**
     * Wipes every typed digit at once, not just the last one, and redraws all four dots as open; a
     * long vibration marks it, against the short one per digit.
     */
    private void clearPasscode() {
        enteredPasscode = "";
        updateDots(enteredPasscode);
        if (LockPrefs.loadString(appContext, "Vibrate").equalsIgnoreCase("Yes")) {
            VibrationHelper.vibrateLong(appContext);
        }
    }

    private void openEmergency() {
        // Reuses a running ActionActivity when one exists; otherwise starts it with the
        // "key_start" extra set to "emergency".
        if (ActionActivity.getInstance() != null) {
            ActionActivity.getInstance().showEmergency();
        } else {
            Intent emergencyIntent = new Intent(appContext, ActionActivity.class);
            // NEW_TASK is required because appContext may not be an Activity, and starting an
            // activity from a non-Activity context needs this flag.
            emergencyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emergencyIntent.putExtra("key_start", "emergency");
            appContext.startActivity(emergencyIntent);
        }
    }

    /**
     * Redraws the dot row for a given code length: length 0 resets all four to open, while lengths
     * 1 to 4 fill and zoom only the dot at that position and rely on earlier calls having filled
     * the ones before it. For example typing "7" then "3" fills dot1 on the first call and dot2 on
     * the second.
     */
    private void updateDots(final String passcode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Because run() is called below rather than start(), this body executes
                // synchronously inside the posted message on the handler's thread, and no second
                // thread begins.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (passcode.length() == 0) {
                            Drawable drawable = getResources().getDrawable(R.drawable.open_dot);
                            Bitmap dotBmp = ((BitmapDrawable) drawable).getBitmap();
                            dot1.setImageBitmap(dotBmp);
                            dot2.setImageBitmap(dotBmp);
                            dot3.setImageBitmap(dotBmp);
                            dot4.setImageBitmap(dotBmp);
                        }
                        if (passcode.length() == 1) {
                            Drawable drawable = getResources().getDrawable(R.drawable.feelpass);
                            Bitmap dotBmp = ((BitmapDrawable) drawable).getBitmap();
                            dot1.setImageBitmap(dotBmp);
                            AnimationHelper.playZoomAnimation(appContext, dot1);
                        }
                        if (passcode.length() == 2) {
                            Drawable drawable = getResources().getDrawable(R.drawable.feelpass);
                            Bitmap dotBmp = ((BitmapDrawable) drawable).getBitmap();
                            dot2.setImageBitmap(dotBmp);
                            AnimationHelper.playZoomAnimation(appContext, dot2);
                        }
                        if (passcode.length() == 3) {
                            Drawable drawable = getResources().getDrawable(R.drawable.feelpass);
                            Bitmap dotBmp = ((BitmapDrawable) drawable).getBitmap();
                            dot3.setImageBitmap(dotBmp);
                            AnimationHelper.playZoomAnimation(appContext, dot3);
                        }
                        if (passcode.length() == 4) {
                            Drawable drawable = getResources().getDrawable(R.drawable.feelpass);
                            Bitmap dotBmp = ((BitmapDrawable) drawable).getBitmap();
                            dot4.setImageBitmap(dotBmp);
                            AnimationHelper.playZoomAnimation(appContext, dot4);
                            // Compares the field, not the passcode parameter, with the saved
                            // "Passcode" ignoring case; a mismatch shakes the row, vibrates if
                            // enabled and resets to empty.
                            if (!enteredPasscode.equalsIgnoreCase(LockPrefs.loadString(appContext, "Passcode"))) {
                                try {
                                    AnimationHelper.shakeView(appContext, passLayout);
                                    if (LockPrefs.loadString(appContext, "Vibrate").equalsIgnoreCase("Yes")) {
                                        VibrationHelper.vibrateLong(appContext);
                                    }
                                    // Clearing the field and calling updateDots("") posts a
                                    // further message that reopens all four dots, ready for a
                                    // fresh attempt.
                                    enteredPasscode = "";
                                    updateDots(enteredPasscode);
                                } catch (Exception e) {
                                }
                            } else {
                                // The unlock sound plays only when "Screen_Sound" is "Yes";
                                // MediaPlayer.create can return null, so the player is started
                                // only when non-null, and it releases itself on completion.
                                if (LockPrefs.loadString(appContext, "Screen_Sound").equalsIgnoreCase("Yes")) {
                                    MediaPlayer mediaPlayer = MediaPlayer.create(appContext, R.raw.screen_sound);
                                    if (mediaPlayer != null) {
                                        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                        mediaPlayer.start();
                                    }
                                }
                                enteredPasscode = "";
                                updateDots(enteredPasscode);
                                // Both unlock targets are optional: each is notified only if its
                                // static instance exists, so a match works with either, both or
                                // neither running.
                                if (LockViewService.getInstance() != null) {
                                    LockViewService.getInstance().setLockShown(false);
                                }
                                if (LockActivity.getInstance() != null) {
                                    LockActivity.getInstance().unlock();
                                }
                            }
                       }
                    }
                });
                thread.run();
            }
        });
    }

    /**
     * Inflates without attaching; show() adds the view later. The parent and context stored here
     * are used by every other method, so this must be called before show() or any key press.
     */
    public static PasscodeLayout create(Context context, ViewGroup parent) {
        // Passing the parent with attachToRoot false lets inflation use the parent's layout params
        // without adding the view; show() adds it later.
        instance = (PasscodeLayout) LayoutInflater.from(context).inflate(R.layout.layout_passcode, parent, false);
        parentView = parent;
        appContext = context;
        return instance;
    }

    /**
     * Returns null until create() has run.
     */
    public static PasscodeLayout getInstance() {
        return instance;
    }

    public void show() {
        // After attaching, focus and layout are requested so the newly added view is measured and
        // can take input.
        attachToParent();
        requestFocus();
        requestLayout();
    }

    private void attachToParent() {
        // Reads LockViewService's windowManager, so that service instance must exist whenever
        // show() is called; with a navigation bar present, the emergency and clear labels get a
        // 35dp bottom margin.
        if (DisplayHelper.hasNavigationBar(appContext, LockViewService.getInstance().windowManager)) {
            RelativeLayout.LayoutParams emerParams = (RelativeLayout.LayoutParams) emergencyText.getLayoutParams();
            emerParams.bottomMargin = DensityUtils.dpToPx(appContext, 35.0F);
            emergencyText.setLayoutParams(emerParams);
            RelativeLayout.LayoutParams clearParams = (RelativeLayout.LayoutParams) clearText.getLayoutParams();
            clearParams.bottomMargin = DensityUtils.dpToPx(appContext, 35.0F);
            clearText.setLayoutParams(clearParams);
        }
        // Visibility is refreshed after every attach, so each showing reflects the current
        // "SetPasscode" value.
        parentView.addView(this);
        refreshVisibility();
    }

    /**
     * The inner area is shown unless "SetPasscode" is "No" or "0" in any letter case; "Yes" or any
     * other value makes it visible.
     */
    public void refreshVisibility() {
        if (!LockPrefs.loadString(appContext, "SetPasscode").equalsIgnoreCase("No") &&
                !LockPrefs.loadString(appContext, "SetPasscode").equalsIgnoreCase("0")) {
            visibilityLayout.setVisibility(View.VISIBLE);
        } else {
            visibilityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches from the saved parent. The instance stays reachable through getInstance() and can
     * be shown again with show().
     */
    public void hide() {
        // The typed digits are kept, since enteredPasscode is not reset here.
        parentView.removeView(this);
        clearFocus();
    }

    /**
     * Matches the clicked view by reference: button1 is tested first and the rest in a run of
     * independent ifs, but the fields come from different ids, so at most one branch acts per
     * click.
     */
    public View.OnClickListener keypadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == button1) {
                addDigit("1");
            } else {
                if (v == button2) {
                    addDigit("2");
                }
                if (v == button3) {
                    addDigit("3");
                }
                if (v == button4) {
                    addDigit("4");
                }
                if (v == button5) {
                    addDigit("5");
                }
                if (v == button6) {
                    addDigit("6");
                }
                if (v == button7) {
                    addDigit("7");
                }
                if (v == button8) {
                    addDigit("8");
                }
                if (v == button9) {
                    addDigit("9");
                }
                if (v == zeroButton) {
                    addDigit("0");
                }
                if (v == clearText) {
                    clearPasscode();
                }
                // Opening the emergency screen leaves the typed digits untouched.
                if (v == emergencyText) {
                    openEmergency();
                }
            }
        }
    };
}
