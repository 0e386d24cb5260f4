// Stand-in for the GifView widget (com.cunoraz:gifview-library), which no registry here serves: a
// View that plays a GIF resource, decoded with android.graphics.Movie and drawn centred.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
    private static final int DEFAULT_DURATION = 1000;

    private Movie movie;
    private Bitmap firstFrame;
    private int gifResource;
    private long movieStart;
    private int pausedTime;
    private boolean paused;

    public GifView(Context context) {
        super(context);
    }

    /**
     * The layout attributes are ignored in this stub, so a GIF resource or paused state set in XML
     * has no effect; the library reads both here, and this stub only plays a GIF once
     * setGifResource is called.
     */
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGifResource(int resId) {
        gifResource = resId;
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        firstFrame = movie == null ? BitmapFactory.decodeResource(getResources(), resId) : null;
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    public int getGifResource() {
        return gifResource;
    }

    public void play() {
        if (paused) {
            paused = false;
            movieStart = SystemClock.uptimeMillis() - pausedTime;
            invalidate();
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;
            invalidate();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return !paused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        } else if (firstFrame != null) {
            setMeasuredDimension(resolveSize(firstFrame.getWidth(), widthMeasureSpec), resolveSize(firstFrame.getHeight(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            if (firstFrame != null) {
                canvas.drawBitmap(firstFrame, (getWidth() - firstFrame.getWidth()) / 2f, (getHeight() - firstFrame.getHeight()) / 2f, null);
            }
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
            pausedTime = (int) ((now - movieStart) % duration);
        }
        movie.setTime(pausedTime);
        canvas.save();
        canvas.translate((getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (!paused && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
