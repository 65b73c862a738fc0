/*
 * Shows one wallpaper page: create inflates it without attaching, show adds it to the container
 * and loads a bitmap from assets, hide removes it. create must be used rather than a constructor,
 * because show and loadImage depend on the container and context it stores.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperLayout extends RelativeLayout {
	
 private ImageView imageView;
 
 private ViewGroup parentGroup;
 private Context appContext;
 
 public WallpaperLayout(Context context) {
  super(context);

 }

 /**
  * Inflates unattached (false) so that show() adds the view itself to the given container.
  */
 public static WallpaperLayout create(Context context, ViewGroup parentGroup) {
  LayoutInflater inflater = LayoutInflater.from(context);
  WallpaperLayout customView =
          (WallpaperLayout)inflater.inflate(R.layout.item_b_wallpaper, parentGroup, false);
  
  customView.parentGroup = parentGroup;
  customView.appContext = context;
  return customView;
 }

 public WallpaperLayout(Context context, AttributeSet attrs) {
  super(context, attrs);
 }

 public WallpaperLayout(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
 }

 @Override
 protected void onFinishInflate() {
  super.onFinishInflate();
  
  // The image view only exists once inflation finishes, so it is looked up here and not in the
  // constructors.
  imageView = (ImageView)findViewById(R.id.img_b_wallpaper);
 }

 public void show(String path) {
  // The view is added before the image loads, so it is already attached when the bitmap is set.
  parentGroup.addView(this);
  loadImage(path);
  
  requestFocus();
  requestLayout();
 }

 public void hide() {
  parentGroup.removeView(this);
  
  clearFocus();
 }


 private void loadImage(String path) {
      // Limits are the integer part of a screen dimension divided by 2.5, passed to dpToPx; a
      // width of 1080 gives 432.
      imageView.setMaxWidth(DensityUtils.dpToPx(appContext,(int)(ScreenUtils.getScreenWidth(appContext) / 2.5)));
      imageView.setMaxHeight(DensityUtils.dpToPx(appContext,(int)(ScreenUtils.getScreenHeight(appContext) / 2.5)));
      
     try {
   InputStream in = appContext.getAssets().open(path);
   Bitmap bitmap = BitmapFactory.decodeStream(in);
   in.close();
   imageView.setImageBitmap(bitmap);
  } catch (IOException e) {
   e.printStackTrace();
  }
 
 }
}
