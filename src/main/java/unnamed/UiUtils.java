/*
 * Unrelated small helpers: a persisted counter, enabling and disabling radio buttons,
 * rounded-corner backgrounds, deleting a file, and scaling a Bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RadioGroup;

import java.io.File;

public class UiUtils {

    /**
     * Increments the counter kept under the key in the "FLURRY" prefs.
     *
     * @param context appContext
     * @return the new counter value, "1" on the first call
     */
    public static String incrementCounter(Context context, String key) {
        // Seeding "0" makes the first call return "1". The value is stored as a string in the
        // "FLURRY" prefs, and a non-numeric value already under the key makes parseInt throw
        // NumberFormatException.
        if (!SharedPrefsUtils.containsKey(context, "FLURRY", key)) {
            SharedPrefsUtils.putString(context, "FLURRY", key, "0");
        }
        String s = SharedPrefsUtils.getString(context, "FLURRY", key);
        int i = Integer.parseInt(s);
        i++;
        String content = String.valueOf(i);
        SharedPrefsUtils.putString(context, "FLURRY", key, content);
        return content;
    }


    public static void disableGroup(RadioGroup group) {
        // Only direct children of the group are changed.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }
    }

    public static void enableGroup(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * set round background
     */
    public static void setRoundedBackground(View view, int topLeftRadius, int topRightRadius,
                                            int bottomRightRadius, int bottomLeftRadius, String bgColor) {
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // setCornerRadii takes eight values, an x and y radius per corner, going clockwise
            // from the top-left. Equal pairs give circular corners.
            drawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius, bottomRightRadius,
                    bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
            // An unparseable colour string throws here. The catch swallows it, so the view keeps
            // its old background.
            drawable.setColor(Color.parseColor(bgColor));
            drawable.setStroke(0, Color.parseColor("#ffffff"));
            view.setBackgroundDrawable(drawable);
        } catch (Exception e) {
        }
    }


    public static boolean deleteFileIfExists(String filePath) {
        File f = new File(filePath);
        // This returns false for a missing path or a directory, and true only when the delete
        // succeeds.
        if (f.isFile() && f.exists()) {
            return f.delete();
        }
        return false;
    }



    /**
     * Scaling image using Bitmap object
     *
     * @param bitmap source image; a new image is returned
     * @param newWidth new Width
     * @param newHeight new Height
     * @return new image
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Width and height are scaled separately, so the aspect ratio can change. For example,
        // 200x100 scaled to 100x100 gives factors of 0.5 and 1.0.
        float scaleWidht = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidht, scaleHeight);
        // The final true turns on filtering, which smooths the scaled pixels.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        return newbmp;
    }
}
