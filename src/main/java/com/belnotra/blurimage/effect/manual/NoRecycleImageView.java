package com.belnotra.blurimage.effect.manual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that skips a bitmap recycled behind its back instead of crashing in draw. The name
 * set by setFromName tells in the log whose image it was.
 */
public class NoRecycleImageView extends AppCompatImageView {
    private String fromName;

    public NoRecycleImageView(Context context) {
        super(context);
    }

    public NoRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFromName(String name) {
        this.fromName = name;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                Log.w("NoRecycleImageView", "recycled bitmap not drawn: " + fromName);
                return;
            }
        }
        super.onDraw(canvas);
    }
}
