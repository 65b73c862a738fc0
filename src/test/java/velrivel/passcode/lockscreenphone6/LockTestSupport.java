/*
 * Helpers that every test class here calls: clear the app's static instances, drain the main
 * looper, start the lock view service, read and write saved strings, and press keypad keys by
 * their resource names. Each click helper ends by idling the main looper, so work that a click
 * posts has run before the test asserts.
 */
package velrivel.passcode.lockscreenphone6;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: the app's singletons outlive a test in Robolectric, so each starts clean. */
class LockTestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the static field named instance to null in each listed class by reflection; a listed
     * class without such a field throws NoSuchFieldException and fails setup. The static camera
     * field is cleared too, and LockPrefs.initPrefs then runs against the application.
     */
    static void resetSingletons() throws Exception {
        Class<?>[] classes = {LockServiceManager.class, KeyguardChecker.class, LockViewService.class, LockService.class,
                LockActivity.class, ActionActivity.class, UnlockLayout.class, PasscodeLayout.class};
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        UnlockLayout.camera = null;
        LockPrefs.initPrefs(app());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lock view as the service shows it: its window is laid out, page 1 (UnlockLayout) showing. */
    static LockViewService startLockView() {
        LockViewService service = Robolectric.buildService(LockViewService.class).create().get();
        idle();
        return service;
    }

    /**
     * Searches from the root of UnlockLayout's current instance, so it finds views in whichever
     * lock view was started last.
     */
    static View lockView(int id) {
        return UnlockLayout.getInstance().getRootView().findViewById(id);
    }

    static void save(String key, String value) {
        LockPrefs.saveString(app(), key, value);
    }

    static String load(String key) {
        return LockPrefs.loadString(app(), key);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Types digits on a keypad whose keys carry the ids prefix + digit. */
    static void type(View root, String prefix, String digits) throws Exception {
        for (char d : digits.toCharArray()) {
            // Looks the key id up on R.id by name: prefix btn_num and digit 4 give the field
            // btn_num4, and a missing field throws NoSuchFieldException.
            int id = R.id.class.getField(prefix + d).getInt(null);
            click(root, id);
        }
    }

    /** An app on the device that handles the intent. */
    static void installHandler(Intent intent) {
        // Registers a made-up activity with Robolectric's package manager so that resolving the
        // intent finds a handler; the package and class names are arbitrary.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
