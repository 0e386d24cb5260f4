/*
 * Composites a user-positioned, masked source image between a stretched background picture and an
 * overlay picture, with the cut-out passed through a color matrix that greys it and lets dark
 * parts turn translucent. setup loads both pictures, allocates view-sized work bitmaps, and places
 * the target rect at a fixed share of the view. It can also run a two-stage guide animation;
 * touches are ignored while it runs and otherwise move the image through the shared SpiralDrawer
 * transform. onDraw and getBitmapResult both go through drawLayers, which rebuilds the masked
 * layer on every call, and release recycles every bitmap the view holds.
 */
package com.belnotra.blurimage.effect.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import unnamed.EffectItem;
import unnamed.SpiralDrawer;
import unnamed.AssetBitmapLoader;
import unnamed.SharedPrefsUtils;

public class DoubleExposureView extends EffectView {

    /**
     * Holds the source's placement; it is created only on the first setup call, so later setup
     * calls keep the user's current position.
     */
    private SpiralDrawer imageTransform;
    private Bitmap borderBitmap, scratchBitmap, maskedBitmap, backgroundBitmap;
    private Bitmap overlayBitmap;
    /**
     * Rect chosen in setup, read again by the animation callbacks to recompute the resting
     * placement on every frame.
     */
    private Rect lastTargetRect;
    /**
     * sizeRatio is the share of the view's shorter side that the target rect's longer side is
     * scaled to; xRatio and yRatio are where the rect's centre lands, as fractions of width and
     * height.
     */
    float sizeRatio = 0.9f;
    float xRatio = 0.5f;
    float yRatio = 0.55f;
    private boolean animate = false;

    /**
     * True from the start of the slide until the pulse ends; onTouchEvent ignores touches
     * meanwhile.
     */
    private boolean animating = false;

    public DoubleExposureView(Context context, int width, int height, View primary, View secondary) {
        super(context, width, height, primary, secondary);
    }

