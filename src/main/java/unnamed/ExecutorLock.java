/*
 * Decodes a picture on one background thread and hands the bitmap to the caller on the main
 * thread. loadBitmap queues a task that runs decode. decode opens the source through open three
 * times: once to read the size, once to decode the pixels, and once in readRotation to read the
 * EXIF orientation. It picks a power-of-two sample first, then scales and rotates with one matrix.
 * Any throwable is logged, and the callback receives null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures off the main thread. The class itself is also the lock that the filter
 * processor's executor work shares.
 */
public class ExecutorLock {

    public interface LoadCallback {
        /** Runs on the main thread; the bitmap is null when the picture could not be read. */
        void onLoaded(Bitmap bitmap);
    }

    /**
     * With a single thread, loads run one at a time in the order they were queued, so callbacks
     * are posted in that order too.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Decodes the picture (a plain file path, or a file, content or android.resource Uri) so that
     * its longer side is at most maxSize, turned upright as its EXIF orientation says.
     */
    public static void loadBitmap(Context context, final Uri uri, final int maxSize, final LoadCallback callback) {
        // The application context keeps the queued task from holding the caller's context, such as
        // an Activity, while it waits.
        final Context appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(appContext, uri, maxSize);
                } catch (Throwable e) {
                    Logger.e("ExecutorLock", "load failed: " + e);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(result);
                    }
                });
            }
        });
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        // A Uri parsed from a plain path such as "/sdcard/a.jpg" has no scheme, so it is read as a
        // file path rather than through the content resolver.
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.toString());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private static Bitmap decode(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size. It consumes the stream, which is why the picture is
        // opened again before the pixel decode.
        options.inJustDecodeBounds = true;
        InputStream in = open(context, uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // BitmapFactory leaves the size at -1 when the data is not a readable image, which ends
        // the load with null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // This finds the largest power-of-two sample that keeps the longer side at or above
        // maxSize. For 4000x3000 and maxSize 1080: 4000/2 = 2000 ≥ 1080 gives sample 2, then
        // 4000/4 = 1000 < 1080 stops, so the decode is about 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = true;
        Bitmap bitmap;
        in = open(context, uri);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            return null;
        }
        int degrees = readRotation(context, uri);
        // The scale is capped at 1, so a picture is never enlarged. In the example above,
        // 1080/2000 = 0.54 gives 1080x810.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (degrees == 0 && scale == 1f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return its source when nothing changes, so the source is recycled only
        // when a new bitmap was made.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Flip and transpose orientations fall to the default and give 0, and so does any read
     * failure. A picture without EXIF data therefore stays as decoded.
     */
    private static int readRotation(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = open(context, uri);
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Throwable e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
