/*
 * Builds the grid cells of wallpaper thumbnails from a list of asset paths. Each cell reuses an
 * inflated layout through a ViewHolder kept in its tag and decodes its bitmap from assets on every
 * getView call.
 */
package velrivel.passcode.lockscreenphone6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WallpaperListAdapter extends BaseAdapter {

 private LayoutInflater inflater;
 private Context context;
 private List<String> paths;

 public WallpaperListAdapter(Context context, List<String> paths) 
 {
  this.context = context;
  this.paths = paths;
  inflater = LayoutInflater.from(context);

 }

 @Override
 public int getCount() 
 {
  return paths.size();
 }

 @Override
 public Object getItem(int position)
 {
  // No item object or stable id is supplied; callers use the position.
  return null;
 }

 @Override
 public long getItemId(int position) 
 {
  return 0;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent) 
 {
  ViewHolder holder;
  
  // A recycled cell already carries its holder in its tag, so only new cells are inflated.
  if (convertView == null) 
  {
   RelativeLayout root = (RelativeLayout)inflater.inflate(R.layout.item_a_wallpaper, parent, false);
   holder = ViewHolder.create(root);
   root.setTag(holder);
  } 
  else 
  {
   holder = (ViewHolder)convertView.getTag();
  }
  
  String path = "" + paths.get(position);
  
  // Limits are half the screen dimension passed to dpToPx; a height of 1920 gives 960.
  holder.image
  .setMaxWidth(DensityUtils.dpToPx(context, ScreenUtils.getScreenWidth(context) / 2));
  holder.image
  .setMaxHeight(DensityUtils.dpToPx(context, ScreenUtils.getScreenHeight(context) / 2));
  try {
   InputStream in = context.getAssets().open(path);
   Bitmap bitmap = BitmapFactory.decodeStream(in);
   in.close();
   holder.image.setImageBitmap(bitmap);
  } catch (IOException e) {
   e.printStackTrace();
  }
  
  return holder.root;
 }
 
 /**
  * Holds the cell root and its image so recycled cells skip findViewById.
  */
 private static class ViewHolder 
 {
  public final RelativeLayout root;
  public final ImageView image;

  public static ViewHolder create(RelativeLayout root) 
  {
   ImageView image = (ImageView)root.findViewById(R.id.img_a_wallpaper);
   return new ViewHolder(root, image);
  }
  
  private ViewHolder(RelativeLayout root, ImageView image)
  {
   this.root = root;
   this.image = image;
  }
  
 }
 
}
