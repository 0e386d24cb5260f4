/*
 * Composites a masked source image between a stretched background and an overlay, placing it with
 * a shared SpiralDrawer transform; with no background, it draws the plain source centred to fit.
 * setup loads the two pictures, allocates a source-sized layer and positions the target rect at a
 * fixed share of the view. When a usable mask was passed and animate is set, it also runs a
 * slide-then-pulse guide animation that blocks touches. onDraw and getBitmapResult share
 * drawLayers, and release recycles every bitmap held, including the caller's source and mask.
 */
package com.belnotra.blurimage.effect.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import unnamed.EffectItem;
import unnamed.SpiralDrawer;
import unnamed.AssetBitmapLoader;

public class Drip2View extends EffectView {

    /**
     * Created only in the first setup call; later setup calls keep the current placement.
     */
    private SpiralDrawer imageTransform;
    private Bitmap maskedBitmap, backgroundBitmap, overlayBitmap;
    private Rect lastTargetRect;
    private Bitmap borderBitmap;
    /**
     * The target rect's longer side is scaled to 0.8 of the view's shorter side, with its centre
     * at 50% of the width and 45% of the height.
     */
    float sizeRatio = 0.8f;
    float xRatio = 0.5f;
    float yRatio = 0.45f;
    private boolean animate = true;
    private boolean animating = false;

    public Drip2View(Context context, int width, int height, View primary, View secondary) {
        super(context, width, height, primary, secondary);
    }

