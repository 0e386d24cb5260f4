/*
 * A StickerView subclass that turns its listener events into StickerCallback calls, renders its
 * stickers into a new bitmap of its own size for export, and adds stickers with given rotation,
 * translation and scale matrices.
 */
package org.cyvirix.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.belnotra.blurimage.stickerview.StickerView;

import unnamed.StickerCallback;
import unnamed.StickerItem;

/**
 * The sticker layer over a collage: the app's StickerView, reporting to a StickerCallback and
 * giving its stickers as a bitmap of its size for export.
 */
public class StickerCanvasView extends StickerView {

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCanvas() {
        clearStickers();
    }

    public void showCanvas() {
        setVisibility(VISIBLE);
    }

    public void setStickerCallBack(final StickerCallback callback) {
        // Several events share one callback method: flip and scroll both report onStickerChanged,
        // touch-down and double tap both report onStickerFocused, and a delete is reported without
        // its item.
        setStickerListener(new StickerListener() {
            @Override
            public void onStickerSelected(StickerItem item) {
                callback.onStickerSelected(item);
            }

            @Override
            public void onStickerDown(StickerItem item) {
                callback.onStickerFocused(item);
            }

            @Override
            public void onBlankTouched() {
                callback.onStickerDeselected();
            }

            @Override
            public void onStickerDeleteTapped(StickerItem item) {
                callback.onStickerDeleted();
            }

            @Override
            public void onStickerFlipTapped(StickerItem item) {
                callback.onStickerChanged();
            }

            @Override
            public void onStickerScrolled(StickerItem item) {
                callback.onStickerChanged();
            }

            @Override
            public void onStickerDoubleTapped(StickerItem item) {
                callback.onStickerFocused(item);
            }
        });
    }

    /** A new bitmap (transparent where no sticker is) of this view's size. */
    public Bitmap getResultBitmap() {
        // Each side is at least 1 pixel because createBitmap rejects a zero size; before layout
        // this gives a 1x1 bitmap.
        int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(result), w, h);
        return result;
    }

    public void addSticker(StickerItem item, Matrix rotate, Matrix translate, Matrix scale) {
        // The item's matrices are initialised first, then the three are applied in the order
        // rotate, translate, scale before the item goes to StickerView's own addSticker.
        item.initMatrices();
        item.applyRotate(rotate);
        item.applyTranslate(translate);
        item.applyScale(scale);
        addSticker(item);
    }

    public void refreshStickers() {
        invalidate();
    }

    public void removeSelectedSticker() {
        // Does nothing when no sticker is current.
        if (getCurrentSticker() != null) {
            removeSticker(getCurrentSticker());
        }
    }
}
