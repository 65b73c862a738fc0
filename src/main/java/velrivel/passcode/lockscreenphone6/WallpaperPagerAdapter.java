/*
 * Pages through full wallpapers, one WallpaperLayout per path in the list given at construction.
 * Each page adds itself to the container and loads its image on instantiation, and removes itself
 * on destroy.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class WallpaperPagerAdapter extends PagerAdapter {
 private List<String> wallpapers;
 private Context context;
 
 public WallpaperPagerAdapter(Context context, List<String> wallpapers) {
  this.context = context;
  this.wallpapers = wallpapers;
 }
 
 @Override
 public boolean isViewFromObject(View view, Object object) {
  return view == object;
 }

 @Override
 public int getCount() {
  // The list is read live, so changes to it must be followed by notifyDataSetChanged.
  return wallpapers.size();
 }
 
 @Override
 public int getItemPosition(Object object) {
  return super.getItemPosition(object);
 }
 
 @Override
 public void notifyDataSetChanged() {
  super.notifyDataSetChanged();
 }
 
 /**
  * This older View overload is the one overridden here, and it takes over page removal.
  */
 @Override
 public void destroyItem(View container, int position, Object object) {
  WallpaperLayout wallpaperLayout = (WallpaperLayout)object;
  wallpaperLayout.hide();
 } 
 
 @Override
 public Object instantiateItem(ViewGroup container, int position) {
  WallpaperLayout wallpaperLayout = WallpaperLayout.create(context, container);
  wallpaperLayout.show(wallpapers.get(position));
  wallpaperLayout.setTag(position);
  return wallpaperLayout;
 }
 
}
