package com.belnotra.blurimage.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.R;
import com.melralin.libcollage.activity.TemplateCollageActivity;
import com.melralin.libcollage.view.TemplateView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The template collage: photos laid out in cells, its tools, and the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /** Stands in for the subclass that saves: keeps the picture. */
    public static class Host extends TemplateCollageActivity {
        Bitmap saved;
        @Override public void onCreate(Bundle b) { setContentView(R.layout.activity_template); super.onCreate(b); }
        @Override public void onChoosePhoto() { }
        @Override public void onSaveBitmap(Bitmap bitmap) { saved = bitmap; }
    }

    File photo(int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File f = dir.newFile("p" + Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    Host open(int count) throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) uris.add(Uri.fromFile(photo(COLORS[i])).toString());
        Host a = Robolectric.buildActivity(Host.class, new Intent().putStringArrayListExtra("uris", uris)).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static TemplateView view(Host a) {
        return a.findViewById(R.id.templateView);
    }

    static View cell(Host a, int i) {
        return ((ViewGroup) a.findViewById(R.id.imgvwlayout)).getChildAt(i);
    }

    static Bitmap save(Host a) {
        a.findViewById(R.id.collage_save).performClick();
        assertNotNull(a.saved);
        return a.saved;
    }

    /** The saved picture's colour at a point given as a share of its width and height. */
    static int at(Bitmap b, float x, float y) {
        return b.getPixel((int) (x * (b.getWidth() - 1)), (int) (y * (b.getHeight() - 1)));
    }

    static void touch(View v, boolean longPress) {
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
        Host a = open(3);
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
        Host a = open(3);
        a.findViewById(R.id.collage_layout).performClick();
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.collage_sub_bar)).getChildAt(0);
        ((ViewGroup) row.getChildAt(0)).getChildAt(1).performClick();
        // second template: one photo across the top, two side by side below
        Bitmap out = save(a);
        assertEquals(Color.RED, at(out, 0.5f, 0.25f));
        assertEquals(Color.GREEN, at(out, 0.25f, 0.75f));

        a.findViewById(R.id.collage_border).performClick();
        View bar = ((ViewGroup) a.findViewById(R.id.collage_sub_bar)).getChildAt(0);
        seek(bar, R.id.collage_seek_inner, 0);
        seek(bar, R.id.collage_seek_outer, 0);
        seek(bar, R.id.collage_seek_corner, 0);
        assertEquals(Color.RED, at(save(a), 0, 0));
        seek(bar, R.id.collage_seek_outer, 120);
        out = save(a);
        assertNotEquals(Color.RED, at(out, 0.01f, 0.01f));
        assertEquals(Color.RED, at(out, 0.5f, 0.25f));
        seek(bar, R.id.collage_seek_corner, 40);
        screenshot(a, "border");
        assertEquals(40, (int) view(a).getRadius());
    }

    @Test
    public void ratioBackgroundAndBlur() throws Exception {
        Host a = open(2);
        a.findViewById(R.id.collage_ratio).performClick();
        RecyclerView list = a.findViewById(R.id.recycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(7).itemView.performClick(); // 9:16
        idle();
        TemplateView v = view(a);
        assertEquals(9 / 16f, (float) v.getCollageWidth() / v.getCollageHeight(), 0.02f);
        screenshot(a, "ratio");

        a.findViewById(R.id.collage_border).performClick();
        seek(((ViewGroup) a.findViewById(R.id.collage_sub_bar)).getChildAt(0), R.id.collage_seek_outer, 120);
        a.findViewById(R.id.collage_bg).performClick();
        AdapterView<?> bgs = a.findViewById(R.id.hrzBackground);
        bgs.performItemClick(null, 1, 1); // black
        screenshot(a, "bgbar");
        assertEquals(Color.BLACK, at(save(a), 0.005f, 0.5f));

        a.findViewById(R.id.collage_blur).performClick();
        seek(((ViewGroup) a.findViewById(R.id.collage_sub_bar)).getChildAt(0), R.id.blurRatio, 10);
        // the background is now the first photo (red), blurred
        assertEquals(Color.RED, at(save(a), 0.005f, 0.5f));
    }

    @Test
    public void longPressThenTapSwapsTwoPhotos() throws Exception {
        Host a = open(2);
        TemplateView v = view(a);
        Bitmap first = v.bitmapList.get(0), second = v.bitmapList.get(1);
        touch(cell(a, 0), true);
        touch(cell(a, 1), false);
        assertSame(second, v.bitmapList.get(0));
        assertSame(first, v.bitmapList.get(1));
        Bitmap out = save(a);
        assertEquals(Color.GREEN, at(out, 0.25f, 0.5f));
        assertEquals(Color.RED, at(out, 0.75f, 0.5f));
    }

    @Test
    public void aTappedPhotoIsReplaced() throws Exception {
        Host a = open(2);
        touch(cell(a, 1), false);
        assertNotNull(a.findViewById(R.id.collage_edit_replace));
        a.onPhotoChosen(photo(Color.YELLOW).getPath());
        Bitmap out = save(a);
        assertEquals(Color.RED, at(out, 0.25f, 0.5f));
        assertEquals(Color.YELLOW, at(out, 0.75f, 0.5f));
    }

    static void screenshot(android.app.Activity a, String name) throws Exception {
        idle();
        View root = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
