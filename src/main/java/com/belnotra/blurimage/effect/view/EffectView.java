/*
 * Holds the state shared by the effect views: stage size, two hint views, source and mask bitmaps,
 * item and target rect. Subclasses call setup here first, then supply their own drawing, result
 * and release; the base result is null and the base release does nothing.
 */
package com.belnotra.blurimage.effect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import unnamed.EffectItem;
import unnamed.BitmapUtils;

public class EffectView extends View {

    public Context context;
    public int width, height;
    public Bitmap sourceBitmap, maskBitmap;
    public EffectItem imageSource;
    View primaryView, secondaryView;
    public Rect targetRect;

    public EffectView(Context context, int width, int height, View primaryView, View secondaryView) {
        super(context);
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.width = width;
        this.height = height;
        this.context = context;
    }

    public void setup(EffectItem identifier, Bitmap src, Bitmap mask, Rect targetRect, boolean animate) {
        imageSource = identifier;
        this.sourceBitmap = src;
        // A null or recycled mask is replaced by the source, so maskBitmap and sourceBitmap may be
        // the same bitmap.
        if (mask != null && !mask.isRecycled()) {
            this.maskBitmap = mask;
        } else {
            this.maskBitmap = src;
        }
        if (targetRect != null) {
            this.targetRect = targetRect;
        } else {
            // Without a target rect, the opaque bounds of the mask in use are used.
            this.targetRect = BitmapUtils.getOpaqueBounds(this.maskBitmap);
        }
    }

    public void release() {

    }

    /**
     * Subclasses override this to render their composite.
     */
    public Bitmap getBitmapResult() {
        return null;
    }
}
