package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.belnotra.blurimage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes finished pictures to the gallery and keeps working copies in the temporary folder.
 */
public class ImageUtils {

    /**
     * Saves the picture as a JPEG under <external storage>/Pictures/<app_name>/ (the public Pictures
     * folder, which the FileProvider's "pictures" root shares) and tells the media scanner.
     *
     * @return the path of the saved file, or null when it could not be written
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (!writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 95)) {
            return null;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }

    /**
     * Keeps a lossless copy under the given name in the temporary folder (the app's cache folder
     * on a device).
     */
    public static void saveTmpBitmap(String name, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        writeBitmap(bitmap, getTmpFile(name), Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * @return the copy saved under the name, or null when there is none
     */
    public static Bitmap loadTmpBitmap(String name) {
        File file = getTmpFile(name);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static File getTmpFile(String name) {
        return new File(System.getProperty("java.io.tmpdir"), name + ".tmp");
    }

    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Logger.e("ImageUtils", "write failed: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
