/*
 * Asks the user to re-enter a four-digit code passed in the "Passcode" extra and, on a match,
 * stores it as the lock passcode. setContentView() in onCreate triggers onContentChanged(), which
 * wires the keypad and loads the background before the expected code is read. Digit presses fill
 * the dot row through addDigit() and updateDots(). Done runs checkPasscode(), which either clears
 * for a retry or saves the code, refreshes a live lock keypad and finishes with result 11. Cancel
 * finishes with 10 and Back with 12, leaving preferences untouched; an interstitial ad requested
 * at start is shown after a save only if it has loaded.
 */
package velrivel.passcode.lockscreenphone6;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.io.InputStream;

public class SetCPasscodeActivity extends Activity implements View.OnClickListener {

    private ImageView backgroundImage;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    private CustomShapeNum keyButton1;
    private CustomShapeNum keyButton2;
    private CustomShapeNum keyButton3;
    private CustomShapeNum keyButton4;
    private CustomShapeNum keyButton5;
    private CustomShapeNum keyButton6;
    private CustomShapeNum keyButton7;
    private CustomShapeNum keyButton8;
    private CustomShapeNum keyButton9;
    private Button zeroButton;
    private TextView doneText;
    private TextView cancelText;
    private RelativeLayout passLayout;

    /**
     * Code to confirm, taken from the launching intent; it is null when that extra is absent, and
     * then no entry can match.
     */
    private String expectedPasscode = "";
    /**
     * Digits typed so far, capped at four by addDigit().
     */
    private String enteredPasscode = "";
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cpasscode);
        // Read after setContentView, whose onContentChanged() callback has already bound the
        // views.
        expectedPasscode = getIntent().getStringExtra("Passcode");
        loadInterstitialAd();
    }

    /**
     * Loading is asynchronous and every listener callback is empty, so readiness is checked later
     * through isAdLoaded().
     */
    private void loadInterstitialAd() {
        String placementId = getResources().getString(R.string.facebook_int);
        interstitialAd = new InterstitialAd(this, placementId);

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

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });


        interstitialAd.loadAd();
    }

    private void showInterstitialAd() {
        // Nothing is shown if the ad has not finished loading or failed to load.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        passLayout = (RelativeLayout) findViewById(R.id.rll_pass);
        backgroundImage = (ImageView) findViewById(R.id.img_background);
        dot1 = (ImageView) findViewById(R.id.img_dot1);
        dot2 = (ImageView) findViewById(R.id.img_dot2);
        dot3 = (ImageView) findViewById(R.id.img_dot3);
        dot4 = (ImageView) findViewById(R.id.img_dot4);

        keyButton1 = (CustomShapeNum) findViewById(R.id.btn_num1);
        keyButton2 = (CustomShapeNum) findViewById(R.id.btn_num2);
        keyButton3 = (CustomShapeNum) findViewById(R.id.btn_num3);
        keyButton4 = (CustomShapeNum) findViewById(R.id.btn_num4);
        keyButton5 = (CustomShapeNum) findViewById(R.id.btn_num5);
        keyButton6 = (CustomShapeNum) findViewById(R.id.btn_num6);
        keyButton7 = (CustomShapeNum) findViewById(R.id.btn_num7);
        keyButton8 = (CustomShapeNum) findViewById(R.id.btn_num8);
        keyButton9 = (CustomShapeNum) findViewById(R.id.btn_num9);
        zeroButton = (Button) findViewById(R.id.btn_num0);

        doneText = (TextView) findViewById(R.id.txt_done);
        cancelText = (TextView) findViewById(R.id.txt_cancel);

        keyButton1.setOnClickListener(this);
        keyButton2.setOnClickListener(this);
        keyButton3.setOnClickListener(this);
        keyButton4.setOnClickListener(this);
        keyButton5.setOnClickListener(this);
        keyButton6.setOnClickListener(this);
        keyButton7.setOnClickListener(this);
        keyButton8.setOnClickListener(this);
        keyButton9.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        doneText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        loadBackground();
    }

    /**
     * Background source, in order: the asset named by "imageid", then the image file at
     * "ImagePath", then bg/bg01.jpg. The value "0" marks a preference as unset.
     */
    private void loadBackground() {
        // An "imageid" value is treated as a path inside the app's assets.
        if (!LockPrefs.loadString(this, "imageid").equalsIgnoreCase("0")) {
            Bitmap bitmap = loadAssetBitmap(this, LockPrefs.loadString(this, "imageid"));
            backgroundImage.setImageBitmap(bitmap);
        } else if (!LockPrefs.loadString(this, "ImagePath").equalsIgnoreCase("0")) {
            // decodeFile returns null when the file is missing or cannot be decoded, which leaves
            // the view without an image.
            Bitmap bitmap = BitmapFactory.decodeFile(LockPrefs.loadString(this, "ImagePath"));
            backgroundImage.setImageBitmap(bitmap);
        } else {
            Bitmap bitmap = loadAssetBitmap(this, "bg/bg01.jpg");
            backgroundImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Decodes the Base64 text with default flags into bytes, then into a bitmap; BitmapFactory
     * returns null when the bytes are not a decodable image.
     */
    public Bitmap decodeBase64Bitmap(String base64Image) {
        byte[] decodedBytes = Base64.decode(base64Image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Returns null when the asset cannot be opened or read, because the IOException is caught and
     * dropped.
     */
    public Bitmap loadAssetBitmap(Context context, String bitmapName) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(bitmapName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory treats any inSampleSize of 1 or less as 1, so the image is decoded at
            // full size.
            options.inSampleSize = 0;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Each control maps to one branch of this else-if chain; clicks from any other view do
        // nothing.
        if (v == keyButton1) {
            addDigit("1");
        } else if (v == keyButton2) {
            addDigit("2");
        } else if (v == keyButton3) {
            addDigit("3");
        } else if (v == keyButton4) {
            addDigit("4");
        } else if (v == keyButton5) {
            addDigit("5");
        } else if (v == keyButton6) {
            addDigit("6");
        } else if (v == keyButton7) {
            addDigit("7");
        } else if (v == keyButton8) {
            addDigit("8");
        } else if (v == keyButton9) {
            addDigit("9");
        } else if (v == zeroButton) {
            addDigit("0");
        } else if (v == doneText) {
            checkPasscode();
        } else if (v == cancelText) {
            cancel();
        }
    }

    public void addDigit(final String digit) {
        // Same four-digit cap as the lock keypad: "1234" plus another press only shows the toast.
        // Unlike that keypad, the fourth digit does not trigger a check; only Done does.
        if (enteredPasscode.length() > 3) {
            Toast.makeText(getApplicationContext(), "4 Digit Only", Toast.LENGTH_SHORT).show();
        } else {
            enteredPasscode += digit;
            updateDots(enteredPasscode);
        }
    }

    /**
     * A case-insensitive match goes to onPasscodeMatched(). A mismatch shakes the row and clears
     * the entry, so the user retypes all four digits.
     */
    public void checkPasscode() {
        // equalsIgnoreCase returns false for a null argument, so a missing extra always leads to
        // the mismatch branch.
        if (enteredPasscode.equalsIgnoreCase(expectedPasscode)) {
            onPasscodeMatched();
        } else {
            AnimationHelper.shakeView(this, passLayout);
            enteredPasscode = "";
            updateDots(enteredPasscode);
        }
    }

    /**
     * Saves the code, marks a passcode as set and refreshes a live lock keypad before returning
     * 11.
     */
    protected void onPasscodeMatched() {
        // "SetPasscode" is saved before refreshVisibility() runs, because that method reads it to
        // decide whether the live keypad's inner area shows.
        LockPrefs.saveString(this, "SetPasscode", "Yes");
        LockPrefs.saveString(this, "Passcode", enteredPasscode);
        if (PasscodeLayout.getInstance() != null) {
            PasscodeLayout.getInstance().refreshVisibility();
        }
        // The result is set before finish() so the caller receives 11 with the original intent as
        // its data.
        setResult(11, getIntent());
        finish();
        showInterstitialAd();
    }

    public void cancel() {
        // Result 10 is for Cancel, against 12 for Back and 11 for success; the stored passcode is
        // left as it was.
        setResult(10, getIntent());
        finish();
    }

    /**
     * Called directly from click handlers on the UI thread. Length 0 resets all four dots; length
     * n fills only dot n, so after "58" dot1 and dot2 are filled by two successive calls. Each
     * call decodes the resource again.
     */
    private void updateDots(String passcode) {
        if (passcode.length() == 0) {
            Bitmap dotBmp = BitmapFactory.decodeResource(getResources(), R.drawable.open_dot);
            dot1.setImageBitmap(dotBmp);
            dot2.setImageBitmap(dotBmp);
            dot3.setImageBitmap(dotBmp);
            dot4.setImageBitmap(dotBmp);
        }
        if (passcode.length() == 1) {
            Bitmap dotBmp = BitmapFactory.decodeResource(getResources(), R.drawable.feelpass);
            dot1.setImageBitmap(dotBmp);
        }
        if (passcode.length() == 2) {
            Bitmap dotBmp = BitmapFactory.decodeResource(getResources(), R.drawable.feelpass);
            dot2.setImageBitmap(dotBmp);
        }
        if (passcode.length() == 3) {
            Bitmap dotBmp = BitmapFactory.decodeResource(getResources(), R.drawable.feelpass);
            dot3.setImageBitmap(dotBmp);
        }
        if (passcode.length() == 4) {
            Bitmap dotBmp = BitmapFactory.decodeResource(getResources(), R.drawable.feelpass);
            dot4.setImageBitmap(dotBmp);
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes with 12 and changes no preference.
        setResult(12, getIntent());
        finish();
    }
}
