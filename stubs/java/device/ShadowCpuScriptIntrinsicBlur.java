/*
 * Blurs on the calling thread in two one-dimensional passes, first horizontal and then vertical,
 * and needs allocations made from bitmaps, since it reads and writes their bitmaps rather than
 * allocation memory.
 */
package device;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.ScriptIntrinsicBlur;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for RenderScript's blur intrinsic: a Gaussian blur on the CPU (sigma 0.4 * radius + 0.6,
 * as RenderScript takes it) from the input allocation's bitmap into the output allocation's bitmap,
 * each byte of a pixel blurred on its own, edges clamped.
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowCpuScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation input) {
        // Unlike RenderScript, which rejects a one-dimensional input, this stub checks nothing.
        this.input = input;
    }

    @Implementation
    protected void forEach(Allocation output) {
        Bitmap in = ShadowBitmapAllocation.bitmapOf(input);
        Bitmap out = ShadowBitmapAllocation.bitmapOf(output);
        int w = in.getWidth();
        int h = in.getHeight();
        int lanes = in.getByteCount() / (w * h);
        ByteBuffer pixels = ByteBuffer.allocate(in.getByteCount());
        in.copyPixelsToBuffer(pixels);
        byte[] src = pixels.array();
        byte[] tmp = new byte[src.length];
        float[] kernel = kernel(radius);
        blur(src, tmp, w, h, lanes, kernel, 1, 0);
        blur(tmp, src, w, h, lanes, kernel, 0, 1);
        pixels.rewind();
        out.copyPixelsFromBuffer(pixels);
    }

    private static float[] kernel(float radius) {
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int k = -r; k <= r; k++) {
            kernel[k + r] = (float) Math.exp(-k * k / (2.0 * sigma * sigma));
            sum += kernel[k + r];
        }
        for (int k = 0; k < kernel.length; k++) {
            kernel[k] /= sum;
        }
        return kernel;
    }

    /** One pass along (dx, dy). */
    private static void blur(byte[] src, byte[] dst, int w, int h, int lanes, float[] kernel, int dx, int dy) {
        int r = kernel.length / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int lane = 0; lane < lanes; lane++) {
                    float sum = 0;
                    for (int k = -r; k <= r; k++) {
                        int sx = Math.min(w - 1, Math.max(0, x + k * dx));
                        int sy = Math.min(h - 1, Math.max(0, y + k * dy));
                        sum += kernel[k + r] * (src[(sy * w + sx) * lanes + lane] & 0xff);
                    }
                    dst[(y * w + x) * lanes + lane] = (byte) Math.round(sum);
                }
            }
        }
    }
}
