/*
 * A FilterParam that also names a full image with its own location and scale mode.
 * getImageDrawable decodes that image through the inherited loadBitmap and wraps it in a
 * BitmapDrawable, repeated in both directions for TILE. activityId and builtIn are only stored and
 * returned here.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * An image resource: an icon and a full image, drawn stretched (SCALE) or repeated (TILE).
 */
public class ImageRes extends FilterParam {

    public enum ScaleMode {
        SCALE, TILE
    }

    private String imageFileName;
    /**
     * By default the image file name is taken as an asset path.
     */
    private LocationType imageType = LocationType.ASSERT;
    private ScaleMode scaleMode = ScaleMode.SCALE;
    private String activityId;
    private boolean builtIn;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }

    /** The full image as a drawable, or null when it can't be read. */
    public Drawable getImageDrawable() {
        // setContext must have been called first, because both asset reads and the drawable's
        // resources use context.
        Bitmap bmp = loadBitmap(imageFileName, imageType);
        if (bmp == null) {
            return null;
        }
        BitmapDrawable d = new BitmapDrawable(context.getResources(), bmp);
        if (scaleMode == ScaleMode.TILE) {
            // TILE repeats the bitmap at its own size across the bounds instead of stretching it
            // to fit.
            d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return d;
    }
}
