/*
 * Runs a color filter over a set of bitmaps on a worker thread and shows each result in its
 * matching collage view. apply is the entry point: it builds an instance, init stores the inputs,
 * and runMasking starts a thread. That thread pairs views[i] with bitmaps.get(i), runs
 * ColorProcessor.process with the filter from source, and posts each result to the Handler. A
 * final post then calls the callback with null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;

import java.util.List;

import org.cyvirix.lib.collagelib.LibMaskImageViewTouch;

/**
 * @description 遮罩图片处理逻辑
 */
public class MaskApplier {

    /**
     * 应用滤镜的图片
     */
    public List<Bitmap> bitmaps;
    /**
     * 主页面View的上下文
     */
    private Context context;
    /**
     * 主页面的滤镜View
     */
    private LibMaskImageViewTouch[] views;
    /**
     * 当前的滤镜样式参数
     */
    private FilterParam source;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 处理后的回调
     */
    private ResultListener callback;
    /**
     * 初始化handler
     */
    private final Handler handler = new Handler();


    /**
     * 开始滤镜
     */
    public static void apply(Context context, final LibMaskImageViewTouch views[], List<Bitmap> bitmaps, FilterParam source, ResultListener callback) {
        // Creating the instance creates its no-argument Handler, bound to the current thread's
        // Looper; Handler() throws on a thread without one, so call apply from the main thread,
        // where every view update and the callback then run.
        final MaskApplier filter = new MaskApplier();
        filter.init(context, views, bitmaps, source, callback);
        filter.runMasking();
    }

    /**
     * 变量初始化
     */
    public void init(Context context, LibMaskImageViewTouch[] views, List<Bitmap> bitmaps, FilterParam source, ResultListener callback) {
        this.context = context;
        this.views = views;
        this.source = source;
        this.bitmaps = bitmaps;
        this.callback = callback;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }

    /**
     * 遮罩处理逻辑
     */
    public void runMasking() {
        Thread shaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With nothing to process, the callback still fires, but directly on the
                    // worker thread instead of through the handler.
                    if (views == null || views.length <= 0 || source == null || bitmaps == null
                            || bitmaps.size() <= 0) {
                        // nothing to process
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    } else {
                        // Bitmaps pair with views by index; if bitmaps is shorter, bitmaps.get
                        // throws, the inner catch ends the loop, the remaining views keep their
                        // images and the callback still runs.
                        for (int i = 0; i < views.length; i++) {
                            final LibMaskImageViewTouch view = views[i];
                            synchronized (view) {
                                try {
                                    final Bitmap bitmap = bitmaps.get(i);
                                    // Null or recycled bitmaps are skipped and that view keeps its
                                    // current image.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        // source must be a ColorParam; any other type throws
                                        // ClassCastException, which ends the loop the same way.
                                        ColorParam colorSource = (ColorParam) source;
                                        final Bitmap filtered = ColorProcessor.process(context, bitmap, colorSource.getFilter());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 进行设置
                                                view.setImageBitmapWithStatKeep(null);
                                                view.setBitmap(filtered, false);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    break;
                                }
                            }
                        }
                        // Posted after every view update was posted, so on the same handler queue
                        // it runs after them.
                        if (callback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(null);
                                }
                            });
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        shaderThread.start();
    }
}
