package com.belnotra.blurimage.effect;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import unnamed.SharedPrefsUtils;

/** What the effect screens' tests share: a photo with a person, the screen's Intent, waiting. */
public class EffectTestKit {
    public static final int BG = Color.rgb(40, 160, 60), PERSON = Color.rgb(200, 40, 40);

    /** A 300x400 photo: a red person (an oval in the middle) on green, written as a PNG file. */
    public static String photo() throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(BG);
        Paint p = new Paint();
        p.setColor(PERSON);
        new Canvas(b).drawOval(90, 80, 210, 340, p);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "person" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    public static <T extends Activity> T open(Class<T> cls, String photo, int selIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("loca_image_uri", photo).putExtra("SelIndex", selIndex);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper and lets the worker and network threads go on until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The server's material list saved where the chooser saves it. */
    public static <T> T saveList(String url, String prefs, Class<T> cls) throws Exception {
        String json = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        T list = new Gson().fromJson(json, cls);
        SharedPrefsUtils.putObject(RuntimeEnvironment.getApplication(), prefs, "DATA_BEAN", list);
        return list;
    }

    public static Bitmap decode(String path) {
        return unnamed.AssetBitmapLoader.loadBitmap(RuntimeEnvironment.getApplication(), path);
    }

    /** The colours match but for what JPEG changes. */
    public static void assertNear(int expected, int actual) {
        if (Math.abs(Color.red(expected) - Color.red(actual)) > 12 || Math.abs(Color.green(expected) - Color.green(actual)) > 12
                || Math.abs(Color.blue(expected) - Color.blue(actual)) > 12)
            fail(Integer.toHexString(expected) + " != " + Integer.toHexString(actual));
    }

    /** A one-finger drag from (x0, y0) to (x1, y1). */
    public static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The whole window drawn into a PNG under /tmp, to look at. */
    public static void screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
