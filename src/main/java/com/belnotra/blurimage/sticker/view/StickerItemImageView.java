/*
 * An image view whose measured height follows its drawable's aspect ratio. After the normal
 * measure pass, the height is reset to the measured width times intrinsic height over intrinsic
 * width. For example, a 300 px wide view with a 120x60 drawable gets ratio 0.5 and measures
 * 300x150.
 */
package com.belnotra.blurimage.sticker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class StickerItemImageView extends AppCompatImageView {

    public StickerItemImageView(Context context) {
        this(context,null);

    }

    public StickerItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public StickerItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getDrawable() != null) {
            float ratio = (float) getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
            if (getMeasuredWidth() >= 0) {
                this.setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * ratio));
            }
        }
    }

}
