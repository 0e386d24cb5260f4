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
}