    @Override
    public void setup(EffectItem item, Bitmap src, Bitmap mask, Rect targetRect, boolean animate) {
        super.setup(item, src, mask, targetRect, animate);
        this.animate = animate;

        // The asset route is taken only when both paths carry the asset prefix; the overlay then
        // comes from the stripped front path, while the background is always the fixed bundled
        // picture, whatever the back path says.
        if(item.getFrontPath().contains("file:///android_asset/") && item.getBackPath().contains("file:///android_asset/")){
            overlayBitmap = AssetBitmapLoader.loadBitmap(context.getResources(), item.getFrontPath().replace("file:///android_asset/", ""));
            backgroundBitmap = AssetBitmapLoader.loadBitmap(context.getResources(), "drip/null_back.png");
        }else {
            // A front path that is not an existing file falls back to a bundled picture, while the
            // back path is loaded as given.
            if(!new File(item.getFrontPath()).exists()){
                overlayBitmap = AssetBitmapLoader.loadBitmap(context.getResources(), "effect_de/bg_pic_6.png");
            }else {
                overlayBitmap = AssetBitmapLoader.loadBitmap(context, item.getFrontPath());
            }

            backgroundBitmap = AssetBitmapLoader.loadBitmap(context, item.getBackPath());
        }
        // Both work bitmaps match the view, so composeMask draws the source in view coordinates
        // through the transform matrix.
        maskedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        scratchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Setup image position
        int baseSize = width > height ? height : width;
        // Despite its name, maxSide holds the source's shorter side, so scale0 makes that side
        // span the view's shorter side.
        int maxSide = src.getWidth() > src.getHeight() ? src.getHeight() : src.getWidth();
        final float scale0 = 1f * baseSize / maxSide;
        if (imageTransform == null) {
            imageTransform = new SpiralDrawer(this, maskedBitmap, src, false);
            Rect rect = this.targetRect;
            lastTargetRect = this.targetRect;
            if (rect != null) {
                int w = (rect.right - rect.left);
                int h = (rect.bottom - rect.top);
                float max = w > h ? w : h;
                float scale1 = max * scale0 * 1f / baseSize;
                // scale0 cancels out: scale2 equals sizeRatio * baseSize / max, whatever the
                // source size. Example: view 1080x1920 and rect left 100, top 50, size 200x400
                // give scale2 = 0.9*1080/400 = 2.43, tx = 540 - 243 - 243 = 54 and ty = 1056 -
                // 121.5 - 486 = 448.5. The rect centre, scaled by 2.43 and shifted by (tx, ty),
                // lands at (540, 1056).
                float scale2 = scale0 * sizeRatio / scale1;
                float tx = rect.left * scale2;
                tx = width * xRatio - tx - w * 0.5f * scale2;
                float ty = rect.top * scale2;
                ty = height * yRatio - ty - h * 0.5f * scale2;
                imageTransform.setTransform(tx, ty, scale2);
            } else {
                // With no rect, the source sits at the origin at scale0.
                imageTransform.setTransform(0, 0, scale0);
            }
            imageTransform.setMinScale(0.1f);
        }
        drawFrameBorder();
        invalidate();
        if (animate) {
            // Guide animation: slide the image sideways, then pulse its scale
            secondaryView.setVisibility(VISIBLE);
            // Keyframes 0, 100, 0, -100, played forward and then reversed, sweep x right, back,
            // left and back to 0 over 2 s. Each frame re-derives the resting placement from
            // lastTargetRect and adds the value to x, while the hint view moves between -30 and 70
            // px.
            ValueAnimator appearAnim = ValueAnimator.ofFloat(0, 100, 0, -100);
            appearAnim.setDuration(1000);
            appearAnim.setRepeatCount(1);
            appearAnim.setRepeatMode(ValueAnimator.REVERSE);
            appearAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float tx = (float) animation.getAnimatedValue();
                    Rect rect = lastTargetRect;
                    if (rect != null) {
                        int w = (rect.right - rect.left);
                        int h = (rect.bottom - rect.top);
                        float max = w > h ? w : h;
                        float scale1 = max * scale0 * 1f / baseSize;
                        float scale2 = scale0 * sizeRatio / scale1;
                        float rectTx = rect.left * scale2;
                        rectTx = width * xRatio - rectTx - w * 0.5f * scale2;
                        float rectTy = rect.top * scale2;
                        rectTy = height * yRatio - rectTy - h * 0.5f * scale2;
                        secondaryView.setTranslationX(tx / 2 + 20);
                        imageTransform.setTransform(rectTx + tx, rectTy, scale2);
                    } else {
                        imageTransform.setTransform(0, 0, scale0);
                    }
                    invalidate();
                }
            });
            appearAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    secondaryView.setVisibility(GONE);
                    primaryView.setVisibility(VISIBLE);
                    // startScale keeps the raw scale as the divisor below; only endScale is
                    // replaced by 1 when NaN or infinite, so the keyframes stay finite.
                    final float startScale = imageTransform.getScale();
                    float endScale = imageTransform.getScale();
                    if (Float.isNaN(endScale) || Float.isInfinite(endScale)) {
                        endScale = 1f;
                    }
                    // The scale pulses up by 0.2 and back, then repeats reversed, for 2 s in
                    // total.
                    ValueAnimator enterAnim = ValueAnimator.ofFloat(endScale, endScale + 0.2f, endScale);
                    enterAnim.setDuration(1000);
                    enterAnim.setRepeatCount(1);
                    enterAnim.setRepeatMode(ValueAnimator.REVERSE);
                    enterAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float tx = (float) animation.getAnimatedValue();
                            // Offsets are divided by the ratio to the pre-pulse scale and pulled
                            // up to 20 px up-left while scaling.
                            float scale = tx / startScale;
                            float pull = 20 * (tx - startScale) / 0.2f;
                            Rect rect = lastTargetRect;
                            if (rect != null) {
                                int w = (rect.right - rect.left);
                                int h = (rect.bottom - rect.top);
                                float max = w > h ? w : h;
                                float scale1 = max * scale0 * 1f / baseSize;
                                float scale2 = scale0 * sizeRatio / scale1;
                                float rectTx = rect.left * scale2;
                                rectTx = width * xRatio - rectTx - w * 0.5f * scale2;
                                float rectTy = rect.top * scale2;
                                rectTy = height * yRatio - rectTy - h * 0.5f * scale2;
                                if (primaryView != null) {
                                    // The hint view is scaled by the animated value itself (e.g.
                                    // 2.43 to 2.63), not by the ratio to startScale.
                                    primaryView.setScaleX(tx);
                                    primaryView.setScaleY(tx);
                                }
                                // Example: startScale 2.43 at the peak 2.63 gives a ratio of about
                                // 1.082 and a pull of 20, so tx 54 becomes about 29.9 and ty 448.5
                                // about 394.4.
                                imageTransform.setTransform(rectTx / scale - pull, rectTy / scale - pull, tx);
                            } else {
                                imageTransform.setTransform(0, 0, scale0);
                            }
                            invalidate();
                        }
                    });
                    enterAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            primaryView.setVisibility(GONE);
                            // Touch input resumes only here; the appear listener sets animating
                            // again right after starting the pulse.
                            animating = false;
                        }
                    });
                    enterAnim.start();
                    // Records in shared preferences, store NEWBIE_GUIDE, key DOUBLE_SHOW, that the
                    // guide has played.
                    SharedPrefsUtils.putString(context, "NEWBIE_GUIDE", "DOUBLE_SHOW", "1");
                    animating = true;
                }
            });
            appearAnim.start();
            // Set right after start, so touches are blocked from the first frame.
            animating = true;
        }
    }

    /**
     * Draws targetRect as a 4 px green outline into a new bitmap sized to the source, so the
     * outline is in source coordinates; with a null rect the bitmap stays empty.
     */
    private void drawFrameBorder() {
        borderBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(borderBitmap);
        Paint paint = new Paint();
        paint.setColor(0xff3ece9f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        if (targetRect != null) {
            canvas.drawRect(targetRect, paint);
        }
    }

    /**
     * Returns true for every event, even while animating, so touches never pass to views
     * underneath; events reach the transform only when idle, and the next draw shows the change.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageTransform != null && !animating) {
            imageTransform.onTouch(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stage always starts at the origin and uses the size given at construction, not the
        // measured view size.
        Rect rect = new Rect(0, 0, width, height);
        drawLayers(canvas, rect, false);
    }

    private void drawLayers(Canvas canvas, Rect stageRect, boolean isFinal) {
        if (imageTransform == null)
            return;
        // updateMatrix runs before the bitmap checks, so it still runs when nothing can be drawn,
        // such as after release nulls the bitmaps.
        imageTransform.updateMatrix();
        if (maskedBitmap == null || sourceBitmap == null || maskBitmap == null || backgroundBitmap == null) {
            return;
        }
        // Layers go background, filtered cut-out, then overlay, each stretched to the stage
        // without keeping aspect ratio.
        composeMask();
        Rect maskSrc = new Rect(0, 0, maskedBitmap.getWidth(), maskedBitmap.getHeight());
        Rect backSrc = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        canvas.drawBitmap(backgroundBitmap, backSrc, stageRect, null);
        if (maskedBitmap != null) {
            Paint paint = new Paint();
            float[] array = getCmFloats();
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(array);
            paint.setColorFilter(filter);
            canvas.drawBitmap(maskedBitmap, maskSrc, stageRect, paint);
        }
        if (overlayBitmap != null) {
            canvas.drawBitmap(overlayBitmap,
                    new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight()),
                    stageRect, null);
        }
    }

    /**
     * Red, green and blue each become 0.5R + 0.5G + 0.25B, and alpha becomes 0.3(R+G+B) + 0.1A.
     * Example: an opaque black pixel keeps only 25.5 of 255 alpha, so the background shows
     * through, while opaque white stays opaque white (318.75 clamps to 255).
     */
    private float[] getCmFloats() {
        return new float[]{
                0.5f, 0.5f, 0.25f, 0f, 0f,
                0.5f, 0.5f, 0.25f, 0f, 0f,
                0.5f, 0.5f, 0.25f, 0f, 0f,
                0.3f, 0.3f, 0.3f, 0.1f, 0f
        };
    }

    /**
     * Clears the layer and draws the source through the transform. It then keeps the source only
     * where the mask, drawn through the same matrix, has alpha, and fills everything behind with
     * white. The two line up only when the mask shares the source's pixel size, and outside the
     * cut-out the layer ends opaque white.
     */
    private void composeMask() {
        Canvas canvas = new Canvas(maskedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();
        Bitmap image = sourceBitmap;
        Bitmap mask = maskBitmap;
        canvas.drawBitmap(image, imageTransform.getMatrix(), null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, imageTransform.getMatrix(), paint);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);
    }

    @Override
    public Bitmap getBitmapResult() {
        // Renders the same layers offscreen at the construction size; the caller receives a new
        // bitmap on each call.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(resultBitmap);
        Rect rect = new Rect(0, 0, width, height);
        drawLayers(c, rect, true);
        return resultBitmap;
    }

    @Override
    public void release() {
        // The caller-supplied source and mask are recycled too, so they must not be used
        // afterwards. When the mask fell back to the source, the isRecycled check skips recycling
        // the same bitmap twice.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        imageSource = null;
        // With context nulled, this view cannot be set up again, since setup loads pictures
        // through context.
        context = null;
        primaryView = null;
        secondaryView = null;

        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (maskedBitmap != null && !maskedBitmap.isRecycled()) {
            maskedBitmap.recycle();
            maskedBitmap = null;
        }

        if (scratchBitmap != null && !scratchBitmap.isRecycled()) {
            scratchBitmap.recycle();
            scratchBitmap = null;
        }

        if (borderBitmap != null && !borderBitmap.isRecycled()) {
            borderBitmap.recycle();
            borderBitmap = null;
        }
    }

}
