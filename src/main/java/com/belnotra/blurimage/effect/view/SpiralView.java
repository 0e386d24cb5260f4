/*
 * Draws a spiral split into a back layer and a front layer around a masked subject, and lets the
 * user move it by touch. loadSpiral must run first: it stores source and mask, loads both layers,
 * allocates a screen-sized buffer and creates the SpiralDrawer holding the transform, and onDraw
 * does nothing until then. Each draw composites back layer, mask cut-out and front layer into the
 * buffer and scales it onto the view. On first use a two-stage guide animation plays, blocking
 * touch until it ends.
 */
package com.belnotra.blurimage.effect.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import unnamed.AssetBitmapLoader;
import unnamed.BitmapUtils;
import unnamed.SharedPrefsUtils;
import unnamed.SpiralDrawer;
import unnamed.SpiralMaterialItem;

public class SpiralView extends View {

    private Bitmap srcBitmap, bottomBitmap, topBitmap, maskBitmap, strokeBitmap;
    private Bitmap bckDisplayBitmap;
    private SpiralDrawer spiralDrawer;
    private Rect cropRect;
    private Context context;
    private int height,width;
    /**
     * True while a guide animation runs; onTouchEvent ignores input then.
     */
    private boolean animating = false;
    float scaleMax = 0.8f, scaleMid = 0.5f, scaleMin = 0.45f;
    View hintView;
    View targetView;
    public SpiralView(Context context, int screenHeight, int screenwidth, View targetView, View hintView) {
        super(context);
        this.targetView = targetView;
        this.hintView = hintView;

        height=screenHeight;
        width=screenwidth;
        this.context = context;
    }

    /**
     * Returns early when item is null. A null cut falls back to the opaque
     * bounds of the mask.
     */
    public void loadSpiral(SpiralMaterialItem item, Bitmap bitmap, Bitmap mask, Rect cut) {
        if (item == null) {
            return;
        }

        // recycleBitmaps recycles these too, so the caller hands ownership of the source and mask
        // to this view.
        this.srcBitmap = bitmap;
        this.maskBitmap = mask;

        if(cut!=null){
            this.cropRect=cut;
        }
        else{
            this.cropRect = BitmapUtils.getOpaqueBounds(mask);
        }

        // Only when both paths carry the asset prefix are they stripped and loaded through
        // Resources; if either lacks it, both full strings go to the Context overload.
        if (item.getFront().contains("file:///android_asset/") && item.getBack().contains("file:///android_asset/")) {
            topBitmap = AssetBitmapLoader.loadBitmap(context.getResources(), item.getFront().replace("file:///android_asset/", ""));
            bottomBitmap = AssetBitmapLoader.loadBitmap(context.getResources(), item.getBack().replace("file:///android_asset/", ""));
        } else {
            topBitmap = AssetBitmapLoader.loadBitmap(context, item.getFront());
            bottomBitmap = AssetBitmapLoader.loadBitmap(context, item.getBack());
        }

        // The buffer is created only for a positive screen size; it is the canvas every draw
        // composites into.
        if(height>0&&width>0)
            bckDisplayBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);

        spiralDrawer = new SpiralDrawer(this, bckDisplayBitmap,bitmap,false);
        spiralDrawer.setTransform(-30,160, 0.9f);
        spiralDrawer.setOpacity(0.4f);
        drawBorder();
        invalidate();

        // The guide runs once: the key is written only when the second stage ends, so an
        // interrupted guide shows again on the next load.
        if (SharedPrefsUtils.containsKey(context, "NEWBIE_GUIDE", "SPIRAL_SHOW")) return;

