/*
 * Draws a horizontal strip of equal-width color cells with a triangular marker above the chosen
 * cell, and reports the touched color to an OnTextColorBarListener. Touches store an x offset in
 * touchX, and both onDraw and notifyColorChanged snap that offset to a cell center and turn it
 * into an index into colorList. setSelectColor only stores pendingIndex. The next onDraw turns
 * that into touchX and clears it, so a selection made in code shows on the next redraw and does
 * not notify the listener.
 */
package com.belnotra.blurimage.text.subview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil2;

public class ColorBarView extends View {
    Paint fillPaint = new Paint();
    Paint indicatorPaint = new Paint();

    /**
     * Finger x position measured from the left padding edge; both the marker and the reported
     * color are derived from it.
     */
    float touchX = 0;
    /**
     * Starts as a placeholder, is set from DensityUtil2 in init and is replaced by the canvas size
     * at the start of every onDraw; notifyColorChanged reads the last drawn width.
     */
    int viewWidth = 1000;
    int viewHeight = 100;
    /**
     * Width of one color cell, recomputed in each onDraw; notifyColorChanged reuses the value from
     * the most recent draw.
     */
    float itemWidth = 0;
    /**
     * Cell index queued by setSelectColor, or -1 when nothing is queued.
     */
    int pendingIndex = -1;
    /**
     * Last color passed to the listener, so a run of move events inside one cell notifies only
     * once.
     */
    int lastColor = 0;
    //颜色列表
    int[] colors = {0xFF400000, 0xFF7F0000, 0xFFC00000,
            0xFFFF0000, 0xFFFF4000, 0xFFFF7F00, 0xFFFFC000, 0xFFFFFF00, 0xFFFFFFC0, 0xFFFFFFFF,
            0xFFC0FFFF, 0xFF7FFFFF, 0xFF00FFFF, 0xFF00C0FF, 0xFF007FFF, 0xFF004FFF, 0xFF0000FF,
            0xFF0000C0, 0xFF00007F, 0xFF00004F, 0xFF000000,
            0xFF004000, 0xFF007F00, 0xFF00C000, 0xFF40C07F, 0xFF7F7F7F, 0xFFFF00FF,
            0xFFC000C0, 0xFF7F007F, 0xFF7F00C0, 0xFF40007F};
    //颜色列表
    List<Integer> colorList = new ArrayList<>();
    int barOffsetTop = 20;
    int indicatorHeight = 14;
    int indicatorOffset = 4;
    //颜色监听
    OnTextColorBarListener listener;
    public interface OnTextColorBarListener{
        void onColorSelected(int color, int index);
    }

    public void setOnTextColorBarListener(OnTextColorBarListener listener){
        this.listener = listener;
    }

    public ColorBarView(Context context) {
        super(context);
        init(context);
    }

    public ColorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        fillPaint.setStyle(Paint.Style.FILL);

