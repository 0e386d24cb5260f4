/*
 * Drives EditSingleActivity under Robolectric. Each test writes a small PNG into the cache
 * directory, starts the editor with its path in the loca_image_uri extra, and waits until the
 * image view holds both the photo and its background. Posted and delayed work runs only when
 * waitUntil or idle advances the main looper, so clicks are interleaved with those calls. Results
 * are read from the image view's drawable, background, layout params and matrix, and from started
 * Intents and toasts. The last test points Urls at an unreachable address and restores it in
 * finally.
 */
package com.belnotra.blurimage.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.ShareDrinkActivity;
import com.belnotra.blurimage.picchose.activity.SinglePicChoseActivity;
import com.belnotra.blurimage.sticker.StickerCanvasTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import stubs.server.StandInServer;
import unnamed.BitmapUtils;
import unnamed.Urls;

/** The photo editor, opened with the Intent that the photo chooser sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditSingleActivityTest {

    /** A 200x120 photo: left half one colour, right half another (a sharp edge that blurring softens). */
    static String photo(String name, int left, int right) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Clipping to the left half makes drawColor fill only columns 0..99.
        canvas.clipRect(0, 0, 100, 120);
        canvas.drawColor(left);
        // A fresh Canvas starts unclipped. Clipping the old one to the right half would intersect
        // with the left clip and leave nothing to draw.
        canvas = new Canvas(bitmap);
        canvas.clipRect(100, 0, 200, 120);
        canvas.drawColor(right);
        // The file name comes from name, so calls with the same name overwrite the same cache
        // file.
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Polls the condition up to 1500 times. Each round advances the main looper 20 ms and sleeps
     * 10 ms of real time so background threads can finish. At worst that is about 15 s of sleep
     * and 30 s of looper time, after which the assert fails with the given label.
     */
    static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Moves the main looper's clock forward and runs everything due in that span, so delayed posts
     * run without real waiting.
     */
    static void idle(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    static Bitmap bitmapOf(Drawable drawable) {
        // Null for any drawable that is not a BitmapDrawable, which the waits treat as not loaded
        // yet.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Opens the editor on a red|blue photo and waits until the photo and its background show. */
    static EditSingleActivity open() throws Exception {
        return open(photo("photo", Color.RED, Color.BLUE));
    }

    static EditSingleActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSingleActivity.class)
                .putExtra("loca_image_uri", path);
        // setup() takes the activity through resume. The photo loads afterwards, so both the
        // drawable and the background are awaited.
        EditSingleActivity activity = Robolectric.buildActivity(EditSingleActivity.class, intent).setup().get();
        waitUntil("photo shown", () -> bitmapOf(activity.mEditOneCustomImg.getDrawable()) != null
                && bitmapOf(activity.mEditOneCustomImg.getBackground()) != null);
        return activity;
    }

    static void tab(EditSingleActivity activity, int id) {
        // The 200 ms idle lets the panel that the tab opens be built.
        activity.findViewById(id).performClick();
        idle(200);
    }

    static void clickItem(AdapterView<?> list, int position) {
        idle(50);
        // getChildAt counts only the views on screen, so the adapter position is shifted by the
        // first visible one; position 11 with first visible 0 picks child 11.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(child, position, position);
        idle(50);
    }

    /** Red share of a pixel's colour, 0..1 */
    static float redShare(int pixel) {
        // The +1 keeps black (0,0) from dividing by zero. Pure red gives 255/256, about 0.996;
        // pure blue gives 0.
        return Color.red(pixel) / (float) (Color.red(pixel) + Color.blue(pixel) + 1);
    }

    @Test
    public void opensThePhotoOnABlurredCopyOfItself() throws Exception {
        EditSingleActivity activity = open();
        Bitmap shown = bitmapOf(activity.mEditOneCustomImg.getDrawable());
        assertEquals(200, shown.getWidth());
        // The drawable is the unblurred photo: pure red on the left, pure blue on the right.
        assertEquals(Color.RED, shown.getPixel(10, 60));
        assertEquals(Color.BLUE, shown.getPixel(190, 60));
        // the first fit is square; the background fills it and its edge is soft
        ViewGroup.LayoutParams lp = activity.mEditOneCustomImg.getLayoutParams();
        assertEquals(lp.width, lp.height);
        Bitmap bg = bitmapOf(activity.mEditOneCustomImg.getBackground());
        // Two pixels left of the background's centre lies beside the red/blue boundary. A share
        // between 0.1 and 0.9 there means blurring mixed the two colours.
        int mid = bg.getWidth() / 2;
        float share = redShare(bg.getPixel(mid - 2, bg.getHeight() / 2));
        assertTrue("edge mixed: " + share, share > 0.1f && share < 0.9f);

        // the chooser's demo photos come as android.resource URIs
        Bitmap demo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.demo19);
        // The URI is built from the package name, so it matches the sample entries that
        // ChooserTest sees in the grid.
        EditSingleActivity demoEditor = open("android.resource://" + activity.getPackageName() + "/drawable/demo19");
        // Halving and then doubling in integers rounds the resource's width down to an even
        // number, for example 301 to 300; the shown photo must have that width.
        assertEquals(demo.getWidth() / 2 * 2, bitmapOf(demoEditor.mEditOneCustomImg.getDrawable()).getWidth());
    }

    @Test
    public void ratioBlurAndBackgroundChoicesChangeTheBackground() throws Exception {
        EditSingleActivity activity = open();
        // ratio 16:9 (the last of twelve)
        tab(activity, R.id.edit_one_rb_ratio);
        clickItem((GridView) activity.findViewById(R.id.ratio_grid), 11);
        ViewGroup.LayoutParams lp = activity.mEditOneCustomImg.getLayoutParams();
        // Layout sizes are whole pixels, so the ratio is allowed 0.02 of slack.
        assertEquals(16 / 9f, lp.width / (float) lp.height, 0.02f);

        // blur strength: a stronger blur spreads the edge further
        tab(activity, R.id.edit_one_rb_blur);
        // An immutable copy keeps the current pixels, so the comparison still holds if the view's
        // background bitmap is later changed in place.
        Bitmap before = bitmapOf(activity.mEditOneCustomImg.getBackground()).copy(Bitmap.Config.ARGB_8888, false);
        SeekBar blur = activity.findViewById(R.id.blur_seekbar);
        blur.setProgress(20);
        // setProgress does not call onStopTrackingTouch, so the listener registered on the bar is
        // called directly, as at the end of a drag.
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        Bitmap after = bitmapOf(activity.mEditOneCustomImg.getBackground());
        int y = after.getHeight() / 2, x = after.getWidth() / 2 - 8;
        // The two backgrounds can differ in size, so the column is scaled to the same relative
        // place: with after 400 wide and before 200, x 192 maps to 96.
        assertNotEquals(before.getPixel(x * before.getWidth() / after.getWidth(), y), after.getPixel(x, y));

        // background colour: open the colour group, pick black
        tab(activity, R.id.edit_one_rb_bg);
        GridView grid = activity.findViewById(R.id.bg_grid);
        // The grid changes after the first click, so the second position counts within the
        // refilled grid.
        clickItem(grid, 1);
        clickItem(grid, 3);
        Bitmap colour = bitmapOf(activity.mEditOneCustomImg.getBackground());
        // A plain-colour background is checked at one pixel near the corner.
        assertEquals(Color.BLACK, colour.getPixel(1, 1));
    }

    @Test
    public void choosesABackgroundPhotoThroughTheChooser() throws Exception {
        EditSingleActivity activity = open();
        tab(activity, R.id.edit_one_rb_blur);
        activity.findViewById(R.id.blur_iv_bg).performClick();
        // This removes the request from Robolectric's queue. Its intent then lets receiveResult
        // route the answer to the editor's onActivityResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SinglePicChoseActivity.class.getName(), request.intent.getComponent().getClassName());
        String green = photo("green", Color.GREEN, Color.GREEN);
        // Result code 4 and the loca_bg_uri extra are what ChooserTest shows the chooser returning
        // when the editor asks for a background.
        shadowOf(activity).receiveResult(request.intent, 4, new Intent().putExtra("loca_bg_uri", green));
        waitUntil("green background", () -> {
            Bitmap bg = bitmapOf(activity.mEditOneCustomImg.getBackground());
            // A green channel above 200 at the centre means the new background has replaced the
            // blurred one.
            return bg != null && Color.green(bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2)) > 200;
        });
        // the photo itself stays
        assertEquals(Color.RED, bitmapOf(activity.mEditOneCustomImg.getDrawable()).getPixel(10, 60));
    }

    @Test
    public void rotatesAndFlipsThePhoto() throws Exception {
        EditSingleActivity activity = open();
        tab(activity, R.id.edit_one_rb_editor);
        // The photo's top-left corner (0,0) is mapped through the image view's matrix to find
        // where it lands on screen.
        float[] corner = {0, 0};
        activity.findViewById(R.id.right_rotating_image).performClick();
        new Matrix(activity.mEditOneCustomImg.getCurrentMatrix()).mapPoints(corner);
        int w = activity.mEditOneCustomImg.getWidth();
        // a right turn takes the photo's top-left corner to the right
        assertTrue("x " + corner[0], corner[0] > w / 2f);
        // The left turn undoes the right one, so the horizontal flip acts on the unrotated photo
        // and moves the corner to the right half.
        activity.findViewById(R.id.left_rotating_image).performClick();
        activity.findViewById(R.id.left_flip_image).performClick();
        corner = new float[]{0, 0};
        activity.mEditOneCustomImg.getCurrentMatrix().mapPoints(corner);
        assertTrue("mirrored x " + corner[0], corner[0] > w / 2f);
        // The second horizontal flip cancels the first. The vertical flip then keeps the corner on
        // the left and moves it into the lower half.
        activity.findViewById(R.id.left_flip_image).performClick();
        activity.findViewById(R.id.top_flip_image).performClick();
        corner = new float[]{0, 0};
        activity.mEditOneCustomImg.getCurrentMatrix().mapPoints(corner);
        assertTrue("x " + corner[0], corner[0] < w / 2f);
        assertTrue("y " + corner[1], corner[1] > activity.mEditOneCustomImg.getHeight() / 2f);
    }

    /** The picture the OK button saves; the share screen's Intent stays to be read. */
    static Bitmap save(EditSingleActivity activity) {
        // Saving finishes asynchronously, so the helper waits until an activity start has been
        // recorded.
        activity.findViewById(R.id.top_ok_container).performClick();
        waitUntil("share asked", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek leaves the Intent queued. Its image_save_path extra names the file just written,
        // which is decoded here.
        return BitmapFactory.decodeFile(shadowOf(activity).peekNextStartedActivity().getStringExtra("image_save_path"));
    }

    @Test
    public void savesThePictureAndAsksForTheShareScreen() throws Exception {
        EditSingleActivity activity = open();
        Bitmap saved = save(activity);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDrinkActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("ShareSingle", share.getStringExtra("from"));
        Robolectric.buildActivity(ShareDrinkActivity.class, share).setup(); // shares the file not yet in the gallery
        ViewGroup.LayoutParams lp = activity.mEditOneCustomImg.getLayoutParams();
        // The saved size must equal the image view's layout size, which in this test is still the
        // first, square fit.
        assertEquals(lp.width, share.getIntExtra("image_save_width", 0));
        assertEquals(lp.height, share.getIntExtra("image_save_height", 0));
        assertNotNull(saved);
        // the photo sits in the middle band of the square picture: red left, blue right
        int y = saved.getHeight() / 2;
        // The columns at one quarter and three quarters of mid height fall inside the photo's red
        // and blue halves.
        assertTrue(redShare(saved.getPixel(saved.getWidth() / 4, y)) > 0.9f);
        assertTrue(redShare(saved.getPixel(saved.getWidth() * 3 / 4, y)) < 0.1f);
    }

    @Test
    public void leavesThroughTheBackDialog() throws Exception {
        EditSingleActivity activity = open();
        // onKeyDown is called directly, as the hardware key would call it. The editor answers by
        // showing its own dialog view rather than finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.backDialog.getVisibility());
        activity.findViewById(R.id.backDialogCancelBtn).performClick();
        idle(100);
        assertEquals(View.GONE, activity.backDialog.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second back press opens the dialog again, and OK ends the activity.
        activity.findViewById(R.id.backDialogOkBtn).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filterAndAdjustRunThePipeline() throws Exception {
        EditSingleActivity activity = open();
        Bitmap original = bitmapOf(activity.mEditOneCustomImg.getDrawable());
        tab(activity, R.id.edit_one_rb_filter);
        RecyclerView filters = activity.findViewById(R.id.filterRecyclerView);
        // The filter list fills asynchronously, so position 1 must be bound before it can be
        // clicked.
        waitUntil("filter list", () -> filters.findViewHolderForAdapterPosition(1) != null);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The check compares identities. The filtered result is a new Bitmap object, and that is
        // how the wait knows it has arrived.
        waitUntil("filtered image shown", () -> bitmapOf(activity.mEditOneCustomImg.getDrawable()) != original);
        Bitmap filtered = bitmapOf(activity.mEditOneCustomImg.getDrawable());
        assertEquals(original.getWidth(), filtered.getWidth());

        tab(activity, R.id.edit_one_rb_adjust);
        ((SeekBar) activity.findViewById(R.id.blur_seekbar)).setProgress(80);
        // No wait follows setProgress, so the adjusted bitmap must be in place when that call
        // returns.
        Bitmap adjusted = bitmapOf(activity.mEditOneCustomImg.getDrawable());
        assertTrue(adjusted != filtered && adjusted != original);
        // The adjustment keeps the photo's size, checked here by its height.
        assertEquals(original.getHeight(), adjusted.getHeight());
        assertEquals("30", ((android.widget.TextView) activity.findViewById(R.id.save_dialog_text)).getText().toString());
    }

    @Test
    public void addsATextAndASticker() throws Exception {
        EditSingleActivity activity = open();
        tab(activity, R.id.edit_one_rb_text);
        // Typing goes through the StickerCanvasTest helper. One sticker must then exist, and the
        // saved picture must show its text.
        StickerCanvasTest.typeText(activity, "BARS 42");
        waitUntil("text sticker", () -> activity.mStickerView.getStickersCount() == 1);
        StickerCanvasTest.assertTextShows(activity.mStickerView, save(activity));

        Thread.sleep(600); // the text and sticker tabs ignore a second tap within 500 ms
        tab(activity, R.id.edit_one_rb_sticker);
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.sticker_group_viewpager);
        waitUntil("sticker pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // packs of the catalogue not yet downloaded may come first, as download pages
        GridView grid = null;
        // Pages are tried in order, at most 100, until one of the pager's child views is a
        // GridView of stickers.
        for (int page = 0; grid == null && page < 100; page++) {
            pager.setCurrentItem(page, false);
            idle(50);
            for (int j = 0; j < pager.getChildCount(); j++) {
                if (pager.getChildAt(j) instanceof GridView) grid = (GridView) pager.getChildAt(j);
            }
        }
        GridView stickers = grid;
        // The grid's items can load after the page appears, so the count is awaited before the
        // first item is clicked.
        waitUntil("sticker grid", () -> stickers.getCount() > 0);
        clickItem(stickers, 0);
        // The text sticker from above is still on the canvas, so a second sticker makes two.
        waitUntil("sticker added", () -> activity.mStickerView.getStickersCount() == 2);
    }

    /** A white photo with a dark figure in the middle, which the segmentation stand-in finds. */
    static String person() throws Exception {
        String path = photo("person", Color.WHITE, Color.WHITE);
        // decodeFile gives an immutable bitmap, so it is copied into a mutable one that can be
        // drawn on.
        Bitmap bitmap = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true);
        // A default Paint fills black, so the figure is a 40x90 block at 80..120 by 20..110 on
        // white.
        new Canvas(bitmap).drawRect(80, 20, 120, 110, new android.graphics.Paint());
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    @Test
    public void spiralRingAroundThePersonAndItsCutOutSavedAsSticker() throws Exception {
        // StandInServer is started before the editor opens, because the spiral tab asks a server
        // to find the figure.
        StandInServer.start();
        EditSingleActivity activity = open(person());
        tab(activity, R.id.spiralBtn);
        ViewGroup container = activity.findViewById(R.id.ly_spiral_container);
        waitUntil("ring drawn", () -> {
            // Once the tab is open, the spiral view is the container's first child.
            com.belnotra.blurimage.effect.view.SpiralView spiral = (com.belnotra.blurimage.effect.view.SpiralView) container.getChildAt(0);
            Bitmap ring = spiral.getBitmapBckDisplay();
            if (ring == null) return false;
            spiral.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)));
            // After one draw into a scratch bitmap, the ring bitmap is sampled at every second row
            // and column. Any pixel with alpha above 0 counts as a drawn ring.
            for (int y = 0; y < ring.getHeight(); y += 2)
                for (int x = 0; x < ring.getWidth(); x += 2)
                    if (Color.alpha(ring.getPixel(x, y)) > 0) return true;
            return false;
        });
        // The button for saving the cut-out shows once the ring is in place.
        assertEquals(View.VISIBLE, activity.top_save_cut_container.getVisibility());

        activity.top_save_cut_container.performClick();
        idle(100);
        activity.findViewById(R.id.saveBtn).performClick();
        // The expected path joins the sticker folder with a file name derived from the opened
        // image's path, read from the same extra the editor was started with.
        File saved = new File(BitmapUtils.getStickerDir(activity) + BitmapUtils.getStickerFileName(activity.getIntent().getStringExtra("loca_image_uri")));
        // The toast text is the signal that the write has finished.
        waitUntil("sticker saved", () -> "Save Success!".equals(ShadowToast.getTextOfLatestToast()));
        // the stickers' Saved group lists this folder
        assertTrue(saved.exists());
        Bitmap cut = BitmapFactory.decodeFile(saved.getPath());
        // the cut-out is the figure: dark, about 40x90
        assertTrue(cut.getWidth() < 60 && cut.getHeight() > 60);
        // Deleted so the sticker folder holds nothing left over from this test.
        saved.delete();
    }

    @Test
    public void segmentationServerDownIsToldAndTheEditorStaysUsable() throws Exception {
        String server = Urls.SERVER;
        // Port 1 on localhost is expected to refuse connections, so the segmentation request
        // fails.
        Urls.setServer("http://localhost:1");
        try {
            EditSingleActivity activity = open();
            tab(activity, R.id.spiralBtn);
            // The failure shows up as a toast and is matched by its full text.
            waitUntil("failure told", () -> "Auto recognize Failed! No portraits.".equals(ShadowToast.getTextOfLatestToast()));
            // The first tab button stays enabled after the failure, and the ratio tab still opens
            // its grid.
            assertTrue(activity.mEditOneRg.getChildAt(0).isEnabled());
            tab(activity, R.id.edit_one_rb_ratio);
            assertNotNull(activity.findViewById(R.id.ratio_grid));
        } finally {
            // Urls.SERVER is static, so it is restored even when an assertion fails, leaving later
            // tests on the original server.
            Urls.setServer(server);
        }
    }
}
