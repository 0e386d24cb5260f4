package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * A resource item of the collage and square bars (a background, ratio, frame or filter): a name
 * and an icon read from assets or a file.
 */
public class FilterParam {

    /** Where a file name points: the app's assets or the file system. */
    public enum LocationType {
        ASSERT, FILE, ONLINE
    }

    protected Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType = LocationType.ASSERT;

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public Bitmap getIconBitmap() {
        return loadBitmap(iconFileName, iconType);
    }

    /** Null when the file can't be read. */
    protected Bitmap loadBitmap(String fileName, LocationType type) {
        if (fileName == null) {
            return null;
        }
        if (type != LocationType.ASSERT) {
            return BitmapFactory.decodeFile(fileName);
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
