/*
 * Two static decoders: one opens a path inside the app's assets, the other a file on disk. Both
 * return null for a null or empty path, a missing asset or file, or a read failure, and close any
 * stream they opened.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picture from the app's assets or from a file path; null when there is none.
 */
public class AssetBitmapLoader {

    public static Bitmap loadBitmap(Resources res, String assetPath) {
        if (assetPath == null || assetPath.isEmpty()) return null;
        InputStream in = null;
        try {
            in = res.getAssets().open(assetPath);
            // BitmapFactory also returns null for data it cannot decode, so null can come from
            // here too.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) { }
        }
    }

    public static Bitmap loadBitmap(Context context, String path) {
        // The context is not used. A file that does not exist returns null before any stream is
        // opened.
        if (path == null || path.isEmpty() || !new File(path).exists()) return null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) { }
        }
    }
}
