package device;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for GPUImage's renderer without OpenGL ES: it keeps the image it is given, so that
 * ShadowPassThroughPixelBuffer can hand it back unchanged.
 */
@Implements(GPUImageRenderer.class)
public class ShadowPassThroughRenderer {
    Bitmap image;

    @Implementation
    protected void setImageBitmap(Bitmap bitmap, boolean recycle) {
        image = recycle ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
        if (recycle) {
            bitmap.recycle();
        }
    }

    @Implementation
    protected void deleteImage() {
        image = null;
    }
}