    @Override
    public void setup(EffectItem item, Bitmap src, Bitmap mask, Rect targetRect, boolean animate) {
        super.setup(item, src, mask, targetRect, animate);
        this.animate = animate;

        // Bundled assets are used only when both paths carry the prefix, which is stripped;
        // otherwise both paths go through the context loader as given, with no existence check or
        // fallback picture.
        if(item.getFrontPath().contains("file:///android_asset/") && item.getBackPath().contains("file:///android_asset/")){
            overlayBitmap = AssetBitmapLoader.loadBitmap(context.getResources(), item.getFrontPath().replace("file:///android_asset/", ""));
            backgroundBitmap = AssetBitmapLoader.loadBitmap(context.getResources(), item.getBackPath().replace("file:///android_asset/", ""));
        }else {
            overlayBitmap = AssetBitmapLoader.loadBitmap(context, item.getFrontPath());
            backgroundBitmap = AssetBitmapLoader.loadBitmap(context, item.getBackPath());
        }

        // Sized to the source, not the view: the mask is applied in source coordinates, and the
        // transform is applied only when drawing.
        maskedBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        int baseSize = width > height ? height : width;
        // maxSide holds the shorter source side, so scale0 makes that side span the view's shorter
        // side.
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
                // scale2 reduces to 0.8 * baseSize / max. Example: view 1080x1920 and rect left
                // 100, top 50, size 200x400 give scale2 2.16, tx = 540 - 216 - 216 = 108 and ty =
                // 864 - 108 - 432 = 324. The scaled rect centre then lands at (540, 864).
                float scale2 = scale0 * sizeRatio / scale1;
                float tx = rect.left * scale2;
                tx = width * xRatio - tx - w * 0.5f * scale2;
                float ty = rect.top * scale2;
                ty = height * yRatio - ty - h * 0.5f * scale2;
                imageTransform.setTransform(tx, ty, scale2);
            } else {
                imageTransform.setTransform(0, 0, scale0);
            }
            imageTransform.setMinScale(0.1f);
        }

        drawFrameBorder();
        invalidate();
        // Tests the mask argument, not maskBitmap, which super filled with src. Without a valid
        // mask, the placement is still set but the guide animation is skipped.
        if (mask == null || mask.isRecycled()) {
            return;
        }
        if (animate) {
            // Guide animation: slide the image sideways, then pulse its scale
            secondaryView.setVisibility(VISIBLE);
            // The same sweep as the other effect: x moves through 0, 100, 0 and -100, then back in
            // reverse, for 2 s in all. Meanwhile the hint view sits at tx/2 + 20, between -30 and
            // 70 px.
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
                    // startScale stays the raw scale, used as the divisor; only endScale is
                    // replaced by 1 when it is not finite.
                    final float startScale = imageTransform.getScale();
                    float endScale = imageTransform.getScale();
                    if (Float.isNaN(endScale) || Float.isInfinite(endScale)) {
                        endScale = 1f;
                    }
                    ValueAnimator enterAnim = ValueAnimator.ofFloat(endScale, endScale + 0.2f, endScale);
                    enterAnim.setDuration(1000);
                    enterAnim.setRepeatCount(1);
                    enterAnim.setRepeatMode(ValueAnimator.REVERSE);
                    enterAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float tx = (float) animation.getAnimatedValue();
                            float scale = tx / startScale;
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

                                // The hint view is scaled by the animated value itself, not by the
                                // ratio.
                                primaryView.setScaleX(tx);
                                primaryView.setScaleY(tx);

                                // Offsets are divided by the scale ratio and then shifted a fixed
                                // 20 px up and left on every frame, including the first. Example:
                                // startScale 2.16 at the peak 2.36 gives a ratio of about 1.093,
                                // so tx 108 becomes about 78.8 and ty 324 about 276.5.
                                imageTransform.setTransform(rectTx / scale - 20, rectTy / scale - 20, tx);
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
                            // Touches resume only here; the appear listener sets animating again
                            // right after starting the pulse.
                            animating = false;
                        }
                    });
                    enterAnim.start();
                    animating = true;
                }
            });
            appearAnim.start();
            // Set right after start, so touches are blocked from the first frame.
            animating = true;
        }
    }

    /**
     * Returns true for every event, even while animating; the transform receives events only when
     * idle.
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
        Rect rect = new Rect(0, 0, width, height);
        drawLayers(canvas, rect, false);
    }

    private void drawLayers(Canvas canvas, Rect stageRect, boolean isFinal) {
        // The matrix is refreshed before drawing, so the placed layer reflects the latest touch.
        if (imageTransform != null)
            imageTransform.updateMatrix();
        else
            return;
        // Recomposed on every draw, even when there is no background and the layer goes unused.
        composeMaskLayer();

        if (backgroundBitmap != null) {
            Rect src1 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            canvas.drawBitmap(backgroundBitmap, src1, stageRect, null);
            Matrix matrix = imageTransform.getMatrix();
            // The transform places the source-sized layer on the stage only at this point.
            canvas.drawBitmap(maskedBitmap, matrix, null);
            if (overlayBitmap != null) {
                Rect src2 = new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
                canvas.drawBitmap(overlayBitmap, src2, stageRect, null);
            }
        } else {
            // No background: draw the source centered to fit the stage
            Rect src0 = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            // Example: stage 1080x1080 and source 600x800 give ratio 0.75, w 810 and gap 135, so
            // the source spans x 135..945 at full stage height.
            if (1f * sourceBitmap.getWidth() * stageRect.height() < 1f * sourceBitmap.getHeight() * stageRect.width()) {
                float ratio = 1f * sourceBitmap.getWidth() / sourceBitmap.getHeight();
                int w = (int) (stageRect.height() * ratio);
                int gap = (stageRect.width() - w) / 2;
                // Edges come from the stage width and bottom directly, which is correct only for a
                // stage at the origin, as both callers pass; integer division can leave one pixel
                // of rounding.
                Rect dst0 = new Rect(gap, 0, stageRect.width() - gap, stageRect.bottom);
                canvas.drawBitmap(sourceBitmap, src0, dst0, null);
            } else {
                // A source no taller in proportion than the stage is inset by gap at top and bottom instead.
                float ratio = 1f * sourceBitmap.getHeight() / sourceBitmap.getWidth();
                int h = (int) (stageRect.width() * ratio);
                int gap = (stageRect.height() - h) / 2;
                Rect dst0 = new Rect(0, gap, stageRect.right, stageRect.height() - gap);
                canvas.drawBitmap(sourceBitmap, src0, dst0, null);
            }
        }
    }

    /**
     * Draws the source at identity, then keeps it only where the mask, also at identity, has
     * alpha. The mask therefore lines up only if it matches the source's pixel size. With the
     * fallback mask, an opaque source passes through unchanged.
     */
    private void composeMaskLayer() {
        Canvas canvas = new Canvas(maskedBitmap);
        canvas.drawBitmap(sourceBitmap, new Matrix(), null);
        Paint paint = new Paint();
        canvas.drawBitmap(sourceBitmap, new Matrix(), null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, new Matrix(), paint);
    }

    @Override
    public Bitmap getBitmapResult() {
        // Renders the same layers offscreen at the construction size into a new bitmap on each
        // call.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(resultBitmap);
        Rect rect = new Rect(0, 0, width, height);
        drawLayers(c, rect, true);
        return resultBitmap;
    }

    /**
     * Outlines targetRect in 4 px green on a new source-sized bitmap; with a null rect the bitmap
     * stays empty.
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

    @Override
    public void release() {
        // Recycles the caller's source and mask as well; when the mask is the source itself, the
        // isRecycled check skips the second recycle.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        imageSource = null;
        // With context nulled, setup cannot run again on this view, since it loads through
        // context.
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

        if (borderBitmap != null && !borderBitmap.isRecycled()) {
            borderBitmap.recycle();
            borderBitmap = null;
        }
    }
}
