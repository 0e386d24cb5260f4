/*
 * Pixel-level helpers for transparent bitmaps, plus file naming, saving and Base64 conversion. The
 * bounds scans copy the whole bitmap into an ARGB int array. They then test every second row and
 * column for alpha above 30, moving inward from each of the four edges. findCenter turns the
 * resulting box into a normalized centre, while getOpaqueBounds pads it by 5 pixels. combineAlpha
 * and combineAlphaCropped merge the colour of one bitmap with the alpha of a same-sized one into a
 * new ARGB_8888 bitmap, and the cropped variant accepts the Rect that getOpaqueBounds returns.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.belnotra.blurimage.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils
{
    /**
     * 找到透明图片中所有非透明点的中心位置
     */
    public static PointF findCenter(Bitmap bmp)
    {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        float centerX = -1, centerY = -1;
        int[] pixels = new int[w * h];
        // A recycled bitmap skips the copy, which leaves the array all zero, so no sample passes
        // the alpha test.
        if (!bmp.isRecycled())
        {
            bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        }
        // When a scan finds nothing, it keeps its edge default, so for a fully transparent bitmap
        // the box is the whole image and the centre is (w + 1) / (2w), e.g. 0.505 for w = 100.
        boolean isFirst = false;
        int temp_top = 0;
        int temp_bottom = h - 1;
        int temp_left = 0;
        int temp_right = w - 1;
        int top = temp_top;
        // Rows and columns advance by 2, so the top and left scans test only even indexes and
        // locate an edge to within about one pixel.
        for (int j = 0; j < h; j += 2)
        { // 自上而下
            for (int i = 0; i < w; i += 2)
            {
                int id = j * w + i;
                // The shift binds tighter than the mask, so this extracts alpha 0..255 from the
                // packed ARGB value, and alpha of 30 or less counts as transparent.
                int a = pixels[id] >> 24 & 0xFF;
                if (a > 30)
                {
                    top = j;
                    isFirst = true;
                    break;
                }
            }

            if (isFirst)
            {
                break;
            }
        }
        boolean isLast = false;
        int bottom = temp_bottom;
        // This scan starts at h - 1 and steps back by 2, so for an even height it samples odd rows
        // while i still covers even columns.
        for (int j = temp_bottom; j >= 0; j -= 2)
        { // 自下而上
            for (int i = 0; i < w; i += 2)
            {
                int id = j * w + i;
                int a = pixels[id] >> 24 & 0xFF;
                if (a > 30)
                {
                    bottom = j;
                    isLast = true;
                    break;
                }
            }
            if (isLast)
            {
                break;
            }
        }
        boolean isFind = false;
        int left = temp_left;
        for (int i = temp_left; i < w; i += 2)
        { // 自左而右
            for (int j = 0; j < h; j += 2)
            {
                int id = j * w + i;
                int a = pixels[id] >> 24 & 0xFF;
                if (a > 30)
                {
                    left = i;
                    isFind = true;
                    break;
                }
            }
            if (isFind)
            {
                break;
            }
        }
        boolean isRightFind = false;
        int right = temp_right;
        for (int i = temp_right; i >= 0; i -= 2)
        { // 自右而左
            for (int j = 0; j < h; j += 2)
            {
                int id = j * w + i;
                int a = pixels[id] >> 24 & 0xFF;
                if (a > 30)
                {
                    right = i;
                    isRightFind = true;
                    break;
                }
            }
            if (isRightFind)
            {
                break;
            }
        }

        // The +1 on each edge and the division by w give a fraction of the width: left 20, right
        // 60 and w 100 give (21 + 61) / 2 / 100 = 0.41.
        centerX = ((float) (left + 1 + right + 1) / 2.f / (float) w);
        centerY = ((float) (top + 1 + bottom + 1) / 2.f / (float) h);
        // The point is normalized rather than in pixels; multiply by the bitmap's size to get a
        // pixel position.
        return new PointF(centerX, centerY);
    }

    /**
     * 计算非透明像素的边界，四周外扩5像素
     */
    public static Rect getOpaqueBounds(Bitmap bitmap)
    {
        // An empty Rect means no usable content, and combineAlphaCropped treats such a zero-sized
        // Rect as a request for the full image.
        if (bitmap == null || bitmap.isRecycled())
        {
            return new Rect(0, 0, 0, 0);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        if (!bitmap.isRecycled())
        {
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        }
        boolean isFirst = false;
        int temp_top = 0;
        int temp_bottom = h - 1;
        int temp_left = 0;
        int temp_right = w - 1;
        int top = temp_top;
        for (int j = 0; j < h; j += 2)
        { // 自上而下
            for (int i = 0; i < w; i += 2)
            {
                int id = j * w + i;
                int a = pixels[id] >> 24 & 0xFF;
                if (a > 30)
                {
                    top = j;
                    isFirst = true;
                    break;
                }
            }

            if (isFirst)
            {
                break;
            }
        }
        // If the top scan finds nothing, then no sampled pixel is opaque, so the other three scans
        // are skipped.
        if (!isFirst)
        {
            return new Rect(0, 0, 0, 0);
        }
        boolean isLast = false;
        int bottom = temp_bottom;
        for (int j = temp_bottom; j >= 0; j -= 2)
        { // 自下而上
            for (int i = 0; i < w; i += 2)
            {
                int id = j * w + i;
                int a = pixels[id] >> 24 & 0xFF;
                if (a > 30)
                {
                    bottom = j;
                    isLast = true;
                    break;
                }
            }
            if (isLast)
            {
                break;
            }
        }
        boolean isFind = false;
        int left = temp_left;
        for (int i = temp_left; i < w; i += 2)
        { // 自左而右
            for (int j = 0; j < h; j += 2)
            {
                int id = j * w + i;
                int a = pixels[id] >> 24 & 0xFF;
                if (a > 30)
                {
                    left = i;
                    isFind = true;
                    break;
                }
            }
            if (isFind)
            {
                break;
            }
        }
        if (!isFind)
        {
            return new Rect(0, 0, 0, 0);
        }
        boolean isRightFind = false;
        int right = temp_right;
        for (int i = temp_right; i >= 0; i -= 2)
        { // 自右而左
            for (int j = 0; j < h; j += 2)
            {
                int id = j * w + i;
                int a = pixels[id] >> 24 & 0xFF;
                if (a > 30)
                {
                    right = i;
                    isRightFind = true;
                    break;
                }
            }
            if (isRightFind)
            {
                break;
            }
        }

        // Each side is padded by 5 pixels and clamped to the image: with w = 100, left 2 and right
        // 97 become l = 0 and r = 99, because 102 is not below w.
        int l = (left - 5) < 0 ? 0 : (left - 5);
        int r = (right + 5) < w ? (right + 5) : (w - 1);
        int t = (top - 5) < 0 ? 0 : (top - 5);
        int b = (bottom + 5) < h ? (bottom + 5) : (h - 1);

        // right and bottom are indexes of the last included pixel, capped at w - 1 and h - 1.
        return new Rect(l, t, r, b);
    }

    /**
     * 用back的alpha通道替换front的alpha通道
     */
    public static Bitmap combineAlpha(Bitmap front, Bitmap back)
    {
        // Missing or recycled input returns null rather than throwing, and so does a size
        // mismatch, so callers must check the result.
        if (front == null || front.isRecycled())
        {
            return null;
        }
        if (back == null || back.isRecycled())
        {
            return null;
        }
        int w = back.getWidth();
        int h = back.getHeight();
        if (w != front.getWidth() || h != front.getHeight())
        {
            Log.e("Test", "Size Changed!");
            return null;
        }
        int[] pixels = new int[w * h];
        if (!back.isRecycled())
        {
            back.getPixels(pixels, 0, w, 0, 0, w, h);
        }
        int oW = front.getWidth();
        int oH = front.getHeight();
        int[] cpixels = new int[oW * oH];
        if (!front.isRecycled())
        {
            front.getPixels(cpixels, 0, oW, 0, 0, oW, oH);
        }
        // The size check above makes both arrays the same length, so one index serves both.
        int n = pixels.length;
        for (int i = 0; i < n; i++)
        {
            // The low 24 bits keep front's RGB and the top 8 bits take back's alpha, e.g. front
            // 0x80112233 and back 0x40FFFFFF give 0x40112233.
            cpixels[i] = (cpixels[i] & 0x00ffffff) | (pixels[i] & 0xff000000);
        }
        // The result is a new bitmap, and neither input is written to.
        Bitmap retBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        retBitmap.setPixels(cpixels, 0, w, 0, 0, w, h);
        return retBitmap;
    }

    /**
     * 合并alpha通道，并按给定区域进行裁切
     */
    public static Bitmap combineAlphaCropped(Bitmap front, Bitmap back, Rect rect)
    {
        if (front == null || front.isRecycled())
        {
            return null;
        }
        if (back == null || back.isRecycled())
        {
            return null;
        }
        int w = back.getWidth();
        int h = back.getHeight();
        if (w != front.getWidth() || h != front.getHeight())
        {
            Log.e("Test", "Size Changed!");
            return null;
        }
        int[] pixels = new int[w * h];
        if (!back.isRecycled())
        {
            back.getPixels(pixels, 0, w, 0, 0, w, h);
        }
        int oW = front.getWidth();
        int oH = front.getHeight();
        int[] cpixels = new int[oW * oH];
        if (!front.isRecycled())
        {
            front.getPixels(cpixels, 0, oW, 0, 0, oW, oH);
        }
        int n = pixels.length;
        for (int i = 0; i < n; i++)
        {
            cpixels[i] = (cpixels[i] & 0x00ffffff) | (pixels[i] & 0xff000000);
        }
        Bitmap retBitmap;
        // A Rect with positive width and height selects the crop; a zero or negative size, such as
        // the empty Rect from getOpaqueBounds, falls back to the whole image.
        if (rect.right - rect.left > 0 && rect.bottom - rect.top > 0)
        {
            retBitmap = Bitmap.createBitmap(rect.right - rect.left, rect.bottom - rect.top, Bitmap.Config.ARGB_8888);
            // The copy starts at the crop's top-left and steps w per row: with w = 100, rect (10,
            // 20, 60, 70) yields 50 by 50 pixels read from offset 20 * 100 + 10 = 2010, so the
            // rect has to lie inside the image to read only that region.
            retBitmap.setPixels(cpixels, rect.top * oW + rect.left, w, 0, 0, retBitmap.getWidth(), retBitmap.getHeight());
        }
        else
        {
            retBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            retBitmap.setPixels(cpixels, 0, w, 0, 0, w, h);
        }
        return retBitmap;
    }

    /**
     * 将Bitmap保存为Png格式文件
     *
     * @return true 如果保存成功.
     */
    public static boolean saveAsPng(Bitmap bmp, File file)
    {
        try
        {
            // Any existing file is deleted before a new stream opens it.
            if (file.exists())
            {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is passed, though PNG output is lossless and ignores this value.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return true;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        // Either caught failure only prints its stack trace, so the caller sees just false.
        return false;
    }

    /**
     * 获取缓存目录
     */
    public static final String getCachePath(Context context)
    {
        // This yields the public Pictures directory followed by /<app_name string>/Cache/ with a
        // trailing separator, so a file name can be appended directly, as getMaskPath does; the
        // directory is not created here.
        String path = File.separator + context.getString(R.string.app_name) + File.separator
                + "Cache" + File.separator;
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString() + path;
    }

    /**
     * 获取Sticker目录
     */
    public static final String getStickerDir(Context context)
    {
        // This builds /data/data/<package>/Sticker/ from the FacebookSdk application context; the
        // context argument is not used.
        return "/data/data/" + FacebookSdk.getApplicationContext().getPackageName() + "/Sticker" + File.separator;
    }
    public static final String getMaskFileName(String hashId)
    {
        // String.hashCode maps the id to an int, so distinct ids can produce the same file name.
        int hash = hashId.hashCode();
        String front = "Mask_" + hash;
        // A negative hash replaces its minus sign with n: hash -123 gives Mask_n123.data, while
        // hash 456 gives Mask_456.data.
        if (hash < 0)
        {
            front = "Mask_n" + (hash + "").substring(1);
        }
        front += ".data";
        return front;
    }
    /**
     * Naming follows getMaskFileName but with a Sticker_ prefix and a .png suffix, e.g. hash -7
     * gives Sticker_n7.png.
     */
    public static final String getStickerFileName(String hashId)
    {
        int hash = hashId.hashCode();
        String front = "Sticker_" + hash;
        if (hash < 0)
        {
            front = "Sticker_n" + (hash + "").substring(1);
        }
        front += ".png";
        return front;
    }
    /**
     * 获取Mask缓存路径
     */
    public static final String getMaskPath(Context context, String hashId)
    {
        // The cache directory ends in a separator, so the hashed mask name is appended without
        // adding one.
        return getCachePath(context) + getMaskFileName(hashId);
    }

    /**
     * Bitmap转化成Base64编码
     */
    public static final String encodeToBase64(Bitmap bmp)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The bitmap is encoded as lossless PNG, and Base64.DEFAULT inserts line breaks into the
        // output string.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] buffer = bos.toByteArray();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 从Base64数据解码出Bitmap
     */
    public static final Bitmap decodeFromBase64(String base64Data)
    {
        // This stays null when decoding throws, e.g. on malformed Base64, and also when
        // BitmapFactory cannot turn the bytes into an image.
        Bitmap bitmap = null;
        try
        {
            byte[] bytes = Base64.decode(base64Data,
                    Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }
}
