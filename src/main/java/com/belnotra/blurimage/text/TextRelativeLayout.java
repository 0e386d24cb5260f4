package com.belnotra.blurimage.text;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

// 关于文字尺寸和布局调整
public class TextRelativeLayout extends RelativeLayout {
    public Handler handler = new Handler();
    public int viewHeight = 0;

    public TextRelativeLayout(Context context) {
        super(context);
    }

    public TextRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // Only the first non-zero height is kept. Later size changes keep the existing width
        // params but reuse this height, so the view keeps its first measured height.
        if(viewHeight==0){
            viewHeight = height;
        }
        // Posted so the layout params are updated after the current layout pass, not from inside
        // onSizeChanged.
        handler.post(new Runnable() {

            @Override
            public void run() {
                ViewParent parent = getParent();
                // The params class must match the parent's type. Any other parent keeps its
                // existing params.
                if (parent instanceof RelativeLayout) {
                    LayoutParams cd = (LayoutParams) getLayoutParams();
                    cd.height = viewHeight;

                    setLayoutParams(cd);
                } else if (parent instanceof FrameLayout) {
                    FrameLayout.LayoutParams cd = (FrameLayout.LayoutParams) getLayoutParams();
                    cd.height = viewHeight;
                    setLayoutParams(cd);
                }else if (parent instanceof LinearLayout) {
                    LinearLayout.LayoutParams cd = (LinearLayout.LayoutParams) getLayoutParams();
                    cd.height = viewHeight;
                    setLayoutParams(cd);
                }
            }
        });
    }
}
