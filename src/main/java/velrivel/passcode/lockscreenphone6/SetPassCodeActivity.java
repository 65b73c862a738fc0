/*
 * Collects a four-digit passcode on a keypad, shows progress with four dot images and passes the
 * digits to SetCPasscodeActivity for the next step. The setContentView call in onCreate triggers
 * onContentChanged, which looks up the views, sends every key plus Clear and Next to the shared
 * onClick, and draws a background chosen from LockPrefs values. The passCode field is the only
 * entry state, and appendDigit, clearPasscode and updateDots keep the dots in step with its
 * length. Result codes 10 and 11 from the next screen are passed back to this activity's caller,
 * which then ends; Back reports 10 and may show an interstitial ad that starts loading in
 * onCreate.
 */
package velrivel.passcode.lockscreenphone6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;

public class SetPassCodeActivity extends Activity implements View.OnClickListener
{
    /**
     * Digits entered so far, always 0 to 4 characters long: appendDigit refuses a fifth digit and
     * clearPasscode resets it to empty.
     */
    private String passCode = "";
    private ImageView imgBackground;
    private TextView txtPass;
    private ImageView imgDot1;
    private ImageView imgDot2;
    private ImageView imgDot3;
    private ImageView imgDot4;
    private CustomShapeNum btnNum1, btnNum2, btnNum3;
    private CustomShapeNum btnNum4, btnNum5, btnNum6;
    private CustomShapeNum btnNum7, btnNum8, btnNum9;
    private Button btnNum0;
    private TextView txtNext;
    private TextView txtClear;
	private InterstitialAd interstitialAd;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, so views and listeners are ready before
        // setupViews and ad loading run.
        setContentView(R.layout.activity_set_passcode);
        this.setupViews();
        loadInterstitialAd();
    }
    
    /**
     * Shows the interstitial only once it has finished loading, otherwise finishes at once. In
     * both cases the caller, onBackPressed, then calls finish itself.
     */
    private void showAdOrExit() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
        	
        	interstitialAd.show();
        	
        } else {
            finish();
        }
    }  
    
    /**
     * Loading is asynchronous and isLoaded stays false until it completes, so an early Back press
     * exits without an ad. The emulator is registered as a test device for the request.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_int));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onContentChanged() 
    {
        super.onContentChanged();

        this.imgBackground = (ImageView)findViewById(R.id.img_background);
        this.txtPass = (TextView)findViewById(R.id.txt_pass);
        this.imgDot1 = (ImageView)findViewById(R.id.img_dot1);
        this.imgDot2 = (ImageView)findViewById(R.id.img_dot2);
        this.imgDot3 = (ImageView)findViewById(R.id.img_dot3);
        this.imgDot4 = (ImageView)findViewById(R.id.img_dot4);
        // These casts require the layout to declare each id with this view type; a mismatch throws
        // ClassCastException here.
        this.btnNum1 = (CustomShapeNum)findViewById(R.id.btn_num1);
        this.btnNum2 = (CustomShapeNum)findViewById(R.id.btn_num2);
        this.btnNum3 = (CustomShapeNum)findViewById(R.id.btn_num3);
        this.btnNum4 = (CustomShapeNum)findViewById(R.id.btn_num4);
        this.btnNum5 = (CustomShapeNum)findViewById(R.id.btn_num5);
        this.btnNum6 = (CustomShapeNum)findViewById(R.id.btn_num6);
        this.btnNum7 = (CustomShapeNum)findViewById(R.id.btn_num7);
        this.btnNum8 = (CustomShapeNum)findViewById(R.id.btn_num8);
        this.btnNum9 = (CustomShapeNum)findViewById(R.id.btn_num9);
        this.btnNum0 = (Button)findViewById(R.id.btn_num0);
        this.txtNext = (TextView)findViewById(R.id.txt_next);
        this.txtClear = (TextView)findViewById(R.id.txt_clear);

        // All twelve controls share this activity as listener, and onClick tells them apart by
        // reference.
        this.btnNum1.setOnClickListener(this);
        this.btnNum2.setOnClickListener(this);
        this.btnNum3.setOnClickListener(this);
        this.btnNum4.setOnClickListener(this);
        this.btnNum5.setOnClickListener(this);
        this.btnNum6.setOnClickListener(this);
        this.btnNum7.setOnClickListener(this);
        this.btnNum8.setOnClickListener(this);
        this.btnNum9.setOnClickListener(this);
        this.btnNum0.setOnClickListener(this);
        this.txtClear.setOnClickListener(this);
        this.txtNext.setOnClickListener(this);
        loadBackground();
    }
    private void loadBackground(){
		// The stored value "0" means a preference is unset. An asset image id wins over the
		// gallery image file, and the bundled default is used only when both are "0".
		if(!LockPrefs.loadString(this, "imageid").equalsIgnoreCase("0")){
			// loadAssetBitmap returns null when the asset can't be opened, which leaves the
			// background view with no image.
			Bitmap bitmap = loadAssetBitmap(this,LockPrefs.loadString(this, "imageid"));
			this.imgBackground.setImageBitmap(bitmap);
		}else
			if(!LockPrefs.loadString(this, "ImagePath").equalsIgnoreCase("0")){
                // decodeFile returns null for a missing or undecodable file, again leaving the
                // background empty.
                Bitmap bitmap = BitmapFactory.decodeFile(LockPrefs.loadString(this, "ImagePath"));
                this.imgBackground.setImageBitmap(bitmap);
			}else{
	            Bitmap bitmap = loadAssetBitmap(this,"bg/bg01.jpg");
	            this.imgBackground.setImageBitmap(bitmap);
	        }
	}
	
	
	public Bitmap decodeBase64Bitmap(String base64Str)
	{
	    // Malformed Base64 throws IllegalArgumentException, and bytes that are not an image make
	    // decodeByteArray return null.
	    byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
	    return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
	}

	
	/**
	 * Opens a path relative to the assets root and decodes it at full size, since an inSampleSize
	 * below 1 is treated as 1. Returns null on IOException, which the empty catch swallows.
	 */
	public Bitmap loadAssetBitmap(Context context, String name)
	{
	    Bitmap bitmap = null;
	    AssetManager assetManager = context.getAssets();
	    InputStream istr;
	
	    try
	    {
	        istr = assetManager.open(name);
	        BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 0;
		    bitmap = BitmapFactory.decodeStream(istr, null, options);
		    istr.close();
	    }
	    catch (IOException e)
	    {
	
	    }
	
	    return bitmap;
	}

    @Override
    public void onClick(View view)
    {
        // Each branch compares the clicked view with a stored field, so a view not listed here is
        // ignored.
        if( view == this.btnNum1 )
        {
            this.appendDigit("1");
        }
        else if( view == this.btnNum2 )
        {
            this.appendDigit("2");
        }
        else if( view == this.btnNum3 )
        {
            this.appendDigit("3");
        }
        else if( view == this.btnNum4 )
        {
            this.appendDigit("4");
        }
        else if( view == this.btnNum5 )
        {
            this.appendDigit("5");
        }
        else if( view == this.btnNum6 )
        {
            this.appendDigit("6");
        }
        else if( view == this.btnNum7 )
        {
            this.appendDigit("7");
        }
        else if( view == this.btnNum8 )
        {
            this.appendDigit("8");
        }
        else if( view == this.btnNum9 )
        {
            this.appendDigit("9");
        }
        else if( view == this.btnNum0 )
        {
            this.appendDigit("0");
        }
        else if( view == this.txtClear )
        {
            this.clearPasscode();
        }
        else if( view == this.txtNext )
        {
            this.goToNextStep();
        }
    }

    private void setupViews()
    {
    }

    public void appendDigit(String number)
    {
        // A length above 3 means four digits are already in. Example: at "1234", pressing 5 only
        // shows the toast. At "12", pressing 5 makes "125", and updateDots fills dot 3.
        if( this.passCode.length() > 3)
        {
            Toast.makeText( this.getApplicationContext(), "4 Digit Only", Toast.LENGTH_SHORT).show();
        }
        else
        {
            this.passCode = this.passCode + number;

            this.updateDots(this.passCode);
        }
    }

    /**
     * Fills only the dot whose position equals the new length, and length 0 resets all four to
     * open. This works because digits are added one at a time and cleared all at once; no path
     * empties a single dot.
     */
    private void updateDots(String input)
    {

        if( input.length() == 0 )
        {

        	// The cast requires the drawable to be a bitmap; another drawable type throws
        	// ClassCastException.
        	Bitmap bMap = ((BitmapDrawable)getResources().getDrawable(R.drawable.open_dot)).getBitmap(); 

            this.imgDot1.setImageBitmap(bMap);
            this.imgDot2.setImageBitmap(bMap);
            this.imgDot3.setImageBitmap(bMap);
            this.imgDot4.setImageBitmap(bMap);
        }

        if( input.length() == 1 )
        {
        	Bitmap bMap = ((BitmapDrawable)getResources().getDrawable(R.drawable.feelpass)).getBitmap(); 

            this.imgDot1.setImageBitmap(bMap);
        }

        if( input.length() == 2 )
        {
        	Bitmap bMap = ((BitmapDrawable)getResources().getDrawable(R.drawable.feelpass)).getBitmap(); 

            this.imgDot2.setImageBitmap(bMap);
        }

        if( input.length() == 3 )
        {
        	

        	Bitmap bMap = ((BitmapDrawable)getResources().getDrawable(R.drawable.feelpass)).getBitmap(); 

            this.imgDot3.setImageBitmap(bMap);
        }

        if( input.length() == 4 )
        {
        	Bitmap bMap = ((BitmapDrawable)getResources().getDrawable(R.drawable.feelpass)).getBitmap(); 

            this.imgDot4.setImageBitmap(bMap);
        }
    }

    public void clearPasscode()
    {
        this.passCode = "";
        this.updateDots(this.passCode);
    }

    public void goToNextStep()
    {
        // Because appendDigit caps entry at four digits, this check lets Next proceed only at
        // exactly four.
        if( this.passCode.length() < 4)
        {
            Toast.makeText( this.getApplicationContext(), "4 Digit Only", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = new Intent(this, SetCPasscodeActivity.class);
            // The digits travel under the extra key "Passcode". onActivityResult ignores request
            // code 11 and acts on the result code alone.
            intent.putExtra("Passcode", this.passCode);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.startActivityForResult(intent, 11);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 10 and 11 are handed to this activity's caller together with its original
        // intent, and the activity finishes. Any other result code leaves this screen open with
        // passCode unchanged.
        if (resultCode == 10) {
            this.setResult(10, this.getIntent());
            this.finish();
        } else if(resultCode == 11) {
            this.setResult(11, this.getIntent());
            this.finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back reports 10, the same code forwarded in onActivityResult, so the caller sees one
        // result code whether the user backs out here or on the next screen.
        this.setResult(10, this.getIntent());
        showAdOrExit();
        this.finish();
    }
}
