package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Makes a frame for an image size from the frame's picture (its asset or file): the picture
 * scaled to the size, and as borders the opaque edges around its see-through middle.
 */
public class FrameProcessor {

    public static FrameResult createFrame(Context context, int width, int height, FrameParam param) {
        Bitmap picture = param.getIconBitmap();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (picture != null) {
            new Canvas(frame).drawBitmap(picture, null, new Rect(0, 0, width, height), null);
            picture.recycle();
        }
        int midX = width / 2;
        int midY = height / 2;
        int left = 0, top = 0, right = 0, bottom = 0;
        while (left < midX && Color.alpha(frame.getPixel(left, midY)) != 0) left++;
        while (right < midX && Color.alpha(frame.getPixel(width - 1 - right, midY)) != 0) right++;
        while (top < midY && Color.alpha(frame.getPixel(midX, top)) != 0) top++;
        while (bottom < midY && Color.alpha(frame.getPixel(midX, height - 1 - bottom)) != 0) bottom++;
        return new FrameResult(frame, left, top, right, bottom);
    }
}
