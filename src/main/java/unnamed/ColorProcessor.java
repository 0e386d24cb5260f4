package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

/**
 * Applies a filter item to a bitmap through the app's filter renderer.
 */
public class ColorProcessor {

    /** The bitmap with the filter at full strength. */
    public static Bitmap process(Context context, Bitmap bitmap, GPUFilterType filter) {
        return FilterRenderer.renderFilter(context, filter, bitmap, 1f);
    }
}
