/*
 * Bottom editing bar that inflates its own layout and forwards taps on its shear, rotate and flip
 * buttons to an ItemActionListener by passing the tapped view's id. It also holds a blur seek bar
 * and a background image, which the owner updates through setBarProgress and setBlur_iv_bg.
 * Releasing the seek bar only writes its progress to the log.
 */
package com.belnotra.blurimage.photoedit.bottomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.belnotra.blurimage.R;

import unnamed.ItemActionListener;
import unnamed.Logger;

public class EditorBottomRootView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ItemActionListener listener;
    private ImageView blurImageView;
    private SeekBar blurSeekBar;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public EditorBottomRootView(Context context) {
        this(context, null);
    }

    public EditorBottomRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs exactly once per instance.
     */
    public EditorBottomRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.editor_bottom_root, this);

        blurSeekBar = findViewById(R.id.blur_seekbar);
        blurImageView = findViewById(R.id.blur_iv_bg);

        // All five buttons share this view's onClick, which tells them apart only by view id.
        findViewById(R.id.shear_image).setOnClickListener(this);
        findViewById(R.id.left_rotating_image).setOnClickListener(this);
        findViewById(R.id.right_rotating_image).setOnClickListener(this);
        findViewById(R.id.left_flip_image).setOnClickListener(this);
        findViewById(R.id.top_flip_image).setOnClickListener(this);

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress is only logged, and only when a listener is set; nothing is passed
                // on to the listener itself.
                if (listener != null) {
                    Logger.debug("seekBar.getProgress()==" + seekBar.getProgress());
                }
            }
        });
    }

    public void setBlur_iv_bg(Bitmap bg) {
        blurImageView.setImageBitmap(bg);
    }

    public void setBarProgress(int progress) {
        blurSeekBar.setProgress(progress);
    }

    /**
     * Forwards the clicked id, for example R.id.left_flip_image, with no null check, so
     * setListener must be called before the first tap.
     */
    @Override
    public void onClick(View v) {
        listener.onItemMoved(v.getId());
    }
}
