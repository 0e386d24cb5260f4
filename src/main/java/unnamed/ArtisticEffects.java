/*
 * Builds stylized bitmaps from a source image, with applyEffect choosing one routine per
 * EffectType. Most routines run the source through GPUImage filter chains that add asset tone
 * curves, masks or a second bitmap, and some also paint on a Canvas. The cut-out routines combine
 * subBitmap's alpha with the source, crop to the opaque bounds, then scale the subject and place
 * it on a background loaded from assets. Each apply routine returns null for a null or recycled
 * source. Intermediate bitmaps are recycled once they have been drawn or filtered, and explicit
 * checks keep the source and any caller-supplied mask from being recycled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

// 艺术效果合集
public class ArtisticEffects {

    /**
     * Dispatches on type only and checks no inputs itself, so each routine handles null or
     * recycled bitmaps. MULTI_LAYER, BLACK_SQUARE, WHITE_BORDER, HISTORY and SPLITE_HISTORY ignore
     * subBitmap. A type without a case returns null, and a null type throws NullPointerException
     * from the switch.
     */
    public static Bitmap applyEffect(Context context, Bitmap srcBitmap, Bitmap subBitmap, EffectType type) {
        switch (type) {
            case MULTI_LAYER:
                return applyMultiLayer(context, srcBitmap);
            case BLACK_SQUARE:
                return applyBlackSquare(context, srcBitmap);
            case WHITE_BORDER:
                return applyWhiteBorder(context, srcBitmap);
            case HISTORY:
                return applyHistory(context, srcBitmap);
            case SPLITE_HISTORY:
                return applySpliteHistory(context, srcBitmap);
            case COlOR_GRAY:
                return applyColorGray(context, srcBitmap, subBitmap);
            case BLUR_SRC:
                return applyBlurSrc(context, srcBitmap, subBitmap);
            case RADIAL_BLUR_SRC:
                return applyRadialBlur(context, srcBitmap, subBitmap);
            case FLARE:
                return applyFlare(context, srcBitmap, subBitmap);
            case SKY_MIRROR:
                return applySkyMirror(context, srcBitmap, subBitmap);
            case CASTLE:
                return applyCastle(context, srcBitmap, subBitmap);
            case CUT_OUT:
                return applyCutOut(context, srcBitmap, subBitmap);
            default:
                return null;
        }
    }

    /**
     * Cuts the subject out with subBitmap's alpha and lays it over a square background texture
     * sized to the opaque region. With no usable subBitmap the source object itself is returned,
     * not a copy, so callers should compare the result with srcBitmap before recycling either.
     */
    private static Bitmap applyCutOut(Context context, Bitmap srcBitmap, Bitmap subBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }

        if (subBitmap == null || subBitmap.isRecycled()) return srcBitmap;

        // The crop box comes from the source's opaque bounds, not from subBitmap's, so the
        // source's own alpha decides the output size.
        Rect rect = BitmapUtils.getOpaqueBounds(srcBitmap);
        int bw = rect.right - rect.left;
        int bh = rect.bottom - rect.top;
        Bitmap combine = BitmapUtils.combineAlpha(srcBitmap, subBitmap);

        Bitmap back = AssetBitmapLoader.loadBitmap(context.getResources(), "effect/back_cut_out.png");
        // The background is scaled to a square on the longer side so it covers the whole output.
        // For example, bounds of 100x60 give a 100x100 background whose bottom 40 rows fall
        // outside the 100x60 canvas.
        int w = bw > bh ? bw : bh;
        if (w > 0) {
            back = Bitmap.createScaledBitmap(back, w, w, true);
        }

        // A failed combine, or any combine when the opaque bounds are empty, is returned as is.
        // Otherwise combine is recycled after drawing, and the returned bitmap is new and sized
        // to the opaque bounds.
        if (combine == null || combine.isRecycled() || bw <= 0 || bh <= 0) return combine;
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(back, 0, 0, null);
        // Copies only the opaque region of combine and maps it onto the full output, so the
        // subject is drawn 1:1 over the background.
        canvas.drawBitmap(combine, rect, new Rect(0, 0, bw, bh), null);
        combine.recycle();

        return bitmap;
    }

    // 多层艺术
    public static Bitmap applyMultiLayer(Context context, Bitmap srcBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }
        // The group runs its filters in list order: the edge luminance fade, then the asset curve
        // (a pass-through filter if the asset fails to load), then the gradient overlay.
        List<GPUImageFilter> list = new ArrayList<GPUImageFilter>();
        list.add(new EdgeFadeLuminanceFilter());
        list.add(loadFilterFromAsset(context, "filter/MultiLayer.acv"));
        list.add(new GradientOverlayFilter());


        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(list);

        GPUImage runner = new GPUImage(context);
        runner.setFilter(filterGroup);
        // The result is the bitmap rendered by GPUImage. srcBitmap is not recycled here and stays
        // with the caller.
        Bitmap result = runner.getBitmapWithFilterApplied(srcBitmap);

        return result;
    }

    // 小方格效果
    public static Bitmap applyBlackSquare(Context context, Bitmap srcBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }

        // The grid is sized so that the shorter side holds gridCount square cells. The shorter
        // side must be at least 6 px, or gridWidth is 0 and the divisions below throw
        // ArithmeticException. Example: 1080x1920 gives 180 px cells, 6 columns, 10 rows (1800 px)
        // and offY 60.
        int gridCount = 6;
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        int gridWidth;
        int gridHeightCount;
        int gridWidthCount;
        if (width > height) {
            gridWidth = height / gridCount;
            gridWidthCount = width / gridWidth;
            gridHeightCount = gridCount;
        } else {
            gridWidth = width / gridCount;
            gridWidthCount = gridCount;
            gridHeightCount = height / gridWidth;
        }
        // offX and offY are half the pixels left over on each axis after whole cells, and they are
        // used to centre the image over the grid.
        int offX = (width - gridWidthCount * gridWidth) / 2;
        int offY = (height - gridHeightCount * gridWidth) / 2;

        // When half the leftover on an axis exceeds gridWidth/2 - 10, one more cell is added on
        // that axis and gridWidth is recomputed from it, which shrinks the cells to fill that
        // axis. Example: 1000x1650 starts with 166 px cells and offY 78 > 73, so it becomes 10
        // rows of 165 px, 6 columns, offX 5 and offY 0.
        if (offX > gridWidth / 2 - 10) {
            gridWidthCount = gridWidthCount + 1;
            gridWidth = width / gridWidthCount;
            gridHeightCount = height / gridWidth;

            offX = (width - gridWidthCount * gridWidth) / 2;
            offY = (height - gridHeightCount * gridWidth) / 2;

        } else if (offY > gridWidth / 2 - 10) {
            gridHeightCount = gridHeightCount + 1;
            gridWidth = height / gridHeightCount;
            gridWidthCount = width / gridWidth;

            offX = (width - gridWidthCount * gridWidth) / 2;
            offY = (height - gridHeightCount * gridWidth) / 2;
        }

        // The canvas is one cell larger on each axis, which leaves a half-cell margin on every
        // side. For 1080x1920 the canvas is 1260x1980.
        int targetWidth = (gridWidthCount + 1) * gridWidth;
        int targetHeight = (gridHeightCount + 1) * gridWidth;

        List<GPUImageFilter> list = new ArrayList<GPUImageFilter>();
        // Saturation 0 turns the image gray before the asset curve is applied.
        list.add(new GPUImageSaturationFilter(0.0f));
        list.add(loadFilterFromAsset(context, "filter/bw_square.acv"));

        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(list);
        GPUImage runner = new GPUImage(context);
        runner.setFilter(filterGroup);
        Bitmap mBitmap = runner.getBitmapWithFilterApplied(srcBitmap);

        Canvas canvas = null;
        Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Shifts the image so the leftover pixels split evenly and the grid lies inside it. For
        // 1080x1920 the image lands at (90, 30). The parts that spill into the margins are painted
        // over later.
        canvas.drawBitmap(mBitmap, gridWidth / 2 - offX, gridWidth / 2 - offY, null);
        mBitmap.recycle();

        int halfGridWidth = gridWidth / 2;

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Line thickness is 5 px scaled by getDensity()/1080, with the ratio capped at 1 so the
        // line never exceeds 5 px.
        float density = DensityUtil2.getDensity(context);
        float scale = density / 1080.0f;
        if (scale > 1.0f) {
            scale = 1.0f;
        }

        float rectOffset = 5;
        rectOffset *= scale;
        paint.setStrokeWidth(rectOffset);
        paint.setStyle(Paint.Style.STROKE);
        // Vertical lines fall on the inner column boundaries, gridWidthCount - 1 of them.
        // Horizontal lines fall on every row boundary below the first row, down to the grid's
        // bottom edge.
        for (int i = 0; i < gridWidthCount - 1; i++) {
            canvas.drawLine(halfGridWidth + gridWidth + i * gridWidth, 0, halfGridWidth + gridWidth + i * gridWidth, targetHeight, paint);
        }
        for (int i = 0; i < gridHeightCount; i++) {
            canvas.drawLine(0, halfGridWidth + gridWidth + i * gridWidth, targetWidth, halfGridWidth + gridWidth + i * gridWidth, paint);
        }

        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);

        Random random = new Random();

        // Picks between 2 and gridWidthCount/2 - 1 cells to fill. nextInt needs a positive bound,
        // and that holds because each grid axis has at least 6 cells. With 6 columns the count is
        // always 2.
        int topCount = random.nextInt(gridWidthCount / 2 - 2) + 2;
        int[] top = new int[gridWidthCount];
        int[] left = new int[gridHeightCount];
        int[] right = new int[gridHeightCount];
        int leftCount = 0;
        int rightCount = 0;

        // i advances only when a cell is accepted, so a rejected draw simply tries again. A cell
        // is refused if it is already filled, or if the two cells directly after it, or the two
        // directly before it, are both filled.
        for (int i = 0; i < topCount; ) {
            int pos = random.nextInt(gridWidthCount);
            if (top[pos] == 1) {
                continue;
            }
            if (pos + 1 < top.length && top[pos + 1] == 1 && pos + 2 < top.length && top[pos + 2] == 1) {
                continue;
            }
            if (pos > 1 && top[pos - 1] == 1 && top[pos - 2] == 1) {
                continue;
            }
            if (pos > 0 && top[pos] == 1 && pos + 1 < top.length && top[pos + 1] == 1) {
                continue;
            }
            top[pos] = 1;
            i++;
            int x = halfGridWidth + pos * gridWidth;
            // Each accepted cell is filled white inside the first grid row.
            canvas.drawRect(x, halfGridWidth, x + gridWidth, halfGridWidth + gridWidth, paint);
        }
        // A filled corner cell also belongs to a side column, so it is marked in left or right and
        // counted. This keeps the later side picks from treating that cell as free.
        if (top[0] == 1) {
            left[0] = 1;
            leftCount++;
        }
        if (top[gridWidthCount - 1] == 1) {
            right[0] = 1;
            rightCount++;
        }

        // top is cleared and reused for the bottom row, which follows the same rules.
        for (int i = 0; i < top.length; i++) {
            top[i] = 0;
        }
        topCount = random.nextInt(gridWidthCount / 2 - 2) + 2;
        for (int i = 0; i < topCount; ) {
            int pos = random.nextInt(gridWidthCount);
            if (top[pos] == 1) {
                continue;
            }
            if (pos + 1 < top.length && top[pos + 1] == 1 && pos + 2 < top.length && top[pos + 2] == 1) {
                continue;
            }
            if (pos > 1 && top[pos - 1] == 1 && top[pos - 2] == 1) {
                continue;
            }
            if (pos > 0 && top[pos] == 1 && pos + 1 < top.length && top[pos + 1] == 1) {
                continue;
            }
            top[pos] = 1;
            i++;
            int x = halfGridWidth + pos * gridWidth;
            canvas.drawRect(x, targetHeight - halfGridWidth - gridWidth, x + gridWidth, targetHeight - halfGridWidth, paint);
        }
        // Bottom-row corners map to the last cell of the left and right columns.
        if (top[0] == 1) {
            left[gridHeightCount - 1] = 1;
            leftCount++;
        }
        if (top[gridWidthCount - 1] == 1) {
            right[gridHeightCount - 1] = 1;
            rightCount++;
        }

        // The left column gets a random total of 2 to gridHeightCount/2 - 1 filled cells. The
        // total is raised to leftCount + 1 when needed, so at least one new cell is drawn beyond
        // any corners already counted, and the loop places only the difference.
        int leftCount2 = random.nextInt(gridHeightCount / 2 - 2) + 2;
        if (leftCount2 <= leftCount) {
            leftCount2 = leftCount + 1;
        }
        for (int i = 0; i < leftCount2 - leftCount; ) {
            int pos = random.nextInt(gridHeightCount);
            if (left[pos] == 1) {
                continue;
            }
            if (pos + 1 < left.length && left[pos + 1] == 1 && pos + 2 < left.length && left[pos + 2] == 1) {
                continue;
            }
            if (pos > 1 && left[pos - 1] == 1 && left[pos - 2] == 1) {
                continue;
            }
            if (pos > 0 && left[pos] == 1 && pos + 1 < left.length && left[pos + 1] == 1) {
                continue;
            }
            left[pos] = 1;
            i++;
            int y = halfGridWidth + pos * gridWidth;
            canvas.drawRect(halfGridWidth, y, halfGridWidth + gridWidth, y + gridWidth, paint);
        }

        // The right column follows the same rule as the left, measured against its own corner
        // count.
        int rightCount2 = random.nextInt(gridHeightCount / 2 - 2) + 2;
        if (rightCount2 <= rightCount) {
            rightCount2 = rightCount + 1;
        }
        for (int i = 0; i < rightCount2 - rightCount; ) {
            int pos = random.nextInt(gridHeightCount);
            if (right[pos] == 1) {
                continue;
            }
            if (pos + 1 < right.length && right[pos + 1] == 1 && pos + 2 < right.length && right[pos + 2] == 1) {
                continue;
            }
            if (pos > 1 && right[pos - 1] == 1 && right[pos - 2] == 1) {
                continue;
            }
            if (pos > 0 && right[pos] == 1 && pos + 1 < right.length && right[pos + 1] == 1) {
                continue;
            }
            right[pos] = 1;
            i++;
            int y = halfGridWidth + pos * gridWidth;
            canvas.drawRect(targetWidth - halfGridWidth - gridWidth, y, targetWidth - halfGridWidth, y + gridWidth, paint);
        }
        // White bands of halfGridWidth + 1 px cover all four margins and hide the image overflow
        // there. The extra pixel overlaps the grid edge.
        canvas.drawRect(0, 0, targetWidth, 1 + halfGridWidth, paint);
        canvas.drawRect(0, targetHeight - halfGridWidth - 1, targetWidth, targetHeight, paint);
        canvas.drawRect(0, 0, halfGridWidth + 1, targetHeight, paint);
        canvas.drawRect(targetWidth - halfGridWidth - 1, 0, targetWidth, targetHeight, paint);

        try {
            // The logo is scaled to two cells wide, keeping its aspect ratio, and centred on the
            // bottom grid row's centre line, starting half a cell into the first column. A missing
            // logo is logged and the grid image is still returned.
            Bitmap logoBmp = AssetBitmapLoader.loadBitmap(context.getResources(), "sq_logo.png");
            if (logoBmp != null && !logoBmp.isRecycled()) {
                int w = 2 * gridWidth;
                int h = logoBmp.getHeight() * w / logoBmp.getWidth();
                int y = targetHeight - gridWidth - h / 2;
                Rect toRect = new Rect(gridWidth, y, gridWidth + w, y + h);
                canvas.drawBitmap(logoBmp, new Rect(0, 0, logoBmp.getWidth(), logoBmp.getHeight()), toRect, null);
                logoBmp.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Test", "Not found logo bmp!");
        }
        return bitmap;
    }

    // 白色边框
    public static Bitmap applyWhiteBorder(Context context, Bitmap srcBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }

        GPUImage runner = null;

        runner = new GPUImage(context);
        // The first pass blends colour with mix percentages 0.3 and 0.5. Its output is kept as
        // tmpBitmap to supply the inner area later.
        ColorBlendFilter colorBlendFilter = new ColorBlendFilter();
        colorBlendFilter.setMixPercent(0.3f);
        colorBlendFilter.setMixPercent2(0.5f);
        runner.setFilter(colorBlendFilter);
        Bitmap mBitmap = runner.getBitmapWithFilterApplied(srcBitmap);

        float density = DensityUtil2.getDensity(context);
        float scale = density / 1080.0f;
        if (scale > 1.0f) {
            scale = 1.0f;
        }

        Bitmap tmpBitmap = null;
        Bitmap resultBmp = null;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            tmpBitmap = mBitmap;
            // The same runner is reused with the kernel from KernelFilterFactory.createKernel(9).
            // setFilter replaces the colour blend, so this pass starts from the blended bitmap
            // rather than from the source.
            runner.setFilter(KernelFilterFactory.createKernel(9));
            resultBmp = runner.getBitmapWithFilterApplied(mBitmap);
            if (resultBmp != null && !resultBmp.isRecycled()) {
                int bw = srcBitmap.getWidth();
                int bh = srcBitmap.getHeight();
                Canvas canvas = new Canvas(resultBmp);
                // The border band is one fifteenth of the shorter side, with each side divided
                // separately in integer math: 1080x1920 gives 72 and 128, so 72. The sizes come
                // from srcBitmap, which assumes both filter passes keep its dimensions.
                int offset = bw / 15;
                int offsetH = bh / 15;
                offset = offsetH < offset ? offsetH : offset;
                Rect rect = new Rect(offset, offset, bw - offset, bh - offset);
                // Pasting the same rect back from the colour-blended bitmap restores it inside the
                // band, so the kernel-filtered look stays only in the outer border.
                canvas.drawBitmap(tmpBitmap, rect, rect, null);

                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                int strokerWidth = 8;
                paint.setStrokeWidth(strokerWidth * scale);
                // Two white frames are drawn inside the band. The first is inset by offset plus
                // two thirds of it with an 8 px stroke, the second by offset plus one and a half
                // times it with a 4 px stroke, both scaled like applyBlackSquare's lines. For
                // offset 72 the insets are 120 and 180.
                float shapeWidth = offset * 2.0f / 3.0f;
                canvas.drawRect(shapeWidth + offset, shapeWidth + offset, bw - offset - shapeWidth, bh - offset - shapeWidth, paint);
                paint.setStrokeWidth(4 * scale);

                shapeWidth = 3.0f * offset / 2.0f;
                canvas.drawRect(shapeWidth + offset, shapeWidth + offset, bw - offset - shapeWidth, bh - offset - shapeWidth, paint);
            }
            // The colour-blended bitmap is recycled after use. If it came back null or recycled,
            // the method returns null.
            tmpBitmap.recycle();
        }
        return resultBmp;
    }

    public static Bitmap applyHistory(Context context, Bitmap srcBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }

        GPUImage runner = null;

        runner = new GPUImage(context);
        // The mask is set only if the asset loads, so a load failure still renders, just without a
        // mask.
        ToneCurveBlendFilter toneCurveBlendFilter = new ToneCurveBlendFilter();
        Bitmap mask = null;
        try {
            mask = AssetBitmapLoader.loadBitmap(context.getResources(), "filter/effect2_mask.jpg");
            if (mask != null && !mask.isRecycled()) {
                toneCurveBlendFilter.setBitmap(mask);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Test", "Not found mask bmp!");
        }
        runner.setFilter(toneCurveBlendFilter);
        Bitmap result = runner.getBitmapWithFilterApplied(srcBitmap);
        // The mask is recycled only after the render call has returned, because the filter was
        // given it for that render.
        if (mask != null && !mask.isRecycled()) {
            mask.recycle();
        }

        return result;
    }

    public static Bitmap applySpliteHistory(Context context, Bitmap srcBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }

        GPUImage runner = null;

        runner = new GPUImage(context);
        // Same flow as applyHistory, except the filter is made by ToneCurveBlendFilter.create(2)
        // instead of the default constructor.
        ToneCurveBlendFilter toneCurveBlendFilter = ToneCurveBlendFilter.create(2);
        Bitmap mask = null;
        try {
            mask = AssetBitmapLoader.loadBitmap(context.getResources(), "filter/effect2_mask.jpg");
            if (mask != null && !mask.isRecycled()) {
                toneCurveBlendFilter.setBitmap(mask);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Test", "Not found mask bmp!");
        }
        runner.setFilter(toneCurveBlendFilter);
        Bitmap result = runner.getBitmapWithFilterApplied(srcBitmap);
        if (mask != null && !mask.isRecycled()) {
            mask.recycle();
        }

        return result;
    }

    public static Bitmap applyColorGray(Context context, Bitmap srcBitmap, Bitmap subBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }

        GPUImage runner = null;

        runner = new GPUImage(context);
        Bitmap mask = null;
        boolean flag = false;
        // Without a usable subBitmap, a new 2x2 ARGB_8888 bitmap becomes the mask and flag marks
        // it as created here. Only that bitmap is recycled; a caller's subBitmap is left alone.
        if (subBitmap == null || subBitmap.isRecycled()) {
            mask = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            flag = true;
        } else {
            mask = subBitmap;
        }
        BlendMaskFilter blendMaskFilter = new BlendMaskFilter();
        blendMaskFilter.setBitmap(mask);
        runner.setFilter(blendMaskFilter);
        Bitmap result = runner.getBitmapWithFilterApplied(srcBitmap);

        if (flag && mask != null && !mask.isRecycled()) {
            mask.recycle();
        }
        return result;
    }

    public static Bitmap applyBlurSrc(Context context, Bitmap srcBitmap, Bitmap subBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }

        Bitmap mask = null;
        boolean flag = false;
        if (subBitmap == null || subBitmap.isRecycled()) {
            mask = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            flag = true;
        } else {
            mask = subBitmap;
        }
        GPUImage runner = new GPUImage(context);
        // The first pass applies KernelFilterFactory.createKernel(5) to the source.
        runner.setFilter(KernelFilterFactory.createKernel(5));
        Bitmap blurBitmap = runner.getBitmapWithFilterApplied(srcBitmap);

        // The mix filter takes the filtered image and the mask as extra inputs and renders them
        // against the original source. Source, filtered image and mask are combined in one pass.
        ThreeTextureMixFilter threeTextureMixFilter = new ThreeTextureMixFilter();
        threeTextureMixFilter.setFirst(blurBitmap);
        threeTextureMixFilter.setSecond(mask);

        // A fresh GPUImage is made for the second pass instead of swapping the filter on the first
        // one.
        runner = new GPUImage(context);
        runner.setFilter(threeTextureMixFilter);
        Bitmap result = runner.getBitmapWithFilterApplied(srcBitmap);

        // The intermediate is recycled only after the second render, and never when it is the
        // source object itself.
        if (blurBitmap != null && !blurBitmap.isRecycled() && blurBitmap != srcBitmap) {
            blurBitmap.recycle();
        }

        if (flag && mask != null && !mask.isRecycled()) {
            mask.recycle();
        }
        return result;
    }

    /**
     * Returns an AcvCurveFilter loaded from the asset. If opening or reading the asset throws
     * IOException, it returns a plain GPUImageFilter, which passes the image through unchanged.
     * Other exceptions from load reach the caller. Callers use instanceof AcvCurveFilter to tell
     * the two results apart.
     */
    public static GPUImageFilter loadFilterFromAsset(Context context, String assetfilename) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            AcvCurveFilter curveFilter = new AcvCurveFilter();
            curveFilter.load(context.getResources().getAssets().open(assetfilename));
            return curveFilter;
        } catch (IOException e) {
            e.printStackTrace();
            return filter;
        }
    }

    public static Bitmap applyRadialBlur(Context context, Bitmap srcBitmap, Bitmap subBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }

        // The glow centre defaults to (0.5, 0.5). With a usable subBitmap it comes from
        // BitmapUtils.findCenter on that mask.
        PointF pointF = new PointF(0.5f, 0.5f);
        Bitmap mask;
        boolean flag = false;
        if (subBitmap != null && !subBitmap.isRecycled()) {
            pointF = BitmapUtils.findCenter(subBitmap);
            mask = subBitmap;
        } else {
            mask = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            flag = true;
        }

        GPUImage runner = new GPUImage(context);
        RadialGlowFilter radialGlowFilter = new RadialGlowFilter();
        radialGlowFilter.setCenterPos(pointF.x, pointF.y);
        // Applies a radial glow with range 0.06 around that centre. Its output then goes through
        // the same three-texture mix as in applyBlurSrc.
        radialGlowFilter.setGlowRange(0.06f);

        runner.setFilter(radialGlowFilter);
        Bitmap radialBmp = runner.getBitmapWithFilterApplied(srcBitmap);

        ThreeTextureMixFilter threeTextureMixFilter = new ThreeTextureMixFilter();
        threeTextureMixFilter.setFirst(radialBmp);
        threeTextureMixFilter.setSecond(mask);

        runner = new GPUImage(context);
        runner.setFilter(threeTextureMixFilter);
        Bitmap result = runner.getBitmapWithFilterApplied(srcBitmap);

        if (radialBmp != null && !radialBmp.isRecycled() && radialBmp != srcBitmap) {
            radialBmp.recycle();
        }

        if (flag && mask != null && !mask.isRecycled()) {
            mask.recycle();
        }
        return result;
    }


    public static Bitmap applyFlare(Context context, Bitmap srcBitmap, Bitmap subBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }

        Bitmap tmpBmp = null;
        try {
            // The background asset is copied to a mutable ARGB_8888 bitmap because a Canvas draws
            // on it later, and Canvas rejects immutable bitmaps. If the load returns null, copy
            // throws, the catch leaves tmpBmp null, and the method returns null.
            tmpBmp = AssetBitmapLoader.loadBitmap(context.getResources(), "effect/effect9_bg.data");
            Bitmap bitmap = tmpBmp.copy(Bitmap.Config.ARGB_8888, true);
            tmpBmp.recycle();
            tmpBmp = bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tmpBmp == null || tmpBmp.isRecycled()) return null;

        Bitmap resultBitmap = tmpBmp;
        Bitmap tmpBitmap = srcBitmap;

        // With a usable subBitmap, the subject is cut out by combining the mask's alpha with the
        // source. If that fails, the untouched background is returned.
        if (subBitmap != null && !subBitmap.isRecycled()) {
            tmpBitmap = BitmapUtils.combineAlpha(srcBitmap, subBitmap);
        }

        if (tmpBitmap == null || tmpBitmap.isRecycled()) return resultBitmap;

        // The subject is limited to a height of 1050 px and a width of at most 70% of the
        // background.
        int maxWidth = (int) (resultBitmap.getWidth() * 0.7f);
        int targetHeight = 1050;

        // Crops the subject to subBitmap's opaque bounds, so transparent padding does not count
        // toward its scaled size, then recycles the uncropped bitmap.
        Rect rect = BitmapUtils.getOpaqueBounds(subBitmap);
        if (rect.right - rect.left > 0 && rect.bottom - rect.top > 0) {
            Bitmap bitmap = Bitmap.createBitmap(rect.right - rect.left, rect.bottom - rect.top, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(tmpBitmap, new Rect(rect.left, rect.top, rect.right, rect.bottom), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            tmpBitmap.recycle();
            tmpBitmap = bitmap;
        }

        List<GPUImageFilter> list = new ArrayList<GPUImageFilter>();
        // Filter chain: saturation reduced to 0.2, then the square curve at strength 0.7 if it
        // loaded as an AcvCurveFilter, then brightness -0.1.
        list.add(new GPUImageSaturationFilter(0.2f));
        GPUImageFilter filter = loadFilterFromAsset(context, "filter/bw_square.acv");

        if (filter instanceof AcvCurveFilter) {
            ((AcvCurveFilter) filter).setStrength(0.7f);
        }
        list.add(filter);
        GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter();
        brightnessFilter.setBrightness(-0.1f);
        list.add(brightnessFilter);


        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(list);
        GPUImage runner = new GPUImage(context);
        runner.setFilter(filterGroup);
        Bitmap mBitmap = runner.getBitmapWithFilterApplied(tmpBitmap);

        // The filtered bitmap replaces the subject. The previous bitmap is recycled unless it is
        // the filter output itself or the source.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            if (mBitmap != tmpBitmap && tmpBitmap != srcBitmap) {
                tmpBitmap.recycle();
            }
            tmpBitmap = mBitmap;

        }

        // Fits to height first, then refits to width if the result is too wide. On a 1000 px
        // background (limit 700), 600x900 gives 700x1050, which fits. 900x900 would be 1050 wide,
        // so it is refit to 700x700.
        int targetWidth = tmpBitmap.getWidth() * targetHeight / tmpBitmap.getHeight();
        if (targetWidth > maxWidth) {
            targetHeight = tmpBitmap.getHeight() * maxWidth / tmpBitmap.getWidth();
            targetWidth = maxWidth;
        }
        // The subject is centred horizontally and bottom-aligned, with offY putting its bottom
        // edge 3 px past the background's bottom so no gap shows. The overhang is clipped.
        int offX = (resultBitmap.getWidth() - targetWidth) / 2;
        int offY = resultBitmap.getHeight() - targetHeight + 3;

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(tmpBitmap, new Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight()), new Rect(offX, offY, offX + targetWidth, offY + targetHeight), null);
        if (tmpBitmap != srcBitmap) {
            tmpBitmap.recycle();
        }

        return resultBitmap;
    }

    private static Bitmap applySkyMirror(Context context, Bitmap srcBitmap, Bitmap subBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }
        // The subject is limited to a height of 600 px and a width of at most 80% of the
        // background. targetHorizontalHeight moves the subject's base down from y = 600.
        int targetHeight = 600;
        int targetHorizontalHeight = 200;

        Bitmap tmpBmp = null;
        Bitmap bgBmp;
        try {
            tmpBmp = AssetBitmapLoader.loadBitmap(context.getResources(), "effect/effect11_bg.data");
            bgBmp = tmpBmp.copy(Bitmap.Config.ARGB_8888, true);
            tmpBmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, bgBmp falls back to the bitmap that was loaded, or to null if loading
            // failed, and null ends the method.
            bgBmp = tmpBmp;
        }
        if (bgBmp == null || bgBmp.isRecycled()) {
            return null;
        }

        Bitmap resultBitmap = bgBmp;
        tmpBmp = srcBitmap;
        if (subBitmap != null && !subBitmap.isRecycled()) {
            tmpBmp = BitmapUtils.combineAlpha(srcBitmap, subBitmap);
        }
        if (tmpBmp == null || tmpBmp.isRecycled()) return resultBitmap;

        float scale = 0.8f;

        int maxWidth = (int) (scale * resultBitmap.getWidth());

        Bitmap bitmap;

        // Same crop to subBitmap's opaque bounds as in applyFlare.
        Rect rect = BitmapUtils.getOpaqueBounds(subBitmap);
        if (rect.right - rect.left > 0 && rect.bottom - rect.top > 0) {
            bitmap = Bitmap.createBitmap(rect.right - rect.left, rect.bottom - rect.top, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(tmpBmp, new Rect(rect.left, rect.top, rect.right, rect.bottom), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            tmpBmp.recycle();
            tmpBmp = bitmap;
        }

        Bitmap tmpBitmap = tmpBmp;

        int targetWidth = tmpBitmap.getWidth() * targetHeight / tmpBitmap.getHeight();
        if (targetWidth > maxWidth) {
            targetHeight = tmpBitmap.getHeight() * maxWidth / tmpBitmap.getWidth();
            targetWidth = maxWidth;
        }
        int offX = (resultBitmap.getWidth() - targetWidth) / 2;
        // offY is chosen so the subject's bottom edge always lands at y = 600 + 200 = 800,
        // whatever targetHeight the fit produced. For example, targetHeight 600 gives offY 200.
        int offY = 600;

        offY = offY - targetHeight + targetHorizontalHeight;

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(tmpBitmap, new Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight()), new Rect(offX, offY, offX + targetWidth, offY + targetHeight), null);

        // The reflection matrix scales by the same factor as the drawn subject but flips it
        // vertically. It then moves the image so the source's bottom row lands 5 px above the
        // subject's base and its top row about one targetHeight further down.
        float scal = (float) targetWidth / tmpBitmap.getWidth();
        Matrix tmpM = new Matrix();
        tmpM.postScale(scal, -scal);
        tmpM.postTranslate(offX, offY + targetHeight + targetHeight - 5);


        // Pixels are edited only when tmpBitmap was created in this method, so the caller's source
        // is not changed. When tmpBitmap is the source, the reflection is drawn without fading.
        if (tmpBitmap != srcBitmap) {
            //处理成镜面
            int d[] = new int[tmpBitmap.getWidth() * tmpBitmap.getHeight()];
            tmpBitmap.getPixels(d, 0, tmpBitmap.getWidth(), 0, 0,
                    tmpBitmap.getWidth(), tmpBitmap.getHeight());
            int width = tmpBitmap.getWidth();
            int height = tmpBitmap.getHeight();
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    int ind = y * width + x;
                    // Alpha is multiplied by 0.75 at the source's top row, rising toward 1.0 at
                    // its bottom row. RGB is multiplied by 0.65, rising toward 0.85. After the
                    // flip, the reflection is strongest next to the subject and fades away from
                    // it. Example: ARGB (255, 200, 100, 50) at half height becomes (223, 150, 75,
                    // 37).
                    float a = ((d[ind] >> 24) & 0xff);
                    float ab = (float) y / (float) height;
                    float xn = a * (.75f + .25f * ab);
                    a = (int) xn;
                    if (a < 0) {
                        a = 0;
                    }
                    float r = ((d[ind] >> 16) & 0xff);
                    float g = ((d[ind] >> 8) & 0xff);
                    float b = ((d[ind]) & 0xff);
                    float bd = 0.65f + 0.2f * ab;
                    r = r * bd;
                    g = g * bd;
                    b = b * bd;
                    d[ind] = (((int) a & 0xff) << 24) | (((int) r & 0xff) << 16)
                            | (((int) g & 0xff) << 8) | (((int) b & 0xff));
                }
            }
            tmpBitmap.setPixels(d, 0, width,
                    0, 0, width,
                    height);
        }
        // Draws the reflection through the flip matrix, then recycles the working bitmap unless it
        // is the source.
        canvas.drawBitmap(tmpBitmap, tmpM, null);
        if (tmpBitmap != srcBitmap) {
            tmpBitmap.recycle();
        }
        return resultBitmap;
    }


    public static Bitmap applyCastle(Context context, Bitmap srcBitmap, Bitmap subBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }
        // The subject is limited to a height of 760 px and a width of at most 500 px.
        int maxWidth = 500;
        int targetHeight = 760;

        // 加载背景图
        Bitmap tmpBmp = null;
        try {
            // The background is loaded and made mutable the same way as in applyFlare, and any
            // failure returns null.
            tmpBmp = AssetBitmapLoader.loadBitmap(context.getResources(), "effect/effect10_bg.data");
            Bitmap bitmap = tmpBmp.copy(Bitmap.Config.ARGB_8888, true);
            tmpBmp.recycle();
            tmpBmp = bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tmpBmp == null || tmpBmp.isRecycled()) return null;

        Bitmap resultBitmap = tmpBmp;
        Bitmap tmpBitmap = srcBitmap;

        if (subBitmap != null && !subBitmap.isRecycled()) {
            tmpBitmap = BitmapUtils.combineAlpha(srcBitmap, subBitmap);
        }
        if (tmpBitmap == null || tmpBitmap.isRecycled()) return resultBitmap;

        Rect rect = BitmapUtils.getOpaqueBounds(subBitmap);
        if (rect.right - rect.left > 0 && rect.bottom - rect.top > 0) {
            Bitmap bitmap = Bitmap.createBitmap(rect.right - rect.left, rect.bottom - rect.top, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(tmpBitmap, new Rect(rect.left, rect.top, rect.right, rect.bottom), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            tmpBitmap.recycle();
            tmpBitmap = bitmap;
        }

        List<GPUImageFilter> list = new ArrayList<GPUImageFilter>();
        // Filter chain: full desaturation, then the square curve at strength 0.9 if it loaded as
        // an AcvCurveFilter, then brightness -0.2.
        list.add(new GPUImageSaturationFilter(0.0f));
        GPUImageFilter filter = loadFilterFromAsset(context, "filter/bw_square.acv");

        if (filter instanceof AcvCurveFilter) {
            ((AcvCurveFilter) filter).setStrength(0.9f);
        }
        list.add(filter);
        GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter();
        brightnessFilter.setBrightness(-0.2f);
        list.add(brightnessFilter);


        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(list);
        GPUImage runner = new GPUImage(context);
        runner.setFilter(filterGroup);
        Bitmap mBitmap = runner.getBitmapWithFilterApplied(tmpBitmap);

        if (mBitmap != null && !mBitmap.isRecycled()) {
            if (mBitmap != tmpBitmap && tmpBitmap != srcBitmap) {
                tmpBitmap.recycle();
            }
            tmpBitmap = mBitmap;
        }

        int targetWidth = tmpBitmap.getWidth() * targetHeight / tmpBitmap.getHeight();
        if (targetWidth > maxWidth) {
            targetHeight = tmpBitmap.getHeight() * maxWidth / tmpBitmap.getWidth();
            targetWidth = maxWidth;
        }
        // Centres within a fixed 500 px span from the left edge, not within the background width.
        // It bottom-aligns against the background (tmpBmp) with a 3 px overhang. For example, a
        // 400x800 subject becomes 380x760 with offX 60.
        int offX = (500 - targetWidth) / 2;
        int offY = tmpBmp.getHeight() - targetHeight + 3;

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(tmpBitmap, new Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight()), new Rect(offX, offY, offX + targetWidth, offY + targetHeight), null);
        if (tmpBitmap != srcBitmap) {
            tmpBitmap.recycle();
        }

        return resultBitmap;
    }
}
