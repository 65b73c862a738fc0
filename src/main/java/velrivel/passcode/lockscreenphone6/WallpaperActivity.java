/*
 * Shows a grid of wallpaper thumbnails with a banner ad and an interstitial ad, and opens
 * SelectWallpaperActivity for the tapped item. setContentView triggers onContentChanged, which
 * binds the grid and its click listener before setupGrid attaches the adapter. When the picker
 * returns result code 10 or 11, this activity finishes as well.
 */
package velrivel.passcode.lockscreenphone6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class WallpaperActivity extends Activity implements AdapterView.OnItemClickListener{

	private GridView gridView;
	private WallpaperListAdapter adapter;

	private AdView bannerAd;
	private InterstitialAd interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper);

		setupAds();
		
		setupGrid();
	}
	
	private void setupAds(){
		bannerAd = new AdView(this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
		LinearLayout container = (LinearLayout)findViewById(R.id.adlayout);

		container.addView(bannerAd);
		bannerAd.loadAd();

		// The interstitial is shown as soon as it loads, so it appears after each onCreate unless
		// loading fails.
		interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_int));
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				
			}
			
			@Override
			public void onInterstitialDismissed(Ad ad) {
				
			}
			
			@Override
			public void onError(Ad ad, AdError error) {
				
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				interstitialAd.show();	
			}
			
			@Override
			public void onAdClicked(Ad ad) {
				
			}
		});
		interstitialAd.loadAd();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SelectWallpaperActivity.class);
		// The tapped grid position is passed as the "position" extra, under request code 10.
		intent.putExtra("position", position);
		startActivityForResult(intent, 10);
	}
	
	private void setupGrid() {
		adapter = new WallpaperListAdapter(this, WallpaperPaths.thumbPaths());
		
		gridView.setAdapter(adapter);
	}
	
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs during setContentView in onCreate, so gridView is set before setupGrid uses it.
		this.gridView = (GridView) findViewById(
				R.id.grv_wallpaper);
		this.gridView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the result code, not the request code: either 10 or 11 closes this activity, and
		// any other result keeps the grid open.
		if(resultCode==10 || resultCode==11){
			finish();
		}
	}
}
