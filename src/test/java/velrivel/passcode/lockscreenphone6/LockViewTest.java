/*
 * Robolectric tests of the lock view's settings: each test changes a setting through the menu
 * activity's rows and dialogs, then checks the saved preference and what the lock view service
 * shows. Setup clears the static instances and mounts external storage before building the menu,
 * and the after step restores the default time zone, which the time test changes. Images are
 * compared by their centre pixel. freshLockView starts a new lock view after a reset, so that it
 * is built from the saved settings.
 */
package velrivel.passcode.lockscreenphone6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velrivel.passcode.lockscreenphone6.LockTestSupport.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockViewTest {

    /**
     * Captured when JUnit builds the test instance, which happens before any test body can change
     * the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MenuActivity menu;
    private View root;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        // Each test starts with storage mounted; photoFramesOnLockView unmounts it for its first
        // step and then mounts it again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The decor view is the root in which click and type look up the row ids.
        root = menu.getWindow().getDecorView();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Clears the static instances before starting, so later lookups through getInstance and
     * lockView reach the view built here.
     */
    private static LockViewService freshLockView() throws Exception {
        resetSingletons();
        return startLockView();
    }

    private static byte[] asset(String name) throws Exception {
        InputStream in = app().getAssets().open(name);
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        in.close();
        return bytes;
    }

    /**
     * Expects a BitmapDrawable and samples only its centre pixel; a 1080x1920 bitmap, for example,
     * is read at (540, 960).
     */
    private static int colourOf(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int colourOfAsset(String name) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(app().getAssets().open(name));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Presses OK on the newest dialog, which must be an AlertDialog. With no colour picked, the
     * tests expect white for the photo border and blue for the name.
     */
    private static void okColourPicker() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Fills edttext in the newest dialog and presses its btn_ok; the name test passes an empty
     * string to check that it clears the text.
     */
    private static void enterText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edttext)).setText(text);
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    /**
     * The colour at the centre of the lock view's blurred background layer.
     */
    private int wallpaperColour() {
        return colourOf(lockView(R.id.lout_blurbackground).getBackground());
    }

    /** Job 12: Change wallpaper, Set new, grid item 3, Set: the grid closes and a new lock view shows it. */
    @Test
    public void builtInWallpaper() throws Exception {
        click(root, R.id.loutChangeWallpaper);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_set_new).performClick();
        // Robolectric only records started activities, so the test builds each one from the
        // recorded intent and hands results back with receiveResult.
        Activity grid = Robolectric.buildActivity(WallpaperActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertTrue(((LinearLayout) grid.findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);

        GridView gridView = (GridView) grid.findViewById(R.id.grv_wallpaper);
        // Position 5 is opened and backed out of first, then position 2 is set. Position 2 is the
        // third grid item, which the assertion below expects to be saved as bg/bg03.jpg.
        for (int position : new int[] {5, 2}) {
            gridView.performItemClick(null, position, 0);
            ShadowActivity.IntentForResult pick = shadowOf(grid).getNextStartedActivityForResult();
            assertEquals(10, pick.requestCode);
            Activity select = Robolectric.buildActivity(SelectWallpaperActivity.class, pick.intent).setup().get();
            if (position == 5) {
                // Back leaves the grid open.
                select.onBackPressed();
                // Hands back whatever code Back left; the grid must stay open on it.
                shadowOf(grid).receiveResult(pick.intent, shadowOf(select).getResultCode(), null);
                assertFalse(grid.isFinishing());
                continue;
            }
            click(select.getWindow().getDecorView(), R.id.btn_set);
            // Set answers 11. After the grid receives it, the grid must finish and imageid must
            // hold the asset path.
            assertEquals(11, shadowOf(select).getResultCode());
            shadowOf(grid).receiveResult(pick.intent, 11, null);
        }
        assertEquals("bg/bg03.jpg", load("imageid"));
        assertTrue(grid.isFinishing());

        // A lock view started after the choice must show the new wallpaper.
        startLockView();
        assertEquals(colourOfAsset("bg/bg03.jpg"), wallpaperColour());
    }

    /** Job 12: a gallery pick is copied to a file that the lock view and both passcode screens show. */
    @Test
    public void galleryWallpaper() throws Exception {
        // A built-in choice is saved first, so the test sees the gallery pick replace it.
        save("imageid", "bg/bg02.jpg");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked URI serves the bytes of bg05, so the copied file can be compared by colour.
        shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(asset("bg/bg05.jpg")));

        click(root, R.id.loutChangeWallpaper);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        // Request code 1 marks the gallery pick on the menu.
        assertEquals(1, pick.requestCode);
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // imageid becomes 0 for a gallery image, and ImagePath must name a copied file that is not
        // empty.
        assertEquals("0", load("imageid"));
        assertTrue(new File(load("ImagePath")).length() > 0);
        int colour = colourOfAsset("bg/bg05.jpg");
        startLockView();
        assertEquals(colour, wallpaperColour());
        // Both passcode screens must show the same copied image as their background.
        Activity set = Robolectric.buildActivity(SetPassCodeActivity.class).setup().get();
        assertEquals(colour, colourOf(((ImageView) set.findViewById(R.id.img_background)).getDrawable()));
        Activity confirm = Robolectric.buildActivity(SetCPasscodeActivity.class,
                new Intent().putExtra("Passcode", "1234")).setup().get();
        assertEquals(colour, colourOf(((ImageView) confirm.findViewById(R.id.img_background)).getDrawable()));
    }

    /** With nothing chosen, the lock view shows the first built-in wallpaper. */
    @Test
    public void defaultWallpaper() throws Exception {
        // After the reset no wallpaper has been chosen, so bg01 must show.
        startLockView();
        assertEquals(colourOfAsset("bg/bg01.jpg"), wallpaperColour());
    }

    /**
     * Drives the photo editor: it checks the photo has loaded, picks a frame radio, accepts the
     * border colour picker as it is, and saves, which must finish the editor.
     */
    private void editPhoto(int frame) {
        Activity edit = Robolectric.buildActivity(Edit_img.class).setup().get();
        assertNotNull(((ImageView) edit.findViewById(R.id.img_edit_photo)).getDrawable());
        ((RadioButton) edit.findViewById(frame)).setChecked(true);
        click(edit.getWindow().getDecorView(), R.id.btn_border_color);
        okColourPicker();
        click(edit.getWindow().getDecorView(), R.id.btn_save);
        assertTrue(edit.isFinishing());
    }

    /** Job 13: the picked photo shows in its frame and border; hidden when off; heart; fade. */
    @Test
    public void photoFramesOnLockView() throws Exception {
        // With no external storage the photo cannot be kept: the user is told and no picker opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(root, R.id.loutSetPhoto);
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
        assertEquals("Storage is not available", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Puts a photo file named lockscreenphoto.png under external storage, since the result of
        // the pick below carries no data.
        FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "lockscreenphoto.png"));
        out.write(asset("bg/bg07.jpg"));
        out.close();
        click(root, R.id.loutSetPhoto);
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        // Request code 49 is the photo pick; an empty result intent is enough here.
        assertEquals(49, pick.requestCode);
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        // A successful pick opens the editor instead of saving at once.
        assertEquals(Edit_img.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        editPhoto(R.id.rdb_edit_circle);
        assertEquals("Yes", load("photo_set"));
        assertEquals("circle", load("image_view"));
        assertEquals(String.valueOf(Color.WHITE), load("border_color"));
        // Show photo is switched on, and a fresh lock view is built to pick up the setting.
        click(root, R.id.loutShowPhoto);
        freshLockView();
        UnlockLayout unlock = UnlockLayout.getInstance();
        assertEquals(View.VISIBLE, unlock.photoImage.getVisibility());
        // The circle frame shows as an oval with the white border chosen in the editor, and no
        // animation runs while fade is off.
        assertTrue(unlock.photoImage.isOval());
        assertEquals(Color.WHITE, unlock.photoImage.getBorderColor());
        assertNotNull(unlock.photoImage.getDrawable());
        assertTrue(shadowOf(unlock.photoImage).getAnimations().isEmpty());

        // With fade on and the heart frame chosen, heartImage shows and animates while photoImage
        // is hidden.
        click(root, R.id.loutPhotoFade);
        editPhoto(R.id.rdb_edit_heart);
        freshLockView();
        unlock = UnlockLayout.getInstance();
        assertEquals(View.GONE, unlock.photoImage.getVisibility());
        assertEquals(View.VISIBLE, unlock.heartImage.getVisibility());
        assertFalse(shadowOf(unlock.heartImage).getAnimations().isEmpty());

        // A second click turns Show photo off, which hides both images whatever frame was chosen.
        click(root, R.id.loutShowPhoto);
        freshLockView();
        unlock = UnlockLayout.getInstance();
        assertEquals(View.GONE, unlock.photoImage.getVisibility());
        assertEquals(View.GONE, unlock.heartImage.getVisibility());
    }

    /** Job 14: my name and its colour show on the live lock view; an empty name shows none. */
    @Test
    public void nameAndColour() throws Exception {
        // Started before the change, which shows that the name updates on the live view with no
        // restart.
        startLockView();
        TextView name = (TextView) lockView(R.id.txt_name);
        click(root, R.id.loutSetName);
        enterText("Ann");
        assertEquals("Ann", name.getText().toString());
        click(root, R.id.loutSetMyNameColor);
        okColourPicker();
        assertEquals(Color.BLUE, name.getCurrentTextColor());
        click(root, R.id.loutSetName);
        // An empty name clears the text on the lock view.
        enterText("");
        assertEquals("", name.getText().toString());
    }

    private void chooseTimeFormat(int radio) {
        click(root, R.id.loutDateFormat);
        ShadowDialog.getLatestDialog().findViewById(radio).performClick();
        idle();
    }

    /** Job 15: 12 h shows h:mm with AM/PM; 24 h shows H:mm, so five past midnight reads 0:05. */
    @Test
    public void timeFormats() throws Exception {
        // A zone where it is now just past midnight.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Offsets the default zone by minus the current UTC hour: at 14:05 UTC the offset is -14
        // h, so local time is 00:05, which reads 12:05 AM in 12 h and 0:05 in 24 h.
        TimeZone.setDefault(new SimpleTimeZone(-utc.get(Calendar.HOUR_OF_DAY) * 3600000, "Midnight"));

        chooseTimeFormat(R.id.rdb_changetimeformat_12);
        // 12 h is saved as Yes under TimeFormat and 24 h as No.
        assertEquals("Yes", load("TimeFormat"));
        freshLockView();
        assertTrue(((TextView) lockView(R.id.txv_layout_unlock_time)).getText().toString().matches("12:\\d\\d"));
        assertEquals("AM", ((TextView) lockView(R.id.txv_layout_unlock_am)).getText().toString());

        chooseTimeFormat(R.id.rdb_changetimeformat_24);
        assertEquals("No", load("TimeFormat"));
        freshLockView();
        assertTrue(((TextView) lockView(R.id.txv_layout_unlock_time)).getText().toString().matches("0:\\d\\d"));
        // In 24 h the AM/PM text is empty.
        assertEquals("", ((TextView) lockView(R.id.txv_layout_unlock_am)).getText().toString());
    }

    /** Job 16: the sliding text shows on a live lock view; unset, the default shows. */
    @Test
    public void slidingText() throws Exception {
        startLockView();
        TextView slide = (TextView) lockView(R.id.stv_layout_unlock);
        assertEquals("> Slide to Unlock", slide.getText().toString());
        click(root, R.id.loutSlidingText);
        enterText("Swipe me");
        assertEquals("Swipe me", slide.getText().toString());
    }

    /** Job 17: the camera switch shows and hides the camera icon; sound and vibrate are saved, vibrate previewed. */
    @Test
    public void cameraSoundAndVibrateSwitches() throws Exception {
        startLockView();
        View camera = lockView(R.id.img_layout_unlock_camera);
        // The camera switch starts off, so the icon is hidden, and each click toggles it on the
        // live view.
        assertEquals(View.GONE, camera.getVisibility());
        click(root, R.id.loutCamera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        click(root, R.id.loutCamera);
        assertEquals(View.GONE, camera.getVisibility());

        click(root, R.id.loutSound);
        assertEquals("Yes", load("Screen_Sound"));
        click(root, R.id.loutVibrate);
        assertEquals("Yes", load("Vibrate"));
        // Turning vibrate on runs a 500 ms vibration as a preview.
        assertEquals(500, shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds());
        click(root, R.id.loutVibrate);
        assertEquals("No", load("Vibrate"));
    }

    /** Job 4: the battery icon follows the level's band, and the charger; the text shows the level. */
    @Test
    public void batteryBands() {
        startLockView();
        // Each case is level, plugged state and expected icon. The bands break at 25, 50 and 75,
        // so 24 gives battery1 and 49 gives battery2, while plugged into AC even a level of 10
        // gives the charging icon.
        int[][] cases = {{24, 0, R.drawable.battery1}, {25, 0, R.drawable.battery2}, {49, 0, R.drawable.battery2},
                {50, 0, R.drawable.battery3}, {74, 0, R.drawable.battery3}, {75, 0, R.drawable.battery4},
                {10, BatteryManager.BATTERY_PLUGGED_AC, R.drawable.battery_charging}};
        for (int[] c : cases) {
            // The lock view's receiver handles this broadcast when the looper is idled next.
            app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, c[0]).putExtra(BatteryManager.EXTRA_PLUGGED, c[1]));
            idle();
            Bitmap icon = ((BitmapDrawable) ((ImageView) lockView(R.id.img_bettery)).getDrawable()).getBitmap();
            // Robolectric records the resource id a bitmap was decoded from, and that id
            // identifies the icon.
            assertEquals(c[2], shadowOf(icon).getCreatedFromResId());
            assertEquals(c[0] + "%", ((TextView) lockView(R.id.txt_bettery)).getText().toString());
        }
    }
}
