/*
 * Supplies a two-page pager: page 0 builds a PasscodeLayout and page 1 an UnlockLayout. Each page
 * adds itself to the container on show and removes itself on hide. Slide offsets from the unlock
 * page pass through onSlide to the ScrollListener set by the caller.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PasscodePagerAdapter extends PagerAdapter implements UnlockCallback {
	
 private ScrollListener scrollListener;
 
 private Context context;
 
 public PasscodePagerAdapter(Context context) {
  this.context = context;
 }
 
 @Override
 public boolean isViewFromObject(View view, Object object) {
  // Pages are returned as their own views, so identity comparison suffices.
  return view == object;
 }

 @Override
 public int getCount() {
  return 2;
 }
 
 @Override
 public void destroyItem(ViewGroup container, int position, Object object) {
  if (position == 0) {
   PasscodeLayout passcodeLayout = (PasscodeLayout)object;
   passcodeLayout.hide();
  } else if (position == 1) {
   UnlockLayout unlockLayout = (UnlockLayout)object;
   unlockLayout.hide();
  }
  
 }
 
 @Override
 public Object instantiateItem(ViewGroup container, int position) {
  RelativeLayout relativeLayout = null;
  
  if (position == 0) {
   PasscodeLayout passcodeLayout = PasscodeLayout.create(context, container);
   passcodeLayout.show();
   relativeLayout = passcodeLayout;
   
  } else if (position == 1) {
   UnlockLayout unlockLayout = UnlockLayout.create(context, container);
   unlockLayout.show();
   relativeLayout = unlockLayout;
   
   // The adapter is the unlock page's callback, so its slide offsets arrive in onSlide.
   unlockLayout.setUnLocklayoutCallBackListener(this);
   
  }
  
  // The tag records the page index so callers can find a page by position.
  relativeLayout.setTag(position);
  
  return relativeLayout;
  
 }
 @Override
 public void notifyDataSetChanged() {
  super.notifyDataSetChanged();
 }
 
 @Override
 public int getItemPosition(Object object) {
	return super.getItemPosition(object);
 }
 public void setScrollListener(ScrollListener scrollListener) {
  this.scrollListener = scrollListener;
 }
 
 @Override
 public void onSlide(float offset) {
  // setScrollListener must be called before any slide, since a null listener is not checked here.
  scrollListener.onScroll(offset);
 }
 
}
