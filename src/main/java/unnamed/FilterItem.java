/*
 * Extends ImageResource with a GPU filter type, a text label and an optional cached thumbnail
 * bitmap. renderThumbnailAsync hands a base bitmap to FilterRenderer for asynchronous filtering,
 * and release frees the thumbnail after the parent's own cleanup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

/**
 * filterType stays NASHVILLE until setFilterType is called.
 */
public class FilterItem extends ImageResource {
    private GPUFilterType filterType = GPUFilterType.NASHVILLE;
    private String label;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }


    /**
     * The filter type comes from the item argument, not from this object, and the amount is fixed
     * at 1.0. The filtered bitmap only reaches the callback and is not stored here, so a caller
     * that wants it cached must call setThumbnail.
     */
    public void renderThumbnailAsync(Context context, FilterItem item, Bitmap baseBitmap, final ImageFilterProcessor.ResultCallback callback) {
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            FilterRenderer.renderFilterAsync(context, item.getFilterType(), baseBitmap, 1.0f, callback);
        } else {
            // 回调空结果
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    /**
     * Null until setThumbnail is called and again after release. release recycles whatever bitmap
     * is stored here, so that bitmap must not be drawn elsewhere afterwards.
     */
    private Bitmap thumbnail = null;

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void release() {
        // The parent cleanup runs first. The thumbnail is then recycled only if it is not already
        // recycled, and the field is nulled so repeated release calls leave it alone.
        super.release();
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
        }
        thumbnail = null;
    }
}
