/*
 * Robolectric tests of the menu rows that lead out of the app (device lock, Share and Rate) and of
 * the ad slot. Each test clicks a row on a freshly built menu and checks the intent the menu
 * started, or the toast shown when nothing can handle it.
 */
package velrivel.passcode.lockscreenphone6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velrivel.passcode.lockscreenphone6.LockTestSupport.*;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MenuActivity menu;
    private View root;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        root = menu.getWindow().getDecorView();
    }

    /** Job 18: the device lock row opens the system's lock settings. */
    @Test
    public void deviceLockRowOpensSystemSettings() {
        click(root, R.id.loutDisableLock);
        // The device lock row starts the system screen for setting a new device password.
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(menu).getNextStartedActivity().getAction());
    }

    /** Job 19: Share sends the store link as text. */
    @Test
    public void shareSendsStoreLink() {
        click(root, R.id.loutShare);
        Intent share = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end of the text is checked, so words before the store link do not fail the
        // test.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=velrivel.passcode.lockscreenphone6"));
    }

    /** Job 19: Rate opens the store link; with no app for it, a toast says so. */
    @Test
    public void rateOpensStoreOrToasts() {
        Uri store = Uri.parse("http://play.google.com/store/apps/details?id=velrivel.passcode.lockscreenphone6");
        // With checkActivities on, Robolectric makes startActivity throw when no app resolves the
        // intent, so the menu's toast path runs.
        shadowOf(app()).checkActivities(true);
        click(root, R.id.loutRateus);
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Once a handler is registered, the same click starts the view intent with the store URI.
        installHandler(new Intent(Intent.ACTION_VIEW, store));
        click(root, R.id.loutRateus);
        assertEquals(store, shadowOf(menu).getNextStartedActivity().getData());
    }

    /** Job 20: the banner stand-in sits in the ad slot. */
    @Test
    public void bannerSitsInAdSlot() {
        LinearLayout slot = (LinearLayout) menu.findViewById(R.id.adlayout);
        // The stub AdView must be the slot's first child.
        assertTrue(slot.getChildAt(0) instanceof AdView);
    }
}
