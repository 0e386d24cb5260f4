/*
 * Drives the app under Robolectric the way a user would. It opens the manifest's launcher activity
 * and lets the splash hand over to home. It then clicks home's buttons and one banner, checks each
 * Intent they start, and opens every chosen screen in turn. Screens are built with open, which
 * reads the target class from the Intent, and chained with next, which asserts the class of the
 * most recent recorded start. idle advances the paused main looper's clock so that delayed tasks
 * run. Further tests cover the banners' timed turning, the exit panel on back and the path where a
 * permission is denied.
 */
package com.belnotra.blurimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.belnotra.blurimage.activity.LoopViewPager;
import com.belnotra.blurimage.activity.MainActivity;
import com.belnotra.blurimage.activity.TemplateMultiPhotoSelectorActivity;
import com.belnotra.blurimage.effect.cut.CutEffectActivity;
import com.belnotra.blurimage.effect.cut.CutSpiralActivity;
import com.belnotra.blurimage.photoedit.EditSingleActivity;
import com.belnotra.blurimage.picchose.activity.SinglePicChoseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.server.StandInServer;

/**
 * The start, as a user starts the app: the launcher activity of the manifest, the splash into the
 * home screen, and home's buttons and banners to each screen they lead to. With
 * -Dblurimage.screens=DIR (the README's start command) it saves a screenshot of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each screen opened below finds the server that Urls points
        // at.
        StandInServer.start();
    }

    /** The user's part: the storage and camera permission dialogs answered "allow". */
    private void allowPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the screen that an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, and the idle afterwards lets
        // the tasks it posted run.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(500);
        return activity;
    }

    static Intent next(Activity from, Class<?> expected) {
        // Takes the oldest start recorded on this activity and removes it, so each call checks the
        // next screen the app opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Saves what the screen shows, when the start command asks for screenshots. */
    static void shot(Activity activity, String name) throws Exception {
        String dir = System.getProperty("blurimage.screens");
        if (dir == null) return;
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of zero, which a view that has not been laid out
        // reports, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(dir).mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    private MainActivity home() throws Exception {
        // The same intent the launcher sends, resolved from the manifest's launcher entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launcher);
        shot(splash, "01-splash");
        // Gives the splash's delayed hand-over time to run before its started intent is read.
        idle(2000);
        MainActivity home = open(next(splash, MainActivity.class));
        assertTrue(splash.isFinishing());
        shot(home, "02-home");
        return home;
    }

    @Test
    public void splashOpensHomeAndHomeLeadsToEachScreen() throws Exception {
        allowPermissions();
        MainActivity home = home();

        // single photo: the chooser lists the samples first; a sample opens the editor with it
        home.findViewById(R.id.singleBtn).performClick();
        Intent chooserIntent = next(home, SinglePicChoseActivity.class);
        // Each home button tags its chooser with its own SelIndex: 256 here, 257 for effect and
        // 258 for spiral.
        assertEquals(256, chooserIntent.getIntExtra("SelIndex", 0));
        SinglePicChoseActivity chooser = open(chooserIntent);
        shot(chooser, "03-chooser");
        GridView grid = chooser.findViewById(R.id.single_chose_grid);
        // Child 0 is the first sample; picking it should open the editor on that sample's resource
        // URI.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Lets the chooser finish the work it starts on a pick before its next started activity is
        // read.
        idle(3000);
        Intent editorIntent = next(chooser, EditSingleActivity.class);
        assertTrue(editorIntent.getStringExtra("loca_image_uri").startsWith("android.resource://"));
        shot(open(editorIntent), "04-editor");

        // the effect button opens the chooser on tab 0; an effect banner (banner3: tab 1) leads
        // through the chooser to the cut-out screen on its tab
        home.findViewById(R.id.editBtn).performClick();
        Intent effect = next(home, SinglePicChoseActivity.class);
        assertEquals(257, effect.getIntExtra("SelIndex", 0));
        assertEquals(0, effect.getIntExtra("EffectTabType", -1));
        LoopViewPager banners = home.findViewById(R.id.viewpager);
        // Rounds the current position down to a multiple of four and adds one, so 402 becomes 401,
        // landing on the second page of a four-page cycle without animating.
        banners.pager.setCurrentItem(banners.pager.getCurrentItem() / 4 * 4 + 1, false);
        idle(600); // home drops a second start of the same screen within 500 ms
        // Searches the laid-out pages for the one whose image came from banner3, instead of
        // relying on the order of the pager's children.
        for (int i = 0; i < banners.pager.getChildCount(); i++) {
            ImageView page = banners.pager.getChildAt(i).findViewById(R.id.img_main);
            if (shadowOf(page.getDrawable()).getCreatedFromResId() == R.drawable.banner3) page.performClick();
        }
        effect = next(home, SinglePicChoseActivity.class);
        assertEquals(1, effect.getIntExtra("EffectTabType", -1));
        SinglePicChoseActivity effectChooser = open(effect);
        GridView effectGrid = effectChooser.findViewById(R.id.single_chose_grid);
        effectGrid.performItemClick(effectGrid.getChildAt(1), 1, 1);
        idle(3000);
        Intent cut = next(effectChooser, CutEffectActivity.class);
        // The cut-out screen gets the same SelIndex and tab that the banner gave the chooser.
        assertEquals(257, cut.getIntExtra("SelIndex", 0));
        assertEquals(1, cut.getIntExtra("EffectTabType", -1));
        shot(open(cut), "05-effect");

        // spiral
        home.findViewById(R.id.spiralBtn).performClick();
        Intent spiral = next(home, SinglePicChoseActivity.class);
        assertEquals(258, spiral.getIntExtra("SelIndex", 0));
        SinglePicChoseActivity spiralChooser = open(spiral);
        GridView spiralGrid = spiralChooser.findViewById(R.id.single_chose_grid);
        spiralGrid.performItemClick(spiralGrid.getChildAt(2), 2, 2);
        idle(3000);
        shot(open(next(spiralChooser, CutSpiralActivity.class)), "06-spiral");

        // collage
        home.findViewById(R.id.cameraBtn).performClick();
        shot(open(next(home, TemplateMultiPhotoSelectorActivity.class)), "07-collage");
    }

    @Test
    public void homesBannersTurnUntilHomeIsDestroyed() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        LoopViewPager banners = home.get().findViewById(R.id.viewpager);
        int first = banners.pager.getCurrentItem();
        // 5.5 seconds is enough for the banners to turn at least once while home is alive.
        idle(5_500);
        assertTrue(banners.pager.getCurrentItem() != first);
        home.pause().stop().destroy();
        int last = banners.pager.getCurrentItem();
        // After destroy, another 10.5 seconds of clock must leave the page unchanged, so the timer
        // that turns the banners stops with the activity.
        idle(10_500);
        assertEquals(last, banners.pager.getCurrentItem());
    }

    @Test
    public void backShowsTheExitPanelWhoseOkLeaves() throws Exception {
        MainActivity home = home();
        View panel = home.findViewById(R.id.backDialog);
        // The first back press shows the panel rather than leaving.
        home.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        home.onBackPressed();
        assertEquals("a second press within 300 ms is ignored", View.VISIBLE, panel.getVisibility());
        home.findViewById(R.id.tipDialogCancelBtn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Waiting 300 ms makes the next back press count again, so it reopens the panel for the OK
        // button.
        idle(300);
        home.onBackPressed();
        home.findViewById(R.id.tipDialogOkBtn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aDeniedPermissionKeepsHomeAndSaysSo() throws Exception {
        // Camera is neither granted nor denied here, so it is requested as well.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = home();
        home.findViewById(R.id.cameraBtn).performClick(); // the collage asks for the camera too
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Steps past the short interval in which home ignores a second tap.
        idle(10);
        home.findViewById(R.id.singleBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(256, request.requestCode);
        // Two entries: the two storage permissions, without the camera.
        assertEquals(2, request.requestedPermissions.length); // storage only
        // Answers the request as a user who refused both.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(home.getString(R.string.permission_never_askagain), shadowOf(dialog).getMessage().toString());
        // Drains every recorded start; any that remains must be an intent with no component, such
        // as a settings action, never a chooser screen.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertTrue("no chooser without the permission", started.getComponent() == null);
        }
        assertTrue(!home.isFinishing());
    }
}
