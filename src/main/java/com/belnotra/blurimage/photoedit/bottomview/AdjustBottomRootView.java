/*
 * Drives an adjustment panel of four radio-button modes, a reset button and a seek bar whose
 * progress is shown as a signed offset from 50. Button clicks and the programmatic setClick end in
 * listener.onItemMoved with a view id, while every progress change goes to listener.onItemDeleted.
 * progressText keeps the last progress so the labels can be rebuilt when the bar is shown again.
 * The listener must be set before any click or progress change, as these paths call it without a
 * null check.
 */
package com.belnotra.blurimage.photoedit.bottomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnotra.blurimage.R;

import unnamed.ItemActionListener;
import unnamed.Logger;

public class AdjustBottomRootView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ImageView blurBgImage;
    private SeekBar seekBar;
    private SeekBar seekBarSecond;
    private ItemActionListener listener;
    /**
     * Last progress as text; the default 50 shows as 0 in the right label if the bar is shown
     * before any change.
     */
    String progressText = "50";

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public AdjustBottomRootView(Context context) {
        this(context, null);
    }

    public AdjustBottomRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustBottomRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    TextView leftLabel;
    TextView rightLabel;
    RadioButton brightnessRadio;
    RadioButton contrastRadio;
    RadioButton saturationRadio;
    RadioButton sharpenRadio;

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.adjust_bottom_root, this);
        leftLabel = (TextView) findViewById(R.id.seekbar_text1);
        rightLabel = (TextView) findViewById(R.id.save_dialog_text);
        seekBar = (SeekBar) findViewById(R.id.blur_seekbar);
        seekBarSecond = (SeekBar) findViewById(R.id.blur_seekbar1);
        blurBgImage = (ImageView) findViewById(R.id.blur_iv_bg);
        findViewById(R.id.adjust_reset).setOnClickListener(this);
        brightnessRadio = (RadioButton) findViewById(R.id.brightness);
        brightnessRadio.setOnClickListener(this);
        // Checking brightness here sends nothing to the listener; setClick(1) both checks it and
        // notifies.
        brightnessRadio.setChecked(true);
        contrastRadio = (RadioButton) findViewById(R.id.contrast);
        contrastRadio.setOnClickListener(this);
        saturationRadio = (RadioButton) findViewById(R.id.satration);
        saturationRadio.setOnClickListener(this);
        sharpenRadio = (RadioButton) findViewById(R.id.sharpen);
        sharpenRadio.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Runs for drags and for setProgress alike. Example: 30 puts -20 in leftLabel and
                // a space in rightLabel; 70 puts 20 in rightLabel and a space in leftLabel.
                progressText = "" + i;
                if (i < 50) {
                    leftLabel.setText("" + (i - 50));
                    rightLabel.setText(" ");
                } else {
                    rightLabel.setText("" + (i - 50));
                    leftLabel.setText(" ");
                }
                listener.onItemDeleted(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != listener) {
                    // Releasing the thumb only logs; each value was already reported by
                    // onProgressChanged.
                    Logger.log("seekBar.getProgress()==" + seekBar.getProgress());
                }
            }
        });
    }

    public void setBlur_iv_bg(Bitmap bitmap) {
        blurBgImage.setImageBitmap(bitmap);
    }

    /**
     * A changed value is also reported by onProgressChanged, so the listener can receive it twice;
     * an unchanged value is reported only by this call.
     */
    public void setBarProgress(int progress) {
        seekBar.setProgress(progress);
        listener.onItemDeleted(progress);
    }

    /**
     * Showing the bar also hides seekBarSecond, which applySeekBarHidden(false) leaves alone. The
     * labels are rebuilt from progressText because hiding cleared them.
     */
    public void applySeekBarVisible(boolean visible) {
        if (visible) {
            seekBar.setVisibility(View.VISIBLE);
            seekBarSecond.setVisibility(View.GONE);
            int i = Integer.parseInt(progressText);
            if (i < 50) {
                leftLabel.setText("" + (i - 50));
                rightLabel.setText(" ");
            } else {
                rightLabel.setText("" + (i - 50));
                leftLabel.setText(" ");
            }
        } else {
            seekBar.setVisibility(View.GONE);
            leftLabel.setText("");
            rightLabel.setText("");
        }
    }

    public void applySeekBarHidden(boolean hidden) {
        if (hidden) {
            seekBar.setVisibility(View.GONE);
            leftLabel.setText("");
            rightLabel.setText("");
        } else {
            seekBar.setVisibility(View.VISIBLE);
            int i = Integer.parseInt(progressText);
            if (i < 50) {
                leftLabel.setText("" + (i - 50));
                rightLabel.setText(" ");
            } else {
                rightLabel.setText("" + (i - 50));
                leftLabel.setText(" ");
            }
        }
    }

    /**
     * Maps 1 to brightness, 2 to contrast, 3 to saturation and 4 to sharpen. setChecked does not
     * fire the click listener, so the id is sent here explicitly. Other values do nothing.
     */
    public void setClick(int style) {
        switch (style) {
            case 1:
                brightnessRadio.setChecked(true);
                listener.onItemMoved(brightnessRadio.getId());
                break;
            case 2:
                contrastRadio.setChecked(true);
                listener.onItemMoved(contrastRadio.getId());
                break;
            case 3:
                saturationRadio.setChecked(true);
                listener.onItemMoved(saturationRadio.getId());
                break;
            case 4:
                sharpenRadio.setChecked(true);
                listener.onItemMoved(sharpenRadio.getId());
                break;
        }
    }

    /**
     * Shared by the reset button and the four radio buttons; the listener tells them apart only by
     * view id.
     */
    @Override
    public void onClick(View view) {
        listener.onItemMoved(view.getId());
    }
}
