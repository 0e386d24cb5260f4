/*
 * Runs an image through up to three optional steps on a new background thread: color filter, blur,
 * then frame. It delivers the final bitmap to a listener through a Handler. Each step reads the
 * current result field and replaces it. Intermediate bitmaps are recycled as they are superseded,
 * but the caller's source bitmap is never recycled. A null parameter skips its step. The three
 * parameters are cast to ColorParam, BlurParam and FrameParam, so a parameter of another type
 * throws and ends in the catch path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;

public class ImageFilterTask {
    private Context context;
    private Bitmap source;
    private FilterParam colorParam;
    private FilterParam blurParam;
    private FilterParam frameParam;
    private ResultListener listener;
    private Paint paint;

    /**
     * Builds a fresh task, so concurrent calls do not share result or paint state.
     */
    public static void process(Context context, Bitmap source, FilterParam colorParam, FilterParam blurParam, FilterParam frameParam, ResultListener listener) {
        ImageFilterTask task = new ImageFilterTask();
        task.setup(context, source, colorParam, blurParam, frameParam, listener);
        task.runAsync();
    }

    public void setup(Context context, Bitmap source, FilterParam colorParam, FilterParam blurParam, FilterParam frameParam, ResultListener listener) {
        this.context = context;
        this.source = source;
        this.colorParam = colorParam;
        this.blurParam = blurParam;
        this.frameParam = frameParam;
        this.listener = listener;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // With DST_ATOP, frame pixels stay on top where the image is drawn, and the image shows
        // where the frame is transparent.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }

    /**
     * Written by the worker thread and read by the runnable posted to the handler.
     */
    Bitmap result = null;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the task. That thread must have one.
     */
    private final Handler handler = new Handler();

    public void runAsync() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Starting from the source means that when all three params are null, the
                    // listener receives the original bitmap.
                    ImageFilterTask.this.result = ImageFilterTask.this.source;
                    if (ImageFilterTask.this.source != null) {
                        Bitmap bitmap;
                        if (ImageFilterTask.this.colorParam != null) {
                            ColorParam param = (ColorParam) ImageFilterTask.this.colorParam;
                            ImageFilterTask.this.result = ColorProcessor.process(ImageFilterTask.this.context, ImageFilterTask.this.source, param.getFilter());
                        }
                        if (ImageFilterTask.this.blurParam != null) {
                            BlurParam param2 = (BlurParam) ImageFilterTask.this.blurParam;
                            bitmap = BlurProcessor.apply(ImageFilterTask.this.context, ImageFilterTask.this.result, param2.getBlurValue());
                            // Recycles the color output only if it is neither the caller's source
                            // nor the very bitmap the blur returned.
                            if (!(ImageFilterTask.this.result == ImageFilterTask.this.source || ImageFilterTask.this.result == bitmap)) {
                                ImageFilterTask.this.result.recycle();
                            }
                            ImageFilterTask.this.result = bitmap;
                        }
                        if (ImageFilterTask.this.frameParam != null) {
                            FrameParam param3 = (FrameParam) ImageFilterTask.this.frameParam;
                            // A frame named "b00" skips the frame step entirely.
                            if (!"b00".equals(param3.getName())) {
                                FrameResult frameResult = FrameProcessor.createFrame(ImageFilterTask.this.context, ImageFilterTask.this.source.getWidth(), ImageFilterTask.this.source.getHeight(), param3);
                                int left = frameResult.getLeft();
                                int right = frameResult.getRight();
                                int top = frameResult.getTop();
                                int bottom = frameResult.getBottom();
                                // Insets the image inside the frame. For example, a 1000×800
                                // source with insets 50, 40, 50, 40 gives Rect(50, 40, 950, 760).
                                Rect scaleRect = new Rect(left, top, ImageFilterTask.this.source.getWidth() - right, ImageFilterTask.this.source.getHeight() - bottom);
                                bitmap = frameResult.getBitmap();
                                // The frame is stretched to the source size, not the current
                                // result size, and drawn without filtering.
                                Bitmap result2 = Bitmap.createScaledBitmap(bitmap, ImageFilterTask.this.source.getWidth(), ImageFilterTask.this.source.getHeight(), false);
                                bitmap.recycle();
                                new Canvas(result2).drawBitmap(ImageFilterTask.this.result, null, scaleRect, ImageFilterTask.this.paint);
                                // The source must survive, because it belongs to the caller.
                                if (ImageFilterTask.this.result != ImageFilterTask.this.source) {
                                    ImageFilterTask.this.result.recycle();
                                }
                                ImageFilterTask.this.result = result2;
                            }
                        }
                    }
                    // Delivers the result on the handler's thread rather than the worker.
                    ImageFilterTask.this.handler.post(new Runnable() {
                        public void run() {
                            if (ImageFilterTask.this.listener != null) {
                                ImageFilterTask.this.listener.onResult(ImageFilterTask.this.result);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On any exception, the listener receives the untouched source instead of a
                    // partial result.
                    if (ImageFilterTask.this.listener != null) {
                        ImageFilterTask.this.listener.onResult(ImageFilterTask.this.source);
                    }
                }
            }
        }).start();
    }
}
