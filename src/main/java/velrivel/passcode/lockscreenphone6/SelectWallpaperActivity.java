/*
 * onCreate fills the pager from WallpaperPaths.backgroundPaths() and opens it at the passed index.
 * The Set button stores the path at the pager's current item, so the list and the pager must stay
 * in the same order.
 */
package velrivel.passcode.lockscreenphone6;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * The full-size wallpapers, opened at the grid's "position". Set saves the shown one as
 * "imageid" and returns 11, which closes WallpaperActivity too.
 */
public class SelectWallpaperActivity extends Activity implements View.OnClickListener {

	private ViewPager viewPager;
	private List<String> paths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_wallpaper);

		paths = WallpaperPaths.backgroundPaths();
		viewPager = (ViewPager) findViewById(R.id.vpg_select_wallpaper);
		viewPager.setAdapter(new WallpaperPagerAdapter(this, paths));
		// Without a "position" extra the first wallpaper is shown.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));

		findViewById(R.id.btn_set).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The stored value is the path string itself, not its index in the list.
		LockPrefs.saveString(this, "imageid", paths.get(viewPager.getCurrentItem()));
		setResult(11);
		finish();
	}
}
