package device;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for GPUImage's offscreen (EGL pbuffer) rendering: no filter runs; getBitmap hands back a
 * new bitmap of the buffer's size holding the renderer's input image unchanged (blank without one).
 */
@Implements(PixelBuffer.class)
public class ShadowPassThroughPixelBuffer {
    private int width;
    private int height;
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void __constructor__(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected Bitmap getBitmap() {
        Bitmap image = renderer instanceof GPUImageRenderer ? ((ShadowPassThroughRenderer) Shadow.extract(renderer)).image : null;
        if (image == null || image.isRecycled()) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (image.getWidth() != width || image.getHeight() != height) {
            return Bitmap.createScaledBitmap(image, width, height, true);
        }
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Implementation
    protected void destroy() {
    }
}
