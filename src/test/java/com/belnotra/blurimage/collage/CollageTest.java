/*
 * Exercises the template collage screen end to end. Solid-colour PNGs are passed in as file URIs,
 * and each tool is driven through its views. Results are read from TemplateView's bitmap list,
 * from the bitmaps the cells display, and from exported pictures. Each photo has its own colour,
 * so a cell can be identified by sampling the export at a fraction of its size. save() calls
 * createCollageBitmap directly, while saved() presses the save button and decodes the file named
 * in the share screen's Intent. Most steps idle the main looper, and slow work is polled in 50 ms
 * steps.
 */
package com.belnotra.blurimage.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.ShareDrinkActivity;
import com.belnotra.blurimage.picchose.activity.SinglePicChoseActivity;
import com.belnotra.blurimage.sticker.StickerCanvasTest;
import com.belnotra.blurimage.stickerview.StickerView;
import com.belnotra.blurimage.collage.activity.TemplateActivity;
import com.melralin.libcollage.view.TemplateView;

import org.cyvirix.lib.collagelib.LibMaskImageViewTouch;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The template collage: photos laid out in cells, its tools, and the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /**
     * Each test gets its own folder, so photo files never collide between tests.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    /**
     * open(count) indexes this array, so at most four photos can be opened.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /**
     * The file is named by the colour's hex value. Making the same colour twice in one test fails,
     * because TemporaryFolder.newFile refuses an existing name.
     */
    File photo(int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File f = dir.newFile("p" + Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    TemplateActivity open(int count) throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        // Photos reach the activity as a string list of file URIs under the "uris" extra.
        for (int i = 0; i < count; i++) uris.add(Uri.fromFile(photo(COLORS[i])).toString());
        TemplateActivity a = Robolectric.buildActivity(TemplateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class).putStringArrayListExtra("uris", uris)).setup().get();
        // Idling lets the photos load into the cells before the test inspects them.
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static TemplateView view(TemplateActivity a) {
        return a.findViewById(R.id.templateView);
    }

    static View cell(TemplateActivity a, int i) {
        // Cells are the children of imgvwlayout in order. The layout can hold more cells than
        // there are photos, and unused cells are hidden.
        return ((ViewGroup) a.findViewById(R.id.imgvwlayout)).getChildAt(i);
    }

    /** The collage as the save button exports it. */
    static Bitmap save(TemplateActivity a) {
        Bitmap[] out = new Bitmap[1];
        view(a).clearSelection();
        // out[0] is read right after the call, so this relies on the callback running before
        // createCollageBitmap returns; otherwise save returns null.
        view(a).createCollageBitmap(600, b -> out[0] = b);
        return out[0];
    }

    /** The saved picture's colour at a point given as a share of its width and height. */
    static int at(Bitmap b, float x, float y) {
        // Scales by size minus one so that 1.0 lands on the last pixel: at a width of 600, x 0.25
        // gives column (int)(0.25 × 599) = 149.
        return b.getPixel((int) (x * (b.getWidth() - 1)), (int) (y * (b.getHeight() - 1)));
    }

    static void touch(View v, boolean longPress) {
        // Down and up share the down time t at point (10, 10); holding 800 ms exceeds the
        // platform's long-press timeout, while 10 ms makes a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? 800 : 10));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    static void seek(View bar, int id, int value) {
        ((SeekBar) bar.findViewById(id)).setProgress(value);
    }

    @Test
    public void threePhotosFillThreeCellsAndTheSavedPicture() throws Exception {
        TemplateActivity a = open(3);
        // Three photos fill cells 0 to 2; cell 3 exists but stays INVISIBLE.
        assertEquals(View.VISIBLE, cell(a, 2).getVisibility());
        assertEquals(View.INVISIBLE, cell(a, 3).getVisibility());
        // first template: one photo on the left half, two stacked on the right
        Bitmap out = save(a);
        assertEquals(Color.RED, at(out, 0.25f, 0.5f));
        assertEquals(Color.GREEN, at(out, 0.75f, 0.25f));
        assertEquals(Color.BLUE, at(out, 0.75f, 0.75f));
        screenshot(a, "collage");
    }

    @Test
    public void layoutBorderAndCornersChangeTheCells() throws Exception {
        TemplateActivity a = open(3);
        // The layout tab fills collage_sub_bar; the first child of its first row holds the
        // templates, and child 1 there is the second template.
        a.findViewById(R.id.collage_layout).performClick();
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.collage_sub_bar)).getChildAt(0);
        ((ViewGroup) row.getChildAt(0)).getChildAt(1).performClick();
        // second template: one photo across the top, two side by side below
        Bitmap out = save(a);
        assertEquals(Color.RED, at(out, 0.5f, 0.25f));
        assertEquals(Color.GREEN, at(out, 0.25f, 0.75f));

        a.findViewById(R.id.collage_border).performClick();
        View bar = ((ViewGroup) a.findViewById(R.id.collage_sub_bar)).getChildAt(0);
        // With inner, outer and corner all at 0, the photo reaches the very corner pixel. An outer
        // value of 120 then leaves border at 1% in, while the middle of the top photo stays red.
        seek(bar, R.id.collage_seek_inner, 0);
        seek(bar, R.id.collage_seek_outer, 0);
        seek(bar, R.id.collage_seek_corner, 0);
        assertEquals(Color.RED, at(save(a), 0, 0));
        seek(bar, R.id.collage_seek_outer, 120);
        out = save(a);
        assertNotEquals(Color.RED, at(out, 0.01f, 0.01f));
        assertEquals(Color.RED, at(out, 0.5f, 0.25f));
        // The corner seek value becomes the view's radius directly: 40 in, 40 out.
        seek(bar, R.id.collage_seek_corner, 40);
        screenshot(a, "border");
        assertEquals(40, (int) view(a).getRadius());
    }

    @Test
    public void ratioBackgroundAndBlur() throws Exception {
        TemplateActivity a = open(2);
        a.findViewById(R.id.collage_ratio).performClick();
        RecyclerView list = a.findViewById(R.id.recycle_view);
        // The RecyclerView gets no layout pass here, so it is measured and laid out 2000 pixels
        // wide by hand; only then can findViewHolderForAdapterPosition find item 7.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(7).itemView.performClick(); // 9:16
        idle();
        TemplateView v = view(a);
        // Width over height is compared with 9/16 = 0.5625 within 0.02, which allows for pixel
        // sizes being rounded.
        assertEquals(9 / 16f, (float) v.getCollageWidth() / v.getCollageHeight(), 0.02f);
        screenshot(a, "ratio");

        a.findViewById(R.id.collage_border).performClick();
        // An outer border is needed so that the background shows at the left edge, where x 0.005
        // is sampled.
        seek(((ViewGroup) a.findViewById(R.id.collage_sub_bar)).getChildAt(0), R.id.collage_seek_outer, 120);
        a.findViewById(R.id.collage_bg).performClick();
        AdapterView<?> bgs = a.findViewById(R.id.hrzBackground);
        bgs.performItemClick(null, 1, 1); // black
        screenshot(a, "bgbar");
        assertEquals(Color.BLACK, at(save(a), 0.005f, 0.5f));

        a.findViewById(R.id.collage_blur).performClick();
        // blurRatio is set only after the blur tab has filled the sub bar. Blurring a solid red
        // photo leaves it exactly red, which is why an exact match works.
        seek(((ViewGroup) a.findViewById(R.id.collage_sub_bar)).getChildAt(0), R.id.blurRatio, 10);
        // the background is now the first photo (red), blurred
        assertEquals(Color.RED, at(save(a), 0.005f, 0.5f));
    }

    @Test
    public void longPressThenTapSwapsTwoPhotos() throws Exception {
        TemplateActivity a = open(2);
        TemplateView v = view(a);
        Bitmap first = v.bitmapList.get(0), second = v.bitmapList.get(1);
        // A long press on cell 0 marks it, and a tap on cell 1 completes the swap. The list
        // entries are the same Bitmap objects exchanged, not copies.
        touch(cell(a, 0), true);
        touch(cell(a, 1), false);
        assertSame(second, v.bitmapList.get(0));
        assertSame(first, v.bitmapList.get(1));
        Bitmap out = save(a);
        assertEquals(Color.GREEN, at(out, 0.25f, 0.5f));
        assertEquals(Color.RED, at(out, 0.75f, 0.5f));
    }

    @Test
    public void aTappedPhotoIsReplacedThroughTheChooser() throws Exception {
        TemplateActivity a = open(2);
        // The tap selects cell 1, so the replace button acts on that cell.
        touch(cell(a, 1), false);
        a.findViewById(R.id.collage_edit_replace).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SinglePicChoseActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser's answer is fed back with request code 4 and the new photo's path under
        // loca_collage_item_url; cell 0 stays red while cell 1 turns yellow.
        shadowOf(a).receiveResult(chooser, 4, new Intent().putExtra("loca_collage_item_url", photo(Color.YELLOW).getPath()));
        Bitmap out = save(a);
        assertEquals(Color.RED, at(out, 0.25f, 0.5f));
        assertEquals(Color.YELLOW, at(out, 0.75f, 0.5f));
    }

    static Bitmap shown(View cell) throws Exception {
        // The displayed bitmap is a private field of LibMaskImageViewTouch and is read by
        // reflection, so renaming that field breaks this helper.
        Field f = LibMaskImageViewTouch.class.getDeclaredField("bitmap");
        f.setAccessible(true);
        return (Bitmap) f.get(cell);
    }

    static void pickFilter(TemplateActivity a) {
        ViewGroup bar = a.findViewById(R.id.bottomBar);
        // The filter panel is the last child of bottomBar. Its list is laid out by hand like the
        // ratio list, and then item 1 is clicked.
        RecyclerView list = bar.getChildAt(bar.getChildCount() - 1).findViewById(R.id.filterRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
    }

    @Test
    public void filterAllPhotosThenOne() throws Exception {
        TemplateActivity a = open(2);
        TemplateView v = view(a);
        a.findViewById(R.id.collage_filter).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomBar).getVisibility());
        // The list is copied so that replaced entries can be compared by identity.
        List<Bitmap> before = new ArrayList<>(v.bitmapList);
        pickFilter(a);
        // Filtering all photos puts a new bitmap in every list entry, and each cell shows that new
        // bitmap.
        for (int i = 0; i < 2; i++) {
            assertNotSame(before.get(i), v.bitmapList.get(i));
            assertSame(v.bitmapList.get(i), shown(cell(a, i)));
        }
        touch(cell(a, 1), false);
        // With cell 1 selected, the per-photo filter opens bottomBar_finish. Picking now changes
        // only cell 1's display, and its list entry stays as it was.
        a.findViewById(R.id.collage_edit_filter).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomBar_finish).getVisibility());
        Bitmap other = shown(cell(a, 0));
        pickFilter(a);
        assertSame(other, shown(cell(a, 0)));
        Bitmap filtered = shown(cell(a, 1));
        assertNotSame(v.bitmapList.get(1), filtered);
        // a later layout change keeps the filtered photo in its cell
        a.findViewById(R.id.collage_layout).performClick();
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.collage_sub_bar)).getChildAt(0);
        ((ViewGroup) row.getChildAt(0)).getChildAt(1).performClick();
        assertSame(filtered, shown(cell(a, 1)));
    }

    @Test
    public void textAndStickerGoOnTheCollage() throws Exception {
        TemplateActivity a = open(2);
        StickerView stickers = a.findViewById(R.id.stickerView);
        a.findViewById(R.id.collage_text).performClick();
        // Empty text adds no sticker, so the text tool is opened a second time for real text.
        StickerCanvasTest.typeText(a, "");
        assertEquals(0, stickers.getStickersCount());
        a.findViewById(R.id.collage_text).performClick();
        StickerCanvasTest.typeText(a, "BARS 42");
        assertEquals(1, stickers.getStickersCount());
        StickerCanvasTest.assertTextShows(stickers, saved(a));
        a.findViewById(R.id.collage_sticker).performClick();
        ViewPager pager = a.findViewById(R.id.sticker_group_viewpager);
        GridView grid = null;
        // packs of the catalogue not yet downloaded may come first, as download pages
        for (int i = 0; i < 100 && grid == null; i++) {
            Thread.sleep(50);
            idle();
            // Pages are cycled by i modulo the page count until a GridView appears among the
            // pager's children, for at most 100 rounds of 50 ms.
            if (pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
                pager.setCurrentItem(i % pager.getAdapter().getCount(), false);
                idle();
            }
            for (int j = 0; j < pager.getChildCount(); j++) {
                if (pager.getChildAt(j) instanceof GridView) grid = (GridView) pager.getChildAt(j);
            }
        }
        // Tapping the first grid item adds a sticker; the wait ends once the count reaches two,
        // counting the text.
        grid.performItemClick(null, 0, 0);
        for (int i = 0; i < 100 && stickers.getStickersCount() < 2; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(2, stickers.getStickersCount());
        screenshot(a, "collage_stickers");
    }

    @Test
    public void saveWritesThePictureAndAsksForTheShareScreen() throws Exception {
        TemplateActivity a = open(3);
        // saved() leaves the share Intent in the queue, so it can still be taken here.
        Bitmap out = saved(a);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareDrinkActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("ShareCollage", share.getStringExtra("from"));
        assertEquals(out.getWidth(), share.getIntExtra("image_save_width", 0));
        assertEquals(out.getHeight(), share.getIntExtra("image_save_height", 0));
        // The decoded file is compared within 40 per channel, whereas save() results are matched
        // exactly.
        assertClose(Color.RED, at(out, 0.25f, 0.5f));
        assertClose(Color.GREEN, at(out, 0.75f, 0.25f));
        assertClose(Color.BLUE, at(out, 0.75f, 0.75f));
    }

    /** The picture the save button writes; the share screen's Intent stays to be read. */
    static Bitmap saved(TemplateActivity a) throws Exception {
        a.findViewById(R.id.collage_save).performClick();
        // Waits up to 200 rounds of 50 ms for a started activity; peek leaves that activity in the
        // queue for the caller.
        for (int i = 0; i < 200 && shadowOf(a).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return BitmapFactory.decodeFile(shadowOf(a).peekNextStartedActivity().getStringExtra("image_save_path"));
    }

    static void assertClose(int expected, int actual) {
        // Passes when red, green and blue each differ by less than 40; alpha is not compared, and
        // the failure message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    static void screenshot(android.app.Activity a, String name) throws Exception {
        idle();
        // Draws the decor view at its current size into a PNG under /tmp; no assertion reads the
        // file.
        View root = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
