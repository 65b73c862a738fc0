/*
 * Reads and changes device settings for the lock screen: brightness, auto-rotate, ringer mode,
 * Wi-Fi and Bluetooth. Each method fetches its system service or content resolver per call, so the
 * class keeps no state besides one Handler. The setters write system settings directly and need
 * the matching permissions.
 */
package velrivel.passcode.lockscreenphone6;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class SystemSettings {
	/**
	 * Created when the class loads, so it posts to the Looper of the thread that first touches the
	 * class.
	 */
	static Handler handler = new Handler();
	public static int getScreenBrightness(Context context){
		int brightness=0;
		try {
			brightness=Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			// An unset brightness reports 0.
			return 0;
		}
		return brightness;
	}
	/**
	 * context must be an Activity, because its window is changed. The setting is stored as 0 to
	 * 255 and mapped to the window's 0 to 1 scale, so 255 gives 1.0 and 128 about 0.502.
	 */
	public static void setScreenBrightness(final Context context,final int brightness){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// run is called directly, so the body executes on the handler's thread rather than
				// on a separate one.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
						Window window = ((Activity)context).getWindow();
						WindowManager.LayoutParams lp = window.getAttributes();
						lp.screenBrightness = brightness / (float)255;
						window.setAttributes(lp);

						
					}
				}).run();
			}
		});
		

	}
	
	public static boolean isAutoRotateEnabled(Context context){
	    // Missing values count as off, since the default is 0.
	    return Settings.System.getInt(context.getContentResolver(), 
	    		Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}
	public static void setAutoRotate(Context context,boolean enable){
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enable ? 1 : 0);
	}
	public static boolean hasFlash(PackageManager packageManager){
		return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}
	public static boolean isSilentMode(Context context){
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
	}	 
	public static void setSilentMode(Context context,boolean enabled){

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if(enabled){
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}else{
			// Turning silent off always selects normal mode, not any vibrate mode active before.
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
	}
	
	  public static boolean isWifiEnabled(Context context) {
	    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    return wifi.isWifiEnabled();
	  }
	  public static void setWifi(Context context,boolean enabled){
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Changes state only when it differs from the request.
        if(enabled&&!wifi.isWifiEnabled()){
        	wifi.setWifiEnabled(true);
        }else if(!enabled&&wifi.isWifiEnabled()){
        	wifi.setWifiEnabled(false);
        }
	}
	  
   public static boolean setBluetooth(boolean enable) {
        boolean bluetoothState = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled = bluetoothAdapter.isEnabled();
        
        if (enable && !isEnabled) {
            bluetoothState = bluetoothAdapter.enable(); 
        }
        else if (!enable && isEnabled) {
            bluetoothState = bluetoothAdapter.disable();
        }
        else {
            // No need to change bluetooth state
            bluetoothState = true;
        }
        
        return bluetoothState;
    }
	
}
