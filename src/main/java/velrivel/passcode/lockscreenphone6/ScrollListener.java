/*
 * Receives a scroll ratio from the passcode pager.
 */
package velrivel.passcode.lockscreenphone6;

public interface ScrollListener {
	
 public abstract void onScroll(float ratio);

}
