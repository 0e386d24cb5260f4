/*
 * Draws a round progress indicator: a full circle in one color, then an arc in another color whose
 * sweep is progress as a share of max. Colors, stroke widths, max, start angle and a style switch
 * are read once from XML attributes in the constructor. setMax and setProgress change the values
 * later; only setProgress asks for a redraw, through postInvalidate, which may be called from a
 * thread other than the UI thread.
 */
package com.belnotra.blurimage.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belnotra.blurimage.R;

public class SimpleRoundProgress extends View{
    /*
    * 圆形颜色
    * */
    private int circleColor;
    /*
    * 圆形边框宽度
    * */
    private float strokeWidth;
    /*
    * 圆弧颜色
    * */
    private int arcColor;
    /*
    * 圆弧宽度
    * */
    private float arcStrokeWidth;
    /*
    * 最大值
    * */
    private int max;
    /*
    * 当前进度
    * */
    private int progress;
    /*
    * 样式
    * */
    private int style;
    /*
    * 开始角度
    * */
    private int startAngle;

    /**
     * A single Paint is reused for the circle and then the arc, so the style set for the circle
     * also applies to the arc.
     */
    private Paint paint = new Paint();

    /**
     * 代码中实例化，布局时调用
     * @param context 上下文对象
     */
    public SimpleRoundProgress(Context context) {
        this(context,null);
    }

    /**
     * 在xml中使用
     * @param context 上下文对象
     * @param attrs 属性集合
     */
    public SimpleRoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * 在xml中使用，包含属性值
     * @param context 上下文对象
     * @param attrs 属性集合
     * @param defStyleAttr 默认样式
     */
    public SimpleRoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads by position in the styleable; when an attribute is absent the defaults are a red
        // circle, a 5 pixel stroke, a green arc as wide as the circle stroke, max 100, style 0 and
        // start angle 90. The array is recycled once all values are copied out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleRoundProgress);
        // Indices into the SimpleRoundProgress styleable
        circleColor = typedArray.getColor(3,Color.RED);
        strokeWidth = typedArray.getDimension(4,5);
        arcColor = typedArray.getColor(1, Color.GREEN);
        arcStrokeWidth = typedArray.getDimension(2, strokeWidth);
        max = typedArray.getInteger(0,100);
        style = typedArray.getInt(6,0);
        startAngle = typedArray.getInt(5,90);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width serves as both x and y of the center, and the radius is inset by half the
        // stroke so the stroke stays inside the view: a width of 100 with a stroke of 10 gives
        // center 50 and radius 45.
        int center = this.getWidth()/2;
        int radius = (int) (center - strokeWidth/2);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(circleColor);
        paint.setAntiAlias(true);
        // A style other than 0 or 1 leaves the paint's style unchanged and later draws no arc.
        switch (style){
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
        }
        canvas.drawCircle(center,center,radius,paint);
        paint.setStrokeWidth(arcStrokeWidth);
        paint.setColor(arcColor);
        RectF rect = new RectF(center - radius, center - radius, center + radius, center + radius);
        // Integer math with a guard for max 0: progress 25 of 100 gives 90 degrees, while 1 of 400
        // gives 0.
        int angle = max == 0 ? 0 : 360 * progress / max;
        switch (style){
            case 0:
                // Style 0 draws an outline arc, and style 1 passes useCenter to draw a filled
                // wedge; angles run clockwise from three o'clock, so the default 90 starts at the
                // bottom.
                canvas.drawArc(rect,startAngle,angle,false,paint);
                break;
            case 1:
                canvas.drawArc(rect,startAngle,angle,true,paint);
                break;
        }
    }

    /**
     * 设置最大进度值
     * @param max 最大进度值
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        // The current progress is not clamped and no redraw is requested, so a new max shows only
        // on the next draw.
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度值
     * @param progress 当前进度值
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Clamped against max as it stands at call time, e.g. 150 with max 100 is stored as 100.
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }
}
