package com.belnotra.blurimage.collage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.TemplateMultiPhotoSelectorActivity;
import com.belnotra.blurimage.collage.activity.TemplateActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The collage's photo selector, opened as the home screen opens it, over the device's photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectorTest {
    /**
     * Gives each test a fresh directory for its PNG files, removed when the test ends.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Static because Robolectric builds the Media provider itself, so the provider and the test
     * share the files only through this list; open clears it before refilling.
     */
    static final List<File> photos = new ArrayList<>();

    /** The device's media store: the photos the test put there. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Selection, arguments and order are ignored: every query returns one row per photo with
         * the values id (index plus one), file path and "Camera". MatrixCursor.addRow rejects a
         * row whose length differs from the column count, so the caller must ask for exactly three
         * columns.
         */
        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(cols);
            for (int i = 0; i < photos.size(); i++) {
                // Ids start at 1, so the third photo gets id 3; openFile subtracts one to find it
                // again.
                c.addRow(new Object[]{i + 1, photos.get(i).getPath(), "Camera"});
            }
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The last path segment is the row id: a uri ending in "/3" opens photos.get(2). A
            // segment that is not a number throws NumberFormatException.
            return ParcelFileDescriptor.open(photos.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Every uri reports PNG, matching the files open writes.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Each colour becomes a 60x40 PNG named by its hex value; with no colours the store stays
     * empty. Two equal colours would give the same file name, and TemporaryFolder.newFile throws
     * when the file already exists. Returns once an adapter or a toast appears, or after 50 rounds
     * without either.
     */
    TemplateMultiPhotoSelectorActivity open(int... colors) throws Exception {
        photos.clear();
        for (int color : colors) {
            Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(color);
            // Color.RED, for example, gives "ffff0000.png".
            File f = dir.newFile(Integer.toHexString(color) + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(f);
        }
        // "media" is the authority MediaStore uris use, so the activity's queries reach this
        // provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        TemplateMultiPhotoSelectorActivity a = Robolectric.buildActivity(TemplateMultiPhotoSelectorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateMultiPhotoSelectorActivity.class)).setup().get();
        // Each round sleeps 20 ms so background work can run, then advances the main looper 50 ms
        // so anything it posted there is delivered.
        for (int i = 0; i < 50 && ((ListView) a.findViewById(R.id.listView1)).getAdapter() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return a;
    }

    @Test
    public void threePhotosChosenOpenTheCollageWithThem() throws Exception {
        // Four photos are stored but only three are chosen, so the label counts the chosen ones
        // only.
        TemplateMultiPhotoSelectorActivity a = open(Color.RED, Color.GREEN, Color.BLUE, Color.BLACK);
        ListView albums = a.findViewById(R.id.listView1);
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is the container's first child, placed there by the album click.
        GridView grid = (GridView) ((android.view.ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
        // A null view is enough here: position i and id i choose the first three photos, red,
        // green and blue in query order.
        for (int i = 0; i < 3; i++) grid.performItemClick(null, i, i);
        assertEquals("3/9", ((TextView) a.findViewById(R.id.tx_middle)).getText().toString());
        CollageTest.screenshot(a, "selector");
        a.findViewById(R.id.btOK).performClick();
        // The intent is recorded rather than launched; the collage screen is then built from it by
        // hand.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getStringArrayListExtra("uris").size());
        TemplateActivity collage = Robolectric.buildActivity(TemplateActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.graphics.Bitmap out = CollageTest.save(collage);
        // Red is expected in the middle of the left half, green in the top right quarter and blue
        // in the bottom right, following the order the photos were chosen.
        assertEquals(Color.RED, CollageTest.at(out, 0.25f, 0.5f));
        assertEquals(Color.GREEN, CollageTest.at(out, 0.75f, 0.25f));
        assertEquals(Color.BLUE, CollageTest.at(out, 0.75f, 0.75f));
    }

    @Test
    public void noPhotoOnTheDeviceSaysSo() throws Exception {
        // With no colours the store is empty, so the wait in open ends on the toast instead of an
        // adapter.
        open();
        assertEquals("No picture!", ShadowToast.getTextOfLatestToast());
    }
}
