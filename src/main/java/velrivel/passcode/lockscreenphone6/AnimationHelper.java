package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {
	
 /**
  * Plays R.anim.shake together with a 500 ms vibration, so the caller's context must allow
  * vibration.
  */
 public static void shakeView(Context context, View view) {
  Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
  view.startAnimation(shake);
  VibrationHelper.vibrateLong(context);
 }
 
 public static void playZoomAnimation(Context context,View view){
  Animation zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
  Animation zoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
  view.startAnimation(zoomOut);
  view.startAnimation(zoomIn);
 }
 
}
