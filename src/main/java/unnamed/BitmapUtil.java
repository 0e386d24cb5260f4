package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Bitmap reading for the collage and square bars.
 */
public class BitmapUtil {

    /** An image of the app's assets, or null when it can't be read. */
    public static Bitmap loadFromAssets(Resources res, String assetPath) {
        try (InputStream in = res.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** bmp shrunk so its longer side is size (bmp itself when it is no larger); at least 3 x 3. */
    public static Bitmap resizeBitmap(Bitmap bmp, int size) {
        int longer = Math.max(bmp.getWidth(), bmp.getHeight());
        if (longer <= size) {
            return bmp;
        }
        float s = (float) size / longer;
        return Bitmap.createScaledBitmap(bmp, Math.max(3, Math.round(bmp.getWidth() * s)),
                Math.max(3, Math.round(bmp.getHeight() * s)), true);
    }

    /** An image of the app's assets, else of the file system, at path; null when unreadable. */
    public static Bitmap loadBitmap(android.content.Context context, String path) {
        if (path == null) {
            return null;
        }
        Bitmap bmp = loadFromAssets(context.getResources(), path);
        return bmp != null ? bmp : BitmapFactory.decodeFile(path);
    }
}
