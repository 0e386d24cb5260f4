/*
 * Tests SinglePicChoseActivity against a test ContentProvider registered under MediaStore's
 * authority. The provider answers every query with three photo paths, two in DCIM/Camera and one
 * in Pictures/Trips. StandInServer is started before each test. Each test builds the chooser from
 * an Intent, lets it load for 500 ms of looper time, and reads the PicMediaBean entries from the
 * grid's adapter. Opened with SelIndex, the chooser lists samples before the folder's photos and
 * hands camera or gallery picks to EditSingleActivity. Opened with intnet_from naming a caller, it
 * lists no samples, returns the tapped path with result code 4, and finishes.
 */
package com.belnotra.blurimage.picchose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.collage.activity.TemplateActivity;
import com.belnotra.blurimage.photoedit.EditSingleActivity;
import com.belnotra.blurimage.picchose.activity.SinglePicChoseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import stubs.server.StandInServer;
import unnamed.PicMediaBean;

/** The single-photo chooser: samples first, photos by folder, camera, gallery, and the hand-off. */
@RunWith(RobolectricTestRunner.class)
public class ChooserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The parent folder names, Camera and Trips, are what the chooser shows as folder titles.
     */
    private final File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    private final File other = new File(Environment.getExternalStorageDirectory(), "Pictures/Trips");

    /** The device's photo index: the photos the test puts on external storage. */
    public static class Photos extends ContentProvider {
        static String[] paths = new String[0];
        public boolean onCreate() { return true; }
        /**
         * Every query gets every path, whatever the URI, projection or selection. Each row reports
         * 2048 bytes and the file's name; the files themselves are never created.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME});
            for (String path : paths) cursor.addRow(new Object[]{path, 2048, new File(path).getName()});
            return cursor;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void photosOnTheDevice() throws Exception {
        StandInServer.start();
        Photos.paths = new String[]{new File(camera, "a.jpg").getPath(), new File(camera, "b.jpg").getPath(), new File(other, "c.jpg").getPath()};
        // The provider is created after the paths are set. Registering it under
        // MediaStore.AUTHORITY routes the app's media queries to Photos.
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Each round sleeps 10 ms of real time for background threads, then advances the main looper
     * 50 ms. idle(500) is ten rounds, 100 ms of real sleep.
     */
    static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private SinglePicChoseActivity open(Intent intent) throws Exception {
        SinglePicChoseActivity chooser = Robolectric.buildActivity(SinglePicChoseActivity.class, intent).setup().get();
        idle(500);
        return chooser;
    }

    /**
     * Grid entries are PicMediaBean. getName holds a file path, or an android.resource URI for a
     * sample.
     */
    private static String name(GridView grid, int position) {
        return ((PicMediaBean) grid.getAdapter().getItem(position)).getName();
    }

    @Test
    public void samplesComeFirstThenTheCameraFolderAndTheTitleSwitchesFolder() throws Exception {
        SinglePicChoseActivity chooser = open(new Intent(app, SinglePicChoseActivity.class).putExtra("SelIndex", 256));
        GridView grid = chooser.findViewById(R.id.single_chose_grid);
        // Six entries: four samples, then the two Camera photos. That is why the first photo sits
        // at position 4.
        assertEquals(6, grid.getAdapter().getCount());
        assertTrue(name(grid, 0).startsWith("android.resource://com.belnotra.blurimage/"));
        assertEquals(Photos.paths[0], name(grid, 4));
        assertEquals("Camera", ((TextView) chooser.findViewById(R.id.bar_tv_title)).getText().toString());

        chooser.findViewById(R.id.bar_tv_title).performClick();
        idle(100);
        // the folder popup lists both folders; choosing the other one refills the grid
        android.widget.ListPopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(chooser, "folderPopup"), "popup");
        // The list comes from the ListPopupWindow held in the chooser's private folderPopup field,
        // read by reflection. It has one row per folder that holds photos.
        ListView folders = popup.getListView();
        assertEquals(2, folders.getAdapter().getCount());
        // The test does not fix the folder order in the popup, so the row titled Trips is found
        // first.
        int trips = "Trips".equals(((TextView) folders.getAdapter().getView(0, null, folders).findViewById(R.id.item_single_all_tv_title)).getText().toString()) ? 0 : 1;
        folders.performItemClick(folders.getAdapter().getView(trips, null, folders), trips, trips);
        idle(100);
        assertEquals("Trips", ((TextView) chooser.findViewById(R.id.bar_tv_title)).getText().toString());
        // Trips has one photo: four samples plus one, with c.jpg at position 4.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(Photos.paths[2], name(grid, 4));
    }

    @Test
    public void cameraAndGalleryPhotosGoToTheEditor() throws Exception {
        SinglePicChoseActivity chooser = open(new Intent(app, SinglePicChoseActivity.class).putExtra("SelIndex", 256));
        ShadowActivity shadow = shadowOf(chooser);

        chooser.findViewById(R.id.single_chose_iv_take).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera answers with no data Intent. The chooser must still hand the editor a path
        // ending in /.tmpb/take_photo_image.jpg.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        // 3000 ms of looper time, in 60 rounds, covers the hand-off to the editor.
        idle(3000);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EditSingleActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getStringExtra("loca_image_uri").endsWith("/.tmpb/take_photo_image.jpg"));

        // A second chooser gets its own shadow, so the gallery request is not mixed up with the
        // camera one.
        chooser = open(new Intent(app, SinglePicChoseActivity.class).putExtra("SelIndex", 256));
        shadow = shadowOf(chooser);
        chooser.findViewById(R.id.single_chose_iv_pic).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's content URI must reach the editor unchanged, as a string.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle(3000);
        assertEquals("content://media/external/images/media/7", shadow.getNextStartedActivity().getStringExtra("loca_image_uri"));
    }

    @Test
    public void aScreenThatAskedForAPhotoGetsItBack() throws Exception {
        // the collage replaces a cell's photo: no samples, result 4 with the path
        SinglePicChoseActivity chooser = open(new Intent(app, SinglePicChoseActivity.class).putExtra("intnet_from", TemplateActivity.class.getName()));
        GridView grid = chooser.findViewById(R.id.single_chose_grid);
        // With no samples, the first grid entry is the first Camera photo.
        assertEquals(Photos.paths[0], name(grid, 0));
        // No idling follows the click, so the result must be set and finish called within
        // performItemClick.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(4, shadowOf(chooser).getResultCode());
        assertEquals(Photos.paths[0], shadowOf(chooser).getResultIntent().getStringExtra("loca_collage_item_url"));
        assertTrue(chooser.isFinishing());

        // the editor asks for a background photo
        chooser = open(new Intent(app, SinglePicChoseActivity.class).putExtra("intnet_from", EditSingleActivity.class.getName()));
        grid = chooser.findViewById(R.id.single_chose_grid);
        // For the editor the second entry is tapped. Its path comes back in loca_bg_uri rather
        // than loca_collage_item_url.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(4, shadowOf(chooser).getResultCode());
        assertEquals(name(grid, 1), shadowOf(chooser).getResultIntent().getStringExtra("loca_bg_uri"));
    }
}
