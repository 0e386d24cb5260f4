/*
 * Picks a bitmap edge size in pixels. Below API 14 it reads a fixed table keyed by the quality
 * string and two app-wide flags. On newer systems it ignores quality and derives the size from the
 * app's memory class.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.belnotra.blurimage.activity.MyApplication;

public class BitmapSizes {
    public static String placementId = "YOUR_PLACEMENT_ID";
    public static boolean enabled = true;
    public static int getSizeForQuality(String quality) {
        ActivityManager am;
        int cacheSize = 0;
        int memoryClassBytes = 0;
        int size = 0;

        // Only this branch reads quality, and it calls equals on it, so quality must be non-null
        // here.
        if (getSdkVersion() < 14) {
            if (quality.equals("high")){
                // In each quality row, the first start of the day gives the smallest size and
                // useLargeSize the largest; any other quality string gives 960.
                if (MyApplication.isFirstStartToday){
                    size = 800;
                }else {
                    if (MyApplication.useLargeSize){
                        size = 1280;
                    }else {
                        size = 960;
                    }
                }
            }else if (quality.equals("middle")){
                if (MyApplication.isFirstStartToday){
                    size = 600;
                }else {
                    if (MyApplication.useLargeSize){
                        size = 960;
                    }else {
                        size = 800;
                    }
                }
            }else if (quality.equals("lower")){
                if (MyApplication.isFirstStartToday){
                    size = 480;
                }else {
                    if (MyApplication.useLargeSize){
                        size = 720;
                    }else {
                        size = 612;
                    }
                }
            }else {
                size = 960;
            }
            return size;
        } else {
            am = (ActivityManager) MyApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            memoryClassBytes = am.getMemoryClass();
            // getMemoryClass reports megabytes; 48 or less gets a flat 800.
            if (memoryClassBytes <= 48) {
                cacheSize = 800;
            } else {
                // Size is sqrt(memoryClass × 6000). For 64 that is sqrt(384000) ≈ 619; for 256 it
                // is ≈ 1239. The 2000 cap applies from 667 upward.
                cacheSize = (int) Math.sqrt((double) (memoryClassBytes * 0.036f / 6.0f * 1000000f));
                if (cacheSize > 2000) {
                    cacheSize = 2000;
                }
            }
        }
        return cacheSize;
    }

    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            // SDK is the API level as a string; a value that does not parse gives 0, which sends
            // getSizeForQuality into the table branch.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException numberformatexception) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }
}
