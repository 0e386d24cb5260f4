/*
 * Wraps a ResImageLayout inflated from view_adjust_bar and relays its item clicks, with view,
 * position and content, to a listener set from outside.
 */
package com.belnotra.blurimage.photoedit.bottomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnotra.blurimage.R;

import org.cyvirix.lib.resource.view.ResImageLayout;

public class AdjustModeBar extends RelativeLayout {

	private ResImageLayout imageLayout;
	public ResImageLayout.OnItemClickListener itemClickListener;
	private Context context;
	
	public AdjustModeBar(Context context) {
		super(context);
		initView(context);
	}
	
	public AdjustModeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) { 
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_adjust_bar, this, true);
		
		this.context = context;
		imageLayout = (ResImageLayout) findViewById(R.id.bottomImageLayout);
		// The handler is installed once and reads itemClickListener at click time, so a listener
		// set later through setItemClickListener or the public field still receives clicks.
		imageLayout.itemClickListener = new ImageLayoutClickHandler();
	}
	
	public void setItemClickListener(ResImageLayout.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	private void onItemPicked() {
	
	}
	
	class ImageLayoutClickHandler implements ResImageLayout.OnItemClickListener {

		private ImageLayoutClickHandler() {
		}

		@Override
		public void onItemClick(View view, int position, String content) {
			onItemPicked();
			// Clicks that arrive before any listener is set are dropped.
			if (itemClickListener != null)
				itemClickListener.onItemClick(view, position, content);
		}
	}
}
