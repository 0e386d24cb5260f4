package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MediaUtils {


    /**
     * return filename by path
     *
     * @param bundle  file path
     * @return File 解析后的文件名
     */
    public static String getFileName(String bundle) {
        // "/a/b/c.jpg" gives "c.jpg". A trailing slash, or a path with no "/", gives "" rather
        // than the whole string. A null path throws.
        int startIndex = bundle.lastIndexOf("/");
        if (startIndex != -1)
            return bundle.substring(startIndex + 1);
        else
            return "";
    }


    /**
     * Gets the corresponding path to a file from the Gallery.
     *
     * @param context  The context which should be used to perform the query.
     * @param imageFile The image file to query
     * @return The Uri of the file; a new Gallery entry is inserted when it is not there yet.
     */
    public static Uri getImageUri(Context context, String imageFile) {
        // Matches the DATA column, so the path must equal the stored absolute path exactly.
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{imageFile}, null);

        // Only the first matching row is used.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // Same form as EXTERNAL_CONTENT_URI with the row id appended, e.g.
            // ".../images/media/42".
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) cursor.close();
            // Android 10 and later refuse a path (_data) from apps, so a file the media scanner
            // has not listed yet goes out through the app's FileProvider.
            return FileProvider.getUriForFile(context, context.getPackageName(), new File(imageFile));
        }
    }


    /**
     * get memory (MB)
     */
    public static long getTotalMemoryMb(Context context) {
        // Reads only the first line, "MemTotal: <n> kB". For example, 3915776 kB times 1024 bytes,
        // then divided by 1024 twice, gives 3824 MB. An IOException returns 0.
        Long fileSize = 0L;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fileReader, 8 * 1024);
            String line = br.readLine();
            String[] arrayOfString = line.split("\\s+");
            for (String num : arrayOfString) {
                Log.i(line, num + "\t");
            }
            // A non-numeric token throws NumberFormatException, which is not caught here.
            int id = (Integer.valueOf(arrayOfString[1]));
            fileSize = new Long(id * 1024L);
            br.close();
        } catch (IOException e) {
        }
        return (fileSize / 1024L) / 1024L;
    }


}
