package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

/**
 * type2 stays NASHVILLE until setType2 is called.
 */
public class FilterItem extends ImageResource {
    private GPUFilterType type2 = GPUFilterType.NASHVILLE;
    private String name2;

    public void setType2(GPUFilterType type2) {
        this.type2 = type2;
    }

    public GPUFilterType getType2() {
        return type2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName2() {
        return name2;
    }


    /**
     * Filters with the type of the passed item, not this one, at a fixed amount of 1.0. A missing
     * or recycled bitmap reports null right away on the caller's thread.
     */
    public void renderThumbnailAsync(Context context, FilterItem item, Bitmap baseBitmap, final ImageFilterProcessor.ResultCallback callback) {
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            FilterRenderer.renderFilterAsync(context, item.getType2(), baseBitmap, 1.0f, callback);
        } else {
            // 回调空结果
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    private Bitmap thumbnail = null;

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * The thumbnail is recycled, so no other holder may keep using it after release.
     */
    @Override
    public void release() {
        super.release();
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
        }
        thumbnail = null;
    }
}
