/*
 * Applies a GPUImage filter, chosen by GPUFilterType, to a bitmap, either on the calling thread or
 * through an ImageFilterProcessor. Both paths build the filter with FilterFactory and set its
 * amount. The synchronous path returns the filtered bitmap or null; the asynchronous path delivers
 * the result to a callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FilterRenderer {
    /**
     *
     * 在当前线程中执行滤镜绘制。
     *
     */
    public static Bitmap renderFilter(Context context, GPUFilterType mCurrentFilterType, Bitmap baseBitmap, float amount) {
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            // A null bitmap, a recycled bitmap, or a type FilterFactory cannot build each end in a
            // null return, so callers must handle that.
            GPUImageFilter filter = FilterFactory.createFilter(context, mCurrentFilterType);
            if (filter != null) {
                // AcvCurveFilter gets the amount through setStrength as well as through setAmount below.
                if(filter instanceof AcvCurveFilter){
                    ((AcvCurveFilter) filter).setStrength(amount); //设置Amount
                }
                FilterFactory.setAmount(filter, amount); //设置Amount
                // A new GPUImage is built for each call, and getBitmapWithFilterApplied does the
                // GL work on the calling thread, blocking until the bitmap is ready.
                GPUImage filterRunner = new GPUImage(context);
                filterRunner.setFilter(filter);
                return filterRunner.getBitmapWithFilterApplied(baseBitmap);
            }
        }
        return null;
    }

    /**
     *
     * 异步在线程队列中执行滤镜绘制。
     *
     * @param callback 结果回调
     */
    public static void renderFilterAsync(Context context, GPUFilterType mCurrentFilterType, Bitmap baseBitmap, float amount,
                                         final ImageFilterProcessor.ResultCallback callback) {
        // When the type is null, the bitmap is unusable or no filter is built, this returns
        // without calling callback, so the caller receives no result. Unlike renderFilter, this
        // path makes no setStrength call for an AcvCurveFilter.
        if (mCurrentFilterType != null && baseBitmap != null && !baseBitmap.isRecycled()) {
            GPUImageFilter filter = FilterFactory.createFilter(context, mCurrentFilterType);
            if (filter != null) {
                FilterFactory.setAmount(filter, amount); // 设置参数量
                // Each call makes its own processor, so each job gets a new single-thread executor
                // instead of sharing a queue with other calls.
                ImageFilterProcessor filterProcessor = new ImageFilterProcessor();
                filterProcessor.setInput(baseBitmap, filter, callback);
                filterProcessor.processAsync();
            }
        }
    }
}
