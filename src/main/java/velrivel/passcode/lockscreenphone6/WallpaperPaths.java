/*
 * Builds matching asset paths for 15 wallpapers, thumbnails and full backgrounds, numbered from 01
 * upward with two digits. Index i in one list names the same wallpaper as index i in the other.
 */
package velrivel.passcode.lockscreenphone6;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WallpaperPaths 
{
  public static DecimalFormat numberFormat = new DecimalFormat("00");
  static int count = 15;
 
  public static List<String> thumbPaths() 
  {
    List<String> paths = new ArrayList<String>();
    
    for (int i = 0; i < count; i++) {
      // i = 0 gives thumb/t01.jpg; the last, i = 14, gives thumb/t15.jpg.
      paths.add("thumb/t" + numberFormat.format(i + 1) + ".jpg");
    }
    
    return paths;
  }
  
  public static List<String> backgroundPaths() 
  {
    List<String> paths = new ArrayList<String>();
    
    for (int i = 0; i < count; i++) {
      // Same numbering as thumbPaths, so i = 0 gives bg/bg01.jpg.
      paths.add("bg/bg" + numberFormat.format(i + 1) + ".jpg");
    }
    
    return paths;
  }
  
}
