package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The blur step of an ImageFilterTask: a new blurred bitmap, the input untouched.
 */
public class BlurProcessor {

    public static Bitmap apply(Context context, Bitmap bitmap, int radius) {
        return BlurUtil.blur(bitmap, radius, false);
    }
}
