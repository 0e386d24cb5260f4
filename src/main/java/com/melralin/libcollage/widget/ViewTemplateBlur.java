/*
 * Wraps a blur SeekBar and a resize button and reports both to one BlurListener. Every constructor
 * inflates the layout and wires the controls through initViews; only the int constructor sets a
 * starting blur, the rest start at 0. Progress changes are reported whether they come from the
 * user or from setSeekBlur, while the resize button always sends resizeValue, fixed at 20.
 */
package com.melralin.libcollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import unnamed.R;

public class ViewTemplateBlur extends FrameLayout {

    private int initialBlur = 0;
    private int resizeValue  = 20;

    private Context context;
    private SeekBar seekBar;


    public ViewTemplateBlur(Context context) {
        super(context);

        initViews(context);
    }

    public ViewTemplateBlur(Context context, int initialBlur) {
        super(context);

        this.initialBlur = initialBlur;

        initViews(context);
    }


    public ViewTemplateBlur(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public ViewTemplateBlur(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private BlurListener listener;
    public void setOnEventListener(BlurListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_template_blur, this, true);
        seekBar = (SeekBar)findViewById(R.id.blurRatio);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic setProgress calls reach the listener too.
                if(listener != null)
                    listener.onBlurChanged(seekBar.getProgress());
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.layout_resize).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onResize(resizeValue);
            }
        });

        // Runs after the SeekBar callback is attached but before any BlurListener can be set, so
        // the initial value is never reported.
        seekBar.setProgress(initialBlur);
    }

    /**
     * Needs a constructor to have run, since seekBar is assigned only in initViews.
     */
    public void setSeekBlur(int value) {
        seekBar.setProgress(value);
    }


    public interface BlurListener {
        void onBlurChanged(int value);
        void onResize(int value);
    }
}
