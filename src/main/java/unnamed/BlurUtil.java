package unnamed;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with three passes of a box blur (close to a Gaussian blur).
 */
public class BlurUtil {

    /**
     * A new blurred bitmap (or src itself when canReuseInBitmap), null when src can't be read.
     * A radius below 1 gives an unblurred copy.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap out = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        if (out == null || radius < 1) {
            return out;
        }
        int w = out.getWidth(), h = out.getHeight();
        int[] pix = new int[w * h], tmp = new int[w * h];
        out.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, 1, w);
            boxBlur(tmp, pix, h, w, radius, w, 1);
        }
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    // Blurs each of `lines` lines of length `len` (step `step` between pixels, `lineStep` between
    // lines) from src into dst, clamping at the ends.
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, rr = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[base + Math.min(Math.max(i, 0), len - 1) * step];
                a += p >>> 24; rr += (p >> 16) & 255; g += (p >> 8) & 255; b += p & 255;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((a / div) << 24) | ((rr / div) << 16) | ((g / div) << 8) | (b / div);
                int p0 = src[base + Math.max(i - r, 0) * step];
                int p1 = src[base + Math.min(i + r + 1, len - 1) * step];
                a += (p1 >>> 24) - (p0 >>> 24);
                rr += ((p1 >> 16) & 255) - ((p0 >> 16) & 255);
                g += ((p1 >> 8) & 255) - ((p0 >> 8) & 255);
                b += (p1 & 255) - (p0 & 255);
            }
        }
    }
}
