/*
 * Robolectric tests, drawn with native graphics, that lay out a StickerView at 400x400 without a
 * window and check both what drawStickers paints and how onTouchEvent moves, scales and reports on
 * a sticker. Stickers come from sticker(), which commits a translation into each item's matrices.
 * The first test builds a text sticker from the bitmap and TextStyle that TextEditView hands its
 * listener after OK, then paints both stickers over black. The second sends synthetic gestures
 * through touch() and reads the sticker's mapped corners back through corners(). typeText and
 * assertTextShows are public static, so code outside this class can call them.
 */
package com.belnotra.blurimage.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.stickerview.StickerView;
import com.belnotra.blurimage.text.TextEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.StickerItem;
import unnamed.TextStyle;

import static org.robolectric.Shadows.shadowOf;

/** The sticker canvas: stickers and text placed on it, edited by touch, rendered for saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasTest {

    /**
     * The steps run in this order: bitmap, then initMatrices, then the translation. With
     * sticker(blue, 100, 100), corners() later maps (0,0) to (100,100) and (100,100) to (200,200),
     * and the drag assertions start from those points.
     */
    private static StickerItem sticker(Bitmap bitmap, float x, float y) {
        // as the hosts add one: committed translation to its spot, deletable and copyable
        StickerItem item = new StickerItem();
        item.setBitmap(bitmap);
        item.initMatrices();
        Matrix m = new Matrix();
        m.postTranslate(x, y);
        item.applyTranslate(m);
        item.setDeletable(true);
        item.setCopyable(true);
        return item;
    }

    /**
     * Measuring with EXACTLY 400 on both axes and then laying out at (0,0,400,400) gives getWidth
     * and getHeight of 400 with no window attached. Every touch coordinate and drawStickers size
     * below uses this 0..400 space.
     */
    private static StickerView canvasView(AppCompatActivity activity) {
        StickerView view = new StickerView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    /**
     * Types in the screen's open text editor and presses OK. The host draws no frames, so the
     * window is drawn as a phone draws it after each layout (here on a software canvas, the
     * window's size).
     */
    public static void typeText(android.app.Activity a, String text) {
        idle(600); // the editor lays itself out 500 ms after it opens
        ((android.widget.EditText) a.findViewById(R.id.editTextView)).setText(text);
        // The decor view is the whole window, editor included, so each frame below draws every
        // view the activity shows.
        View root = a.getWindow().getDecorView();
        // Each pre-draw pass paints the window onto a new ARGB_8888 bitmap of the decor view's
        // size, and returning true lets that pass go on. If the decor view had not been laid out,
        // its width would be 0 and Bitmap.createBitmap would throw.
        android.view.ViewTreeObserver.OnPreDrawListener frame = () -> {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            return true;
        };
        // One frame is drawn by hand before OK is pressed. After that, the registered listener
        // draws again on every pre-draw pass during the 300 ms idle that follows the click.
        frame.onPreDraw();
        root.getViewTreeObserver().addOnPreDrawListener(frame);
        a.findViewById(R.id.text_ok_container).performClick();
        idle(300);
        // Unregistered before returning, so later looper idles on this activity stop allocating
        // window-sized bitmaps.
        root.getViewTreeObserver().removeOnPreDrawListener(frame);
    }

    /** The text sticker shows whole about the canvas's middle, and the saved picture holds it where the stickers go. */
    public static void assertTextShows(StickerView view, Bitmap saved) {
        int w = view.getWidth(), h = view.getHeight();
        // shown compares the layer with itself, so every fully opaque pixel counts. kept draws the
        // stickers again at the saved picture's size and counts only pixels that match the saved
        // picture there.
        int[] shown = text(view, null, w, h), kept = text(view, saved, saved.getWidth(), saved.getHeight());
        String seen = java.util.Arrays.toString(shown) + " on " + w + "x" + h + ", saved " + kept[0];
        // The count must exceed 100 and the box must stay strictly inside the view (x0 > 0, y0 >
        // 0, x1 < w-1, y1 < h-1), so text that touches any edge fails.
        assertTrue(seen, shown[0] > 100 && shown[1] > 0 && shown[2] > 0 && shown[3] < w - 1 && shown[4] < h - 1);
        // The test checks the sum x0+x1 rather than the midpoint. For w = 400, |x0+x1-400| < 100
        // puts the box's centre between x 150 and 250, and the same rule applies vertically.
        assertTrue(seen, Math.abs(shown[1] + shown[3] - w) < w / 4 && Math.abs(shown[2] + shown[4] - h) < h / 4);
        // At equal sizes, kept can be at most shown, because it counts a subset of the same
        // layer's opaque pixels. So this assertion passes only when the saved picture is larger
        // than the view, with more matching text pixels.
        assertTrue(seen, kept[0] > shown[0]);
    }

    /** Opaque pixels of the stickers drawn at w x h (those the saved picture matches, if given): count, x0, y0, x1, y1. */
    private static int[] text(StickerView view, Bitmap saved, int w, int h) {
        Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.drawStickers(new Canvas(layer), w, h);
        // The bounds start inverted (x0=w, y0=h, x1=-1, y1=-1), so the first counted pixel sets
        // all four. If no pixel counts, the result is {0, w, h, -1, -1}, which fails the count
        // check in assertTextShows.
        int[] r = {0, w, h, -1, -1};
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // When saved is null, q equals p, so the colour distance is 0 and only alpha
                // decides. The saved bitmap must be at least w x h, which holds here because
                // callers pass its own size.
                int p = layer.getPixel(x, y), q = saved == null ? p : saved.getPixel(x, y);
                // The distance is the sum of the absolute channel differences. For example, red
                // 255 against 220 with green and blue equal gives 35, which stays under the 60
                // limit and is counted.
                if (Color.alpha(p) < 255 || Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q)) > 60) continue;
                r[0]++;
                r[1] = Math.min(r[1], x); r[2] = Math.min(r[2], y); r[3] = Math.max(r[3], x); r[4] = Math.max(r[4], y);
            }
        return r;
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then. This lets delayed
     * posts, such as the editor's 500 ms layout, run without waiting in real time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void stickerAndTextRenderIntoTheSavedPicture() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        TextEditView textEditView = new TextEditView(activity);
        activity.setContentView(textEditView);
        final List<Object[]> edited = new ArrayList<>();
        // Records each (style, bitmap) pair the editor delivers, so the assertions can check that
        // exactly one arrived.
        textEditView.setTextEditViewListener((style, bitmap) -> edited.add(new Object[]{style, bitmap}));
        textEditView.reset();
        ((android.widget.EditText) textEditView.findViewById(R.id.editTextView)).setText("Hello");
        textEditView.findViewById(R.id.text_ok_container).performClick();
        // Runs main-looper tasks due within 200 ms, so a delivery posted after the click has
        // happened before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, edited.size());
        TextStyle style = (TextStyle) edited.get(0)[0];
        Bitmap textBitmap = (Bitmap) edited.get(0)[1];
        assertEquals("Hello", style.text);

        StickerView view = canvasView(activity);
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The red square covers 20..120 on both axes, so pixel (70,70) lies inside it.
        view.addSticker(sticker(red, 20, 20));
        StickerItem text = sticker(textBitmap, 0, 250);
        text.setStyle(style);
        view.addSticker(text);

        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // A black background means any pixel with green above 200 came from a sticker. The red
        // square has green 0 and ends at row 120, so in rows 250 and below only the text sticker
        // can supply such pixels.
        canvas.drawColor(Color.BLACK);
        // Pixel (0,0) lies outside both bitmaps (red from 20,20; text from 0,250), so anything but
        // black there was painted by drawStickers beyond the stickers themselves.
        view.drawStickers(canvas, 400, 400);
        assertEquals(Color.RED, out.getPixel(70, 70));
        int light = 0;
        for (int x = 0; x < 400; x++) {
            // The row range stops at 400, so a text bitmap taller than 150 pixels does not make
            // getPixel read outside the output and throw.
            for (int y = 250; y < Math.min(400, 250 + textBitmap.getHeight()); y++) {
                if (Color.green(out.getPixel(x, y)) > 200) light++;
            }
        }
        assertTrue("text pixels " + light, light > 20);
        // the editor frame is left out of the saved picture: the corner under the zoom handle stays black
        assertEquals(Color.BLACK, out.getPixel(0, 0));
    }

    /**
     * Sends down, a move to the midpoint, a move to the end, then up, stamped 0, 10, 20 and 30 ms
     * after now. When from equals to, the gesture is a tap at one point. The events go straight to
     * onTouchEvent, not through dispatchTouchEvent.
     */
    private static void touch(StickerView view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Maps the bitmap's top-left (0,0) and bottom-right (width,height) through the draw matrix,
     * giving {x0, y0, x1, y1}. These form a box only while the sticker is unrotated, as in these
     * tests.
     */
    private static float[] corners(StickerItem item) {
        float[] p = {0, 0, item.getWidth(), item.getHeight()};
        item.getDrawMatrix().mapPoints(p);
        return p;
    }

    @Test
    public void touchMovesScalesDeletesAndCopiesTheSticker() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        StickerView view = canvasView(activity);
        final List<String> calls = new ArrayList<>();
        // The copy handle is reported through onStickerFlipTapped, recorded here as "copy".
        // Callbacks that are not recorded are left empty.
        view.setStickerListener(new StickerView.StickerListener() {
            public void onStickerSelected(StickerItem item) { }
            public void onStickerDown(StickerItem item) { }
            public void onBlankTouched() { calls.add("blank"); }
            public void onStickerDeleteTapped(StickerItem item) { calls.add("delete"); }
            public void onStickerFlipTapped(StickerItem item) { calls.add("copy"); }
            public void onStickerScrolled(StickerItem item) { }
            public void onStickerDoubleTapped(StickerItem item) { }
        });
        Bitmap blue = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        StickerItem item = sticker(blue, 100, 100);
        view.addSticker(item);
        Canvas screen = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));

        // a drag on the body moves it
        touch(view, 150, 150, 190, 170);
        // The drag moved (40,20) from (150,150) to (190,170), so the top-left goes from (100,100)
        // to (140,120), within 1 pixel.
        float[] c = corners(item);
        assertEquals(140, c[0], 1);
        assertEquals(120, c[1], 1);

        // dragging the zoom handle (bottom-right corner) away from the centre scales it up
        view.draw(screen);
        // After the drag, the bottom-right corner is at (240,220). The touch starts there and
        // moves (50,50) further from the centre (190,170), so the width must grow past 150.
        touch(view, 240, 220, 290, 270);
        c = corners(item);
        assertTrue("width " + (c[2] - c[0]), c[2] - c[0] > 150);

        // the delete handle (top-left) and the copy handle (top-right) call the host
        view.draw(screen);
        // The corners are read again because scaling moved the handles. The delete tap goes to
        // (x0,y0) and the copy tap to (x1,y0).
        c = corners(item);
        touch(view, c[0], c[1], c[0], c[1]);
        view.draw(screen);
        touch(view, c[2], c[1], c[2], c[1]);
        assertEquals("delete", calls.get(0));
        assertEquals("copy", calls.get(1));
        // Tapping the handles only calls the listener; the same item is still the view's current
        // sticker afterwards.
        assertSame(item, view.getCurrentSticker());

        // a touch on empty canvas deselects
        touch(view, 5, 395, 5, 395);
        // Only the last call is checked, because the earlier entries are the two handle taps.
        assertEquals("blank", calls.get(calls.size() - 1));
    }
}