        hintView.setVisibility(View.VISIBLE);
        // With REVERSE and one repeat the value runs 0, 100, 0, -100 and back over two seconds, so
        // the spiral's x moves between -130 and 70 and the hint between -30 and 70.
        ValueAnimator v = ValueAnimator.ofFloat(0, 100, 0, -100);
        v.setDuration(1000);
        v.setRepeatCount(1);
        v.setRepeatMode(ValueAnimator.REVERSE);
        v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                spiralDrawer.setTransform(-30 + val, 160, 0.9f);
                hintView.setTranslationX(val / 2 + 20);
                invalidate();
            }
        });

        v.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hintView.setVisibility(View.GONE);
                targetView.setVisibility(View.VISIBLE);
                // initScale is the divisor used below; target is the base of the pulse and falls
                // back to 1.0 when it is not finite.
                float initScale = spiralDrawer.getScale();
                float target = spiralDrawer.getScale();
                if (Float.isNaN(target) || Float.isInfinite(target)) target = 1.0f;
                final float tmp = target;
                // Pulses the scale up by 0.2 and back, then reverses once: for a scale of 0.9 it
                // goes 0.9, 1.1, 0.9 and repeats, two seconds in all.
                ValueAnimator v = ValueAnimator.ofFloat(tmp, target + 0.2f, tmp);
                v.setDuration(1000);
                v.setRepeatCount(1);
                v.setRepeatMode(ValueAnimator.REVERSE);
                v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float val = (float) animation.getAnimatedValue();
                        // offset is the scale relative to the start, so the position shrinks as
                        // the spiral grows: with initScale 0.9, val 1.1 gives offset about 1.22
                        // and a transform of about (-74.5, 80.9); val 0.9 gives (-80, 110).
                        float offset = val / initScale;
                        targetView.setScaleX(val);
                        targetView.setScaleY(val);
                        spiralDrawer.setTransform(-30/offset- 50, 160/offset-50, val);
                        invalidate();
                    }
                });
                v.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Touch input is enabled again only here, at the end of the second stage.
                        animating = false;
                        SharedPrefsUtils.putString(context, "NEWBIE_GUIDE", "SPIRAL_SHOW", "1");
                        targetView.setVisibility(View.GONE);
                    }
                });
                v.start();
                animating = true;
            }
        });
        v.start();
        animating = true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (spiralDrawer != null && !animating)
            spiralDrawer.onTouch(event);

        // Returns true even when the touch is ignored, so the view keeps receiving the rest of
        // each gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == spiralDrawer) return;
        // updateMatrix runs before getMatrix is read for both layers, which share that one matrix
        // and so stay aligned.
        spiralDrawer.updateMatrix();
        Canvas bckCanvas = new Canvas(bckDisplayBitmap);
        // CLEAR ignores the color and wipes the buffer to transparent, removing the previous
        // frame.
        bckCanvas.drawColor(Color.GREEN, PorterDuff.Mode.CLEAR);
        if (bottomBitmap != null)
            bckCanvas.drawBitmap(bottomBitmap, spiralDrawer.getMatrix(), null);

        Paint paint = new Paint();
        // DST_OUT keeps the destination only where the source is transparent, so drawing the mask
        // erases the back layer wherever the subject is, leaving the subject in front of it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        if (null != maskBitmap) {
            Rect srcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            Rect dstRect = new Rect(0, 0, width, height);
            if (maskBitmap != null) {
                bckCanvas.drawBitmap(maskBitmap, srcRect, dstRect, paint);
            }
        }

        // The front layer is drawn after the cut-out, so it covers the subject.
        if (topBitmap != null)
            bckCanvas.drawBitmap(topBitmap, spiralDrawer.getMatrix(), null);

        Rect srcRect1 = new Rect(0, 0, bckDisplayBitmap.getWidth(), bckDisplayBitmap.getHeight());
        Rect dstRect1 = new Rect(0, 0, width, height);
        if (bckDisplayBitmap != null)
            canvas.drawBitmap(bckDisplayBitmap, srcRect1, dstRect1, null);

    }

    private void drawBorder() {
        if (srcBitmap != null) {
            // A transparent bitmap the size of the source receives a 4-pixel outline of cropRect
            // in a fixed green.
            strokeBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (strokeBitmap != null) {
            Canvas canvas = new Canvas(strokeBitmap);
            Paint paint = new Paint();
            paint.setColor(0xFF3ECE9F);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            canvas.drawRect(cropRect, paint);
        }
    }


    public Bitmap getBitmapBckDisplay(){
        return bckDisplayBitmap;
    }

    public void recycleBitmaps() {
        // Also recycles the source and mask passed to loadSpiral; each bitmap is nulled after
        // recycling, so a repeat call skips it.
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (topBitmap != null && !topBitmap.isRecycled()) {
            topBitmap.recycle();
            topBitmap = null;
        }
        if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
            bottomBitmap.recycle();
            bottomBitmap = null;
        }
        if (bckDisplayBitmap != null && !bckDisplayBitmap.isRecycled()) {
            bckDisplayBitmap.recycle();
            bckDisplayBitmap = null;
        }
    }


}
