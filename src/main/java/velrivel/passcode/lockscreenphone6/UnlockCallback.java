/*
 * Receives the slide ratio from the unlock page.
 */
package velrivel.passcode.lockscreenphone6;

public interface UnlockCallback {
  public abstract void onSlide(float ratio);
}
