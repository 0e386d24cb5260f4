package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * Blur filters by kernel size: a Gaussian blur whose taps lie kernelSize texels apart.
 */
public class KernelFilterFactory {
    public static GPUImageFilter createKernel(int kernelSize) {
        return new GPUImageGaussianBlurFilter(kernelSize);
    }
}
