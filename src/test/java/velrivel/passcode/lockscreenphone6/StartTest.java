/*
 * Finds the app's entry point as a launcher would: it asks the package manager for the single
 * MAIN/LAUNCHER activity of this package, builds whichever class that names, and checks that every
 * menu row and switch is on screen.
 */
package velrivel.passcode.lockscreenphone6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher activity, found as the system finds it, opens with every row. */
    @Test
    public void launcherOpensMenuWithEveryRow() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        // The class comes from the manifest's resolution rather than being named, so the test
        // follows whichever activity holds the launcher entry.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity menu = Robolectric.buildActivity(launcher, main).setup().get();

        int[] rows = {R.id.loutPreview, R.id.loutEnableLock, R.id.loutDisableLock, R.id.loutSetPasscode,
                R.id.loutChangePasscode, R.id.loutChangeWallpaper, R.id.loutSetPhoto, R.id.loutShowPhoto,
                R.id.loutPhotoFade, R.id.loutSetName, R.id.loutSetMyNameColor, R.id.loutDateFormat,
                R.id.loutSlidingText, R.id.loutCamera, R.id.loutSound, R.id.loutVibrate, R.id.loutShare, R.id.loutRateus};
        // isShown is true only when the view and every ancestor are visible and attached to a
        // window.
        for (int id : rows)
            assertTrue(menu.findViewById(id).isShown());
        // The list has the screen, less the empty ad slot: its first row is on screen.
        LockTestSupport.idle();
        // getGlobalVisibleRect returns true only when part of the row lies inside the window after
        // layout.
        assertTrue(menu.findViewById(R.id.loutPreview).getGlobalVisibleRect(new Rect()));
        int[] switches = {R.id.toggleEnableLock, R.id.toggleSetPasscode, R.id.toggleLockCamera, R.id.toggleLockSound,
                R.id.toggleVibrate, R.id.toggleShowPhoto, R.id.togglePhotoFade};
        // Each switch must be a SwitchButton, and it must be shown.
        for (int id : switches)
            assertTrue(menu.findViewById(id) instanceof SwitchButton && menu.findViewById(id).isShown());
    }
}
