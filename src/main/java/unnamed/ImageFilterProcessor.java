/*
 * Runs a GPUImage filter over a bitmap on a background thread and hands the result back through a
 * Handler. setInput stores the bitmap, filter and callback. processAsync snapshots them, submits a
 * job to a one-thread executor that calls applyFilter, and posts the result to the thread that
 * built the processor. applyFilter renders offscreen with a GPUImageRenderer and a PixelBuffer and
 * releases the GL objects it created. Executor shutdown is guarded by a lock on
 * ExecutorLock.class.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 *
 * 用于在线程队列中执行滤镜操作的类
 *
 */
public class ImageFilterProcessor {
    /**
     * onResult runs on mainHandler's thread. The bitmap is null when the input was null or
     * recycled, and it may be the unfiltered source itself when rendering failed.
     */
    public interface ResultCallback {
        /**
         * 通过Handler回调处理结果
         */
        void onResult(Bitmap bitmap);
    }

    /**
     * There is a single worker thread, so jobs submitted to one processor run one after another in
     * submission order.
     */
    private ExecutorService executor;
    private static ImageFilterProcessor instance;

    /**
     * new Handler() binds to the Looper of the constructing thread. The processor must therefore
     * be created on a thread that has a Looper, such as the main thread, and results are delivered
     * there.
     */
    private final Handler mainHandler = new Handler();

    private Bitmap sourceBitmap;
    private GPUImageFilter filter;
    private ResultCallback callback;

    public ImageFilterProcessor() {
        resetExecutor();
    }

    /**
     * 创建新的线程队列
     */
    public void resetExecutor() {
        // shutdown lets jobs already queued on the old executor finish, while new submissions go
        // to the fresh pool.
        if (executor != null) {
            shutdownExecutor();
        }
        executor = Executors.newFixedThreadPool(1);
    }

    public static void releaseInstance() {
        if (instance != null) {
            synchronized (ExecutorLock.class) {
                instance.shutdownExecutor();
                instance = null;
            }
        }
    }

    /**
     * Clears executor under the lock. After this, processAsync has no executor to submit to until
     * resetExecutor runs again.
     */
    private void shutdownExecutor() {
        synchronized (ExecutorLock.class) {
            if (executor != null) {
                executor.shutdown();
            }
            executor = null;
        }
    }

    /**
     * 设置操作的bitmap、要使用的滤镜和回调。
     */
    public void setInput(Bitmap bitmap, GPUImageFilter filter, ResultCallback callback) {
        this.sourceBitmap = bitmap;
        this.filter = filter;
        this.callback = callback;
    }

    /**
     *
     * 异步执行滤镜的绘制
     *
     */
    public void processAsync() {
        // sourceBitmap, filter and callback are read when the job is submitted.
        // A later setInput does not change what this job filters.
        final Bitmap jobBitmap = sourceBitmap;
        final GPUImageFilter jobFilter = filter;
        final ResultCallback jobCallback = callback;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // isRecycle is true here, so the filter is destroyed once the job ends and must
                // not be passed to another job.
                final Bitmap result = applyFilter(jobBitmap, jobFilter, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (jobCallback != null) {
                            // This runs on the Handler thread. The stored input is cleared only if
                            // it is still this job's bitmap, so a newer bitmap set through
                            // setInput in the meantime stays in place. With a null callback
                            // nothing is cleared.
                            if (sourceBitmap == jobBitmap) {
                                sourceBitmap = null;
                            }
                            jobCallback.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 对指定的Bitmap使用GPUImageFilter滤镜，可通过isRecycle标识结束是释放滤镜
     */
    public Bitmap applyFilter(Bitmap source, GPUImageFilter filter, boolean isRecycle) {
        if (filter == null || source == null || source.isRecycled()) {
            return null;
        }

        Bitmap result = null;
        PixelBuffer frameBuffer = null;
        GPUImageRenderer glProgram = null;
        try {
            prepareFilter(filter);
            // prepareFilter only changes two-input filters and a group is not one, so each direct
            // member of the group is prepared too. Members of nested groups are not reached.
            if (filter instanceof GPUImageFilterGroup) {
                // 当为滤镜组时，需要给每一个滤镜设置参数
                GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) filter;
                List<GPUImageFilter> filters = filterGroup.getFilters();
                for (int i = 0; i < filters.size(); i++) {
                    GPUImageFilter subFilter = filters.get(i);
                    prepareFilter(subFilter);
                }
            }

            glProgram = new GPUImageRenderer(filter);
            // The false argument tells the renderer not to recycle source, so the caller keeps
            // ownership of the input bitmap.
            glProgram.setImageBitmap(source, false);
            // Normal rotation with a vertical flip, the same setting prepareFilter gives two-input
            // filters, so both textures share one orientation.
            glProgram.setRotation(Rotation.NORMAL, false, true);

            // 创建禎缓存
            frameBuffer = new PixelBuffer(source.getWidth(), source.getHeight());
            frameBuffer.setRenderer(glProgram);
            // The buffer matches the source size, so a 1080 by 1920 source yields a 1080 by 1920
            // result. getBitmap draws through the renderer and reads the pixels back.
            result = frameBuffer.getBitmap();

            // 释放资源
            glProgram.deleteImage();
            frameBuffer.destroy();
            // These are cleared so the catch blocks do not release them a second time if
            // filter.destroy() throws.
            glProgram = null;
            frameBuffer = null;

            // With isRecycle, filter.destroy() runs on both the success path and the failure paths.
            if (isRecycle) {
                filter.destroy();
            }

            return result;
        }
        catch (Exception e) {
            try {
                // 出错时，释放资源
                if (isRecycle) {
                    filter.destroy();
                }
                if (glProgram != null) {
                    glProgram.deleteImage();
                }

                if (frameBuffer != null) {
                    frameBuffer.destroy();
                }

                if (result != null) {
                    return result;
                }
            }
            catch (Throwable ex) {
                // 继续
            }
        }
        catch (Throwable e) {
            try {
                // 出错时，释放资源
                if (isRecycle) {
                    filter.destroy();
                }
                if (glProgram != null) {
                    glProgram.deleteImage();
                }

                if (frameBuffer != null) {
                    frameBuffer.destroy();
                }
            }
            catch (Throwable ex) {
                // 继续
            }
            if (result != null) {
                return result;
            }
        }

        return source;
    }

    /**
     * Only GPUImageTwoInputFilter instances are changed; any other filter passes through untouched.
     */
    public void prepareFilter(GPUImageFilter filter) {
        if (filter instanceof GPUImageTwoInputFilter) {
            GPUImageTwoInputFilter twoFilter = (GPUImageTwoInputFilter) filter;
            // Only the second input's texture orientation is set; every other parameter of the
            // filter is left as it is.
            twoFilter.setRotation(Rotation.NORMAL, false, true);
        }
    }
}
