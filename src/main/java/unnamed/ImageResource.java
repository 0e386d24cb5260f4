/*
 * Describes an image by name, path and SourceType, and owns an optional decoded Bitmap that
 * recycleBitmap and release free.
 */
package unnamed;

import android.graphics.Bitmap;

public class ImageResource {

    public enum SourceType {
        RES_ID, FILE, ASSERT, ONLINE
    }

    private SourceType type;
    private String name;
    private String path;
    private Bitmap bitmap = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public SourceType getType() {
        return type;
    }

    public void setType(SourceType type) {
        this.type = type;
    }

    public void recycleBitmap(){
        // The isRecycled guard prevents recycling twice, and the field is cleared in every case,
        // so later calls find null and do nothing more.
        if (bitmap != null
                && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Frees what the item holds: its bitmap.
     */
    public void release() {
        recycleBitmap();
    }
}
