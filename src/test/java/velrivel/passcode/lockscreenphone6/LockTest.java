/*
 * Robolectric tests drive the lock from menu rows, screen-off and alarm broadcasts, pager
 * settling, keypad and shortcut clicks, and the slide-up panel's controls. They then check started
 * and stopped services, started activities, scheduled alarms, stored strings and system settings.
 * Helpers come statically from LockTestSupport. setUp clears the static instances the lock classes
 * keep and takes fresh shadows of the application and AlarmManager. Reading a queue of started
 * services or activities removes the entry read, so the order of those assertions matters.
 */
package velrivel.passcode.lockscreenphone6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velrivel.passcode.lockscreenphone6.LockTestSupport.*;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private ShadowApplication shadowApp;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // LockService, LockActivity and ActionActivity keep themselves in static fields; without
        // the reset a test could see the previous test's objects.
        resetSingletons();
        shadowApp = shadowOf(app());
        alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private MenuActivity menu() {
        // setup() takes the activity through create, start and resume, so its views exist for
        // clicks.
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    private LockActivity lockActivity() {
        return Robolectric.buildActivity(LockActivity.class).setup().get();
    }

    private void assertStartedService(Class<?> service) {
        // getNextStartedService removes the entry it returns, so each call checks the next start
        // in order.
        assertEquals(service.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    /** Job 1: the Enable row starts the service and its alarm; turned off, it stops and hides everything. */
    @Test
    public void enableRowStartsLockAndTurnsItOff() {
        MenuActivity menu = menu();
        click(menu.getWindow().getDecorView(), R.id.loutEnableLock);

        assertStartedService(LockService.class);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm the Enable row schedules repeats every 5000 ms.
        assertEquals(5000, alarm.interval);
        assertEquals("Yes", load("Start"));
        assertTrue(LockPrefs.readFlag("ISLOCK"));

        // The service, the lock view and LockActivity are brought up by hand. The second click
        // then has a receiver to remove, a view to hide and an activity to finish.
        LockService service = Robolectric.buildService(LockService.class).create().get();
        LockViewService view = startLockView();
        LockActivity lock = lockActivity();
        click(menu.getWindow().getDecorView(), R.id.loutEnableLock);

        assertEquals(LockService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertFalse(view.isShowing());
        assertTrue(lock.isFinishing());
        // Null means the alarm was cancelled and none is left scheduled.
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals("No", load("Start"));
        assertFalse(LockPrefs.readFlag("ISLOCK"));
        // The screen-off receiver is gone: the screen going off shows nothing now.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowApp.getNextStartedActivity());
        // Calling onDestroy by hand runs stopLock again. receiverRegistered is already false, so
        // nothing is unregistered twice.
        service.onDestroy();
    }

    /** Job 2: screen off shows the lock; the alarm's broadcast restarts LockService. */
    @Test
    public void screenOffShowsLockAndAlarmRestartsService() throws Exception {
        // create() runs onCreate, which registers the screen-off receiver.
        Robolectric.buildService(LockService.class).create();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // With no LockViewService alive, showLock starts one rather than showing an existing one.
        assertStartedService(LockViewService.class);
        Intent lock = shadowApp.getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        LockViewService view = startLockView();
        View window = UnlockLayout.getInstance().getRootView();
        // The test expects the lock window to hide both system bars in sticky immersive mode.
        // Masking with bars ignores any other visibility flags.
        int bars = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(bars, window.getSystemUiVisibility() & bars);
        // Hiding the view and turning the screen off again shows the existing instance, with the
        // bar flags still set.
        view.setLockShown(false);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(view.isShowing());
        assertEquals(bars, window.getSystemUiVisibility() & bars);

        // Destroyed, the view service takes its window along, and the next screen off starts a new one.
        ShadowWindowManagerImpl windows = Shadow.extract(view.windowManager);
        view.onDestroy();
        assertFalse(windows.getViews().contains(window));
        // Clearing the queue leaves only the start caused by the next screen off.
        shadowApp.clearStartedServices();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertStartedService(LockViewService.class);

        // start() schedules the alarm, and sending its PendingIntent delivers what the alarm
        // delivers when it fires.
        LockServiceManager.getInstance(app()).start();
        shadowApp.clearStartedServices();
        alarms.getNextScheduledAlarm().operation.send();
        idle();
        assertStartedService(LockService.class);
    }

    /** Job 3: the Preview row shows the lock view and LockActivity. */
    @Test
    public void previewShowsLock() {
        MenuActivity menu = menu();
        click(menu.getWindow().getDecorView(), R.id.loutPreview);
        // Preview starts the view service first and then LockActivity from the menu.
        assertStartedService(LockViewService.class);
        assertEquals(LockActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        LockViewService view = startLockView();
        // Hiding the view first shows that a second Preview reuses the live instance and shows it
        // again.
        view.setLockShown(false);
        click(menu.getWindow().getDecorView(), R.id.loutPreview);
        assertTrue(view.isShowing());
    }

    /** Job 5: with no passcode, settling on page 0 unlocks, vibrating only when Vibrate is on. */
    @Test
    public void slideUnlocksWithoutPasscode() {
        // The same steps run with Vibrate on and then off. The second pass reuses the
        // LockViewService left alive by the first.
        for (String vibrate : new String[] {"Yes", "No"}) {
            save("SetPasscode", "No");
            save("Vibrate", vibrate);
            LockViewService view = LockViewService.getInstance() == null ? startLockView() : view();
            view.setLockShown(true);
            LockActivity lock = lockActivity();
            // Resetting the vibrator shadow keeps the first pass's vibration out of the second
            // pass's check.
            shadowOf(app().getSystemService(android.os.Vibrator.class)).reset();

            ((MyViewPager) lockView(R.id.my_viewpager)).setCurrentItem(0);
            idle();

            assertFalse(view.isShowing());
            assertTrue(lock.isFinishing());
            // A 500 ms vibration is expected only when Vibrate is "Yes".
            assertEquals(vibrate.equals("Yes"),
                    shadowOf(app().getSystemService(android.os.Vibrator.class)).getMilliseconds() == 500);
        }
    }

    private static LockViewService view() {
        return LockViewService.getInstance();
    }

    /** Job 7: Emergency on the keypad opens ActionActivity, which hides the lock view and opens the dialer. */
    @Test
    public void emergencyOpensDialer() {
        // With a passcode set, the keypad page is the one that holds the Emergency label.
        save("SetPasscode", "Yes");
        LockViewService view = startLockView();
        Intent dialer = new Intent("com.android.phone.EmergencyDialer.DIAL");
        // installHandler makes the dialer intent resolve; without it, openApp would show its toast
        // and close instead.
        installHandler(dialer);

        click(PasscodeLayout.getInstance(), R.id.txv_layout_passcode_emergency);
        Intent action = shadowApp.getNextStartedActivity();
        assertEquals("emergency", action.getStringExtra("key_start"));

        // Building ActionActivity from the intent the keypad started runs its onCreate, which
        // hides the panel and opens the dialer.
        ActionActivity activity = Robolectric.buildActivity(ActionActivity.class, action).setup().get();
        assertFalse(view.isShowing());
        assertEquals(dialer.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Job 8: each shortcut opens its app with the lock hidden; coming back, or Home, restores it. */
    @Test
    public void shortcutsOpenTheirAppsAndComeBack() {
        LockViewService view = startLockView();
        UnlockLayout unlock = UnlockLayout.getInstance();
        // Icons and apps are matched by index: timer to alarms, calculator to the calculator
        // selector, camera slide to the still-image camera.
        View[] icons = {unlock.timerIcon, unlock.calculatorIcon, unlock.cameraSlideIcon};
        Intent[] apps = {new Intent(AlarmClock.ACTION_SHOW_ALARMS),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR),
                new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)};
        for (int i = 0; i < icons.length; i++) {
            installHandler(apps[i]);
            icons[i].performClick();
            ActivityController<ActionActivity> controller =
                    Robolectric.buildActivity(ActionActivity.class, shadowApp.getNextStartedActivity()).setup();
            ActionActivity action = controller.get();

            assertFalse(view.isShowing());
            // While an app is open, the test expects the shortcut icons to stay unclickable until
            // close runs.
            assertFalse(unlock.timerIcon.isClickable());
            Intent opened = shadowOf(action).getNextStartedActivity();
            // filterEquals compares action, data, type, class, package and categories, but not
            // extras.
            assertTrue(apps[i].filterEquals(opened));

            // Even indexes come back through the lifecycle, where restart runs onRestart. Odd
            // indexes send a close-system-dialogs broadcast with reason "homekey", which the test
            // expects HomeKeyWatcher to report as Home.
            if (i % 2 == 0) {
                controller.pause().stop().restart();
            } else {
                app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                idle();
            }
            assertTrue(view.isShowing());
            assertTrue(unlock.timerIcon.isClickable() && unlock.cameraIcon.isClickable());
            assertTrue(action.isFinishing());
            // Destroying each activity unregisters its watcher, so the next pass's broadcast
            // reaches only the new activity.
            controller.destroy();
        }
    }

    /** Job 8: where no app handles a shortcut, ActionActivity closes and the lock comes back. */
    @Test
    public void shortcutWithoutAppComesBack() {
        LockViewService view = startLockView();
        // No handler is installed here, so resolveActivity finds nothing and ActionActivity closes
        // during onCreate.
        UnlockLayout.getInstance().calculatorIcon.performClick();
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, shadowApp.getNextStartedActivity()).setup().get();
        assertTrue(action.isFinishing());
        assertTrue(view.isShowing());
        assertTrue(UnlockLayout.getInstance().calculatorIcon.isClickable());
    }

    /** Job 8: the panel's toggles, torch and brightness bar change the system. */
    @Test
    public void panelTogglesChangeSettings() {
        // The flash feature has to be present for the torch control to reach the camera.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        startLockView();
        // LockActivity is needed because the brightness bar also sets its window's brightness.
        LockActivity lock = lockActivity();

        ((CheckBox) lockView(R.id.ckb_layout_slideup_wifi)).setChecked(true);
        // Each checkbox is expected to switch its system setting as soon as it changes.
        assertTrue(((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        ((CheckBox) lockView(R.id.ckb_layout_slideup_wifi)).setChecked(false);
        assertFalse(((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        ((CheckBox) lockView(R.id.ckb_layout_slideup_bluetooth)).setChecked(true);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        ((CheckBox) lockView(R.id.ckb_layout_slideup_mute)).setChecked(true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        ((CheckBox) lockView(R.id.ckb_layout_slideup_orientation)).setChecked(true);
        assertTrue(SystemSettings.isAutoRotateEnabled(app()));

        lockView(R.id.imv_layout_slideup_flash).performClick();
        // idle lets any work posted by the flash click finish before the flash mode is read.
        idle();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, UnlockLayout.camera.getParameters().getFlashMode());
        lockView(R.id.imv_layout_slideup_flash).performClick();
        idle();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, UnlockLayout.camera.getParameters().getFlashMode());

        SeekBar brightness = (SeekBar) lockView(R.id.skb_layout_slideup_brightness);
        brightness.setProgress(200);
        idle();
        // Progress 200 is written to SCREEN_BRIGHTNESS and applied to LockActivity's window as 200
        // / 255, about 0.784.
        assertEquals(200, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(200 / 255f, lock.getWindow().getAttributes().screenBrightness, 0.001f);
        // The test expects a low progress of 5 to leave the stored 200 unchanged.
        brightness.setProgress(5);
        idle();
        assertEquals(200, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    /** Pulling the panel out stops paging and lifts the blur with it; pushed back, paging returns. */
    @Test
    public void panelTurnsPagingOffAndLiftsBlur() {
        LockViewService view = startLockView();
        MyViewPager pager = (MyViewPager) lockView(R.id.my_viewpager);
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 100, 0);

        // At 0.4 of the panel's travel, the blur's alpha is 0.4 and both of the pager's touch
        // methods return false.
        view.onScroll(0.4f);
        assertEquals(0.4f, lockView(R.id.my_blurring_view).getAlpha(), 0.001f);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));

        view.onScroll(0);
        assertEquals(0f, lockView(R.id.my_blurring_view).getAlpha(), 0.001f);
        // Back at 0 paging is on again, and the ViewPager takes the down event.
        assertTrue(pager.onTouchEvent(down));
    }

    /** Taking the pager's adapter away gives both pages up. */
    @Test
    public void pagerGivesUpItsPages() {
        startLockView();
        MyViewPager pager = (MyViewPager) lockView(R.id.my_viewpager);
        View[] pages = {PasscodeLayout.getInstance(), UnlockLayout.getInstance()};
        // Dropping the adapter makes ViewPager destroy its items, and the test expects both page
        // layouts to be detached.
        pager.setAdapter(null);
        assertNull(pages[0].getParent());
        assertNull(pages[1].getParent());
    }

    /** With a passcode set, settling on page 0 keeps the lock for the keypad. */
    @Test
    public void pageZeroKeepsLockWithPasscode() {
        save("SetPasscode", "Yes");
        LockViewService view = startLockView();
        LockActivity lock = lockActivity();
        ((MyViewPager) lockView(R.id.my_viewpager)).setCurrentItem(0);
        // With a passcode set, page 0 shows the keypad's container and neither hides the view nor
        // finishes LockActivity.
        idle();
        assertTrue(view.isShowing());
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lockView(R.id.rll_layout_passcode_showhide).getVisibility());
    }
}
