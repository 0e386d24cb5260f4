/*
 * Shows a blur-strength seek bar and a tappable preview image. The progress goes to
 * listener.onIndexSelected when the thumb is released, and the image view goes to
 * listener.onImageSelected when it is tapped.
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

import unnamed.ImageSelectionListener;
import unnamed.Logger;

public class BlurBottomRootView extends LinearLayout {

	private Context context;
	private SeekBar blurSeekBar;
	private ImageView blurBgImage;
	private ImageSelectionListener listener;
	
	public void setListener(ImageSelectionListener listener) {
		this.listener = listener;
	}
	
	public BlurBottomRootView(Context context) {
		this(context, null);
	}

	public BlurBottomRootView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BlurBottomRootView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) { 
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.blur_bottom_root, this);
		blurSeekBar = (SeekBar) findViewById(R.id.blur_seekbar);
		blurBgImage = (ImageView) findViewById(R.id.blur_iv_bg);
		
		blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (null != listener) {
					Logger.log("seekBar.getProgress()==" + seekBar.getProgress());
					// Programmatic setProgress never reaches this, so setBarProgress does not notify
					// the listener.
					listener.onIndexSelected(seekBar.getProgress());
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			// Intermediate values during a drag are ignored, so a drag from 10 to 80 reports only
			// 80.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		// Unlike the seek bar path, the tap handler calls the listener without a null check, so a
		// listener must be set before the image can be tapped.
		blurBgImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onImageSelected(blurBgImage);
			}
		});
	}
	
	/**
	 * Only changes the preview picture and does not notify the listener.
	 */
	public void setBlur_iv_bg(Bitmap bitmap) {
		blurBgImage.setImageBitmap(bitmap);
	}

	public void setBarProgress(int progress) {
		blurSeekBar.setProgress(progress);
	}
}
