/*
 * Plays view animations that give feedback: a shake paired with a long vibration, and a zoom-out
 * followed by a zoom-in. Both methods load their animations from resources on each call and start
 * them on the given view at once.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {
	
 public static void shakeView(Context context, View view) {
  Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
  view.startAnimation(shake);
  // The vibration starts right after the shake begins, so the two run together rather than one
  // after the other.
  VibrationHelper.vibrateLong(context);
 }
 
 /**
  * Zooms out, then back in once the zoom-out ends.
  */
 public static void playZoomAnimation(Context context,final View view){
  Animation zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
  final Animation zoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
  // The listener must be attached before zoomOut starts, or its end callback would not trigger the
  // zoom-in.
  zoomOut.setAnimationListener(new Animation.AnimationListener() {
   @Override
   public void onAnimationStart(Animation animation) {
   }

   @Override
   public void onAnimationEnd(Animation animation) {
    view.startAnimation(zoomIn);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }
  });
  view.startAnimation(zoomOut);
 }
 
}