        indicatorPaint.setColor(0xFFFF1ACD);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setAntiAlias(true);
        viewWidth = DensityUtil2.getScreenWidth(getContext());
        viewHeight = DensityUtil2.dip2px(getContext(), 80);
        // colorList keeps the table order, which is also the left-to-right drawing order.
        for(int i =0; i < colors.length; i ++){
            colorList.add(colors[i]);
        }
        // The bar starts barOffsetTop below the top padding, leaving a band above it where the
        // marker triangle is drawn between indicatorOffset and indicatorHeight.
        barOffsetTop = DensityUtil2.dip2px(getContext(), 10);
        indicatorHeight = DensityUtil2.dip2px(getContext(), 7);
        indicatorOffset = DensityUtil2.dip2px(getContext(), 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int padLeft = getPaddingLeft();
        int padRight = getPaddingRight();
        int padTop = getPaddingTop();
        int padBottom = getPaddingBottom();

        viewWidth = canvas.getWidth();//获取控件宽度
        viewHeight = canvas.getHeight();//获取控件高度
        int canvasHeight = viewHeight - padTop - padBottom;
        //绘制颜色
        int cl = colorList.size();
        int wl = viewWidth - padLeft - padRight;
        // Cells split the inner width evenly as floats, e.g. 620 px of inner width and 31 colors
        // give 20 px cells, so cell i spans padLeft + 20*i to padLeft + 20*(i+1).
        itemWidth = wl / (float)cl;
        float ml = itemWidth * cl;
        for(int i = 0; i < cl; i ++){
            float ix = padLeft + i * itemWidth;
            fillPaint.setColor(colorList.get(i));
            canvas.drawRect(ix, padTop + barOffsetTop, ix + itemWidth, padTop + canvasHeight, fillPaint);
        }
//绘制指示器
        float ovalX = 0;
        // A queued selection overrides the touch position once: touchX becomes the left edge of
        // that cell and pendingIndex is cleared so later touches take over.
        if(pendingIndex >= 0){
            touchX = itemWidth * pendingIndex;
            pendingIndex = -1;
        }
        // Snaps to the center of the cell under touchX, e.g. touchX 45 with 20 px cells gives
        // (int)2.25 = 2 and ovalX 2*20 + 10 = 50.
        ovalX = (int)(touchX/itemWidth)*itemWidth + itemWidth/2;

        // The loops walk a position outside 0..ml back in half-cell steps, and the index check
        // below pins anything still out of range to the first or last cell center.
        while(ovalX < 0)
            ovalX += itemWidth/2;
        while (ovalX > ml)
            ovalX -= itemWidth/2;
        int index = (int)(ovalX / itemWidth);
        if(index < 0)
            ovalX = itemWidth / 2;
        else if (index >= cl) {
            ovalX = (cl - 1)*itemWidth + itemWidth / 2;
        }
        // Shifted into view coordinates only after clamping, since touchX and the cell math both
        // work from the padding edge.
        ovalX += padLeft;

        // Downward-pointing triangle one cell wide, with its flat top at indicatorOffset and its
        // tip at indicatorHeight below the top padding.
        Path path = new Path();
        path.moveTo(ovalX - itemWidth/2, padTop + indicatorOffset);
        path.lineTo(ovalX + itemWidth/2, padTop + indicatorOffset);
        path.lineTo(ovalX, padTop + indicatorHeight);
        path.close();
        canvas.drawPath(path, indicatorPaint);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps this view receiving the move and up events of a
        // gesture; a down only records the position, with no redraw and no callback.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当手指按下的时候
                touchX = event.getX() - getPaddingLeft();
                break;
            case MotionEvent.ACTION_MOVE:
                //当手指移动的时候
                touchX = event.getX() - getPaddingLeft();
                float y = event.getY();
                //计算颜色
                invalidate();
                if(touchX < 0 || touchX > viewWidth || y < 0 || y > viewHeight){
                }
                notifyColorChanged();

                break;
            case MotionEvent.ACTION_UP:
                //当手指离开的时候
                touchX = event.getX() - getPaddingLeft();
                notifyColorChanged();
                invalidate();
                break;
        }

        return true;
    }

    //设置选中颜色
    public void setSelectColor(int color){
        // Picks the first cell whose color matches exactly; a color not in the list leaves any
        // earlier queued index unchanged. No redraw is requested here and lastColor is not
        // updated.
        if(colorList != null && colorList.size() > 0){
            for(int i = 0; i < colorList.size(); i ++){
                int c = colorList.get(i);
                if(c == color){
                    pendingIndex = i;
                    break;
                }
            }
        }
    }
    //颜色回调
    private void notifyColorChanged(){
        // Repeats the snapping from onDraw but bounds it by the inner width rather than the cell
        // total, then clamps the index to the list, so a touch past either end reports the first
        // or last color.
        if(listener != null){
            int padLeft = getPaddingLeft();
            int padRight = getPaddingRight();
            int wl = viewWidth - padLeft - padRight;

            float ovalX = (int)(touchX/itemWidth)*itemWidth + itemWidth/2;
            while(ovalX < 0)
                ovalX += itemWidth/2;
            while (ovalX > wl)
                ovalX -= itemWidth/2;
            int index = (int)(ovalX / itemWidth);
            if(index < 0)
                index = 0;
            else if (index >= colorList.size()) {
                index = colorList.size() - 1;
            }
            int c = colorList.get(index);
            // Only a change from the last reported color reaches the listener; lastColor starts at
            // 0.
            if(c != lastColor){
                lastColor = c;
                listener.onColorSelected(c, index);
            }
        }
    }
}
