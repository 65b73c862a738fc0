/*
 * Robolectric tests of the passcode flow: setting, confirming, turning off and changing the code
 * from the menu, and unlocking with the lock view's keypad. Started activities are only recorded,
 * so next builds each one from its intent and the tests hand result codes back with receiveResult,
 * where 11 means done and 10 means cancelled or off. An unlock counts only when the lock view
 * service stops showing and the lock activity is finishing.
 */
package velrivel.passcode.lockscreenphone6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velrivel.passcode.lockscreenphone6.LockTestSupport.*;

import android.app.Activity;
import android.view.View;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    private MenuActivity menu;

    /**
     * The menu is built later by openMenu, so a test can save preferences before the menu reads
     * them.
     */
    @Before
    public void setUp() throws Exception {
        resetSingletons();
    }

    private void openMenu() {
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    private View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private SwitchButton passcodeSwitch() {
        return (SwitchButton) menu.findViewById(R.id.toggleSetPasscode);
    }

    /** Starts the activity that the caller started for result, as the system would. */
    private <T extends Activity> T next(Activity caller, Class<T> expected) {
        // Fails unless the next activity started for result is of the expected class, then builds
        // it from that intent so its extras arrive.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started.intent).setup().get();
    }

    /**
     * Runs the whole set flow from opener: the digits and Next, the same digits and Done on the
     * confirm screen, then result 11 handed from confirm to set and from set to opener.
     */
    private void setPasscode(Activity opener, String code) throws Exception {
        SetPassCodeActivity set = next(opener, SetPassCodeActivity.class);
        type(root(set), "btn_num", code);
        click(root(set), R.id.txt_next);
        SetCPasscodeActivity confirm = next(set, SetCPasscodeActivity.class);
        type(root(confirm), "btn_num", code);
        click(root(confirm), R.id.txt_done);
        assertEquals(11, shadowOf(confirm).getResultCode());
        shadowOf(set).receiveResult(confirm.getIntent(), 11, null);
        assertEquals(11, shadowOf(set).getResultCode());
        assertTrue(set.isFinishing());
        shadowOf(opener).receiveResult(set.getIntent(), 11, null);
    }

    /** The lock view's keypad, page 0 of its pager. */
    private LockActivity showKeypad() {
        // Reuses a running lock view when there is one, so several codes can be tried against the
        // same service.
        if (LockViewService.getInstance() == null)
            startLockView();
        // Marks the lock as shown and moves the pager to page 0, where the keypad is.
        LockViewService.getInstance().setLockShown(true);
        ((MyViewPager) lockView(R.id.my_viewpager)).setCurrentItem(0);
        idle();
        // A LockActivity is built as well, since an unlock must finish it.
        return Robolectric.buildActivity(LockActivity.class).setup().get();
    }

    /**
     * The keypad has no confirm key here, so the check happens when the digits are typed; the
     * result is true only if the service has hidden the lock and the activity is finishing.
     */
    private boolean unlocksWith(String code) throws Exception {
        LockActivity lock = showKeypad();
        type(PasscodeLayout.getInstance(), "btn_layout_passcode_num", code);
        return !LockViewService.getInstance().isShowing() && lock.isFinishing();
    }

    /** Job 9: the switch opens the set screen; short and long entries are refused; the confirm screen saves. */
    @Test
    public void setPasscodeFromSwitch() throws Exception {
        openMenu();
        click(root(menu), R.id.loutSetPasscode);
        SetPassCodeActivity set = next(menu, SetPassCodeActivity.class);

        // Three digits and Next are refused with a toast, and no confirm screen starts.
        type(root(set), "btn_num", "123");
        click(root(set), R.id.txt_next);
        assertEquals("4 Digit Only", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivityForResult());
        // Cleared so that the next assertion sees a new toast and not the earlier one.
        ShadowToast.reset();
        // The entry keeps 123, so 4 completes it and the fifth digit, 5, brings the same toast;
        // Next then goes on with 1234.
        type(root(set), "btn_num", "45");
        assertEquals("4 Digit Only", ShadowToast.getTextOfLatestToast());
        click(root(set), R.id.txt_next);

        SetCPasscodeActivity confirm = next(set, SetCPasscodeActivity.class);
        assertEquals("1234", confirm.getIntent().getStringExtra("Passcode"));
        // A mismatched confirmation keeps the screen open, and Passcode still reads 0.
        type(root(confirm), "btn_num", "1235");
        click(root(confirm), R.id.txt_done);
        assertFalse(confirm.isFinishing());
        assertEquals("0", load("Passcode"));
        type(root(confirm), "btn_num", "1234");
        click(root(confirm), R.id.txt_done);

        assertEquals("1234", load("Passcode"));
        assertEquals("Yes", load("SetPasscode"));
        assertEquals(11, shadowOf(confirm).getResultCode());
        shadowOf(set).receiveResult(confirm.getIntent(), 11, null);
        assertEquals(11, shadowOf(set).getResultCode());
        assertTrue(set.isFinishing());
        shadowOf(menu).receiveResult(set.getIntent(), 11, null);
        // Result 11 reaching the menu turns the switch on.
        assertTrue(passcodeSwitch().isChecked());
    }

    /** Backing out of the set screen leaves no passcode and puts the switch back off. */
    @Test
    public void backFromSetScreenPutsSwitchBack() {
        openMenu();
        click(root(menu), R.id.loutSetPasscode);
        SetPassCodeActivity set = next(menu, SetPassCodeActivity.class);
        set.onBackPressed();
        // Back answers 10, which leaves the switch off and SetPasscode at No, and no further
        // screen opens.
        assertEquals(10, shadowOf(set).getResultCode());
        shadowOf(menu).receiveResult(set.getIntent(), 10, null);
        assertFalse(passcodeSwitch().isChecked());
        assertEquals("No", load("SetPasscode"));
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
    }

    /** Job 6: a wrong code keeps the lock and clears the entry; Clear empties it; the right code unlocks. */
    @Test
    public void keypadUnlocksWithTheRightCode() throws Exception {
        save("SetPasscode", "Yes");
        save("Passcode", "1234");
        // 1111 fails and the lock activity stays open; the next call reuses the same service.
        assertFalse(unlocksWith("1111"));
        assertTrue(LockActivity.getInstance() != null && !LockActivity.getInstance().isFinishing());
        assertTrue(unlocksWith("1234"));

        showKeypad();
        type(PasscodeLayout.getInstance(), "btn_layout_passcode_num", "12");
        // Clear empties the two typed digits, so the four typed next form 1234 rather than 121234.
        click(PasscodeLayout.getInstance(), R.id.txv_layout_passcode_clear);
        assertTrue(unlocksWith("1234"));
    }

    /** With no passcode the keypad stays hidden on page 0; saving one shows it on the live view. */
    @Test
    public void keypadShowsOnlyWithPasscode() throws Exception {
        save("SetPasscode", "No");
        startLockView();
        // This same view is checked again after the set flow, which shows that the live lock view
        // updates.
        View keypad = PasscodeLayout.getInstance().findViewById(R.id.rll_layout_passcode_showhide);
        assertEquals(View.GONE, keypad.getVisibility());

        openMenu();
        click(root(menu), R.id.loutSetPasscode);
        setPasscode(menu, "2468");
        assertEquals(View.VISIBLE, keypad.getVisibility());
    }

    /** Job 10: turning the passcode off asks for the current code; Cancel puts the switch back on. */
    @Test
    public void turnPasscodeOff() throws Exception {
        save("SetPasscode", "Yes");
        save("Passcode", "1234");
        openMenu();
        // With SetPasscode at Yes, the switch starts on.
        assertTrue(passcodeSwitch().isChecked());

        click(root(menu), R.id.loutSetPasscode);
        // Since a code exists, the row asks for the current code instead of opening the set
        // screen.
        CurrentPasscodeActivity current = next(menu, CurrentPasscodeActivity.class);
        click(root(current), R.id.txt_cancel);
        assertEquals(10, shadowOf(current).getResultCode());
        shadowOf(menu).receiveResult(current.getIntent(), 10, null);
        assertTrue(passcodeSwitch().isChecked());
        assertEquals("1234", load("Passcode"));

        click(root(menu), R.id.loutSetPasscode);
        current = next(menu, CurrentPasscodeActivity.class);
        // A wrong code keeps the screen open and changes nothing.
        type(root(current), "btn_num", "4321");
        click(root(current), R.id.txt_done);
        assertFalse(current.isFinishing());
        assertEquals("Yes", load("SetPasscode"));
        type(root(current), "btn_num", "1234");
        click(root(current), R.id.txt_done);

        // The right code saves No under both SetPasscode and Passcode and answers 10, and the menu
        // turns the switch off without opening a set screen.
        assertEquals("No", load("SetPasscode"));
        assertEquals("No", load("Passcode"));
        assertEquals(10, shadowOf(current).getResultCode());
        shadowOf(menu).receiveResult(current.getIntent(), 10, null);
        assertFalse(passcodeSwitch().isChecked());
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
    }

    /** Job 11: change: the old code, then the new one twice; only the new one unlocks. */
    @Test
    public void changePasscode() throws Exception {
        save("SetPasscode", "Yes");
        save("Passcode", "1234");
        openMenu();
        click(root(menu), R.id.loutChangePasscode);
        ChangePasscodeActivity change = next(menu, ChangePasscodeActivity.class);
        type(root(change), "btn_num", "1234");
        // Once the old code is accepted, the change screen starts the set flow itself, and the
        // result handed back finishes it with 11.
        click(root(change), R.id.txt_done);

        setPasscode(change, "5678");
        assertEquals(11, shadowOf(change).getResultCode());
        assertTrue(change.isFinishing());

        // The old code no longer unlocks and the new one does.
        assertFalse(unlocksWith("1234"));
        assertTrue(unlocksWith("5678"));
    }

    /** With no passcode yet, the Change row opens the set screen and turns the switch on. */
    @Test
    public void changeRowWithoutPasscodeSetsOne() throws Exception {
        openMenu();
        click(root(menu), R.id.loutChangePasscode);
        // With no code saved, the Change row turns the switch on and opens the set screen.
        assertTrue(passcodeSwitch().isChecked());
        setPasscode(menu, "9999");
        assertEquals("9999", load("Passcode"));
    }
}
