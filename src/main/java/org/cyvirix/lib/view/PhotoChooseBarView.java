package org.cyvirix.lib.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cyvirix.lib.service.ImageMediaItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoadManager;

/**
 * The bar of chosen photos under the selector's grid: up to max thumbnails; a tap on one takes it
 * out again. performChoose hands the chosen photos on.
 */
public class PhotoChooseBarView extends HorizontalScrollView {

	public interface OnChooseClickListener {
		void onUrisChosen(List<Uri> uris);

		void onItemsChosen(List<Uri> uris, List<ImageMediaItem> items);

		void onPhotoRemoved(ImageMediaItem item);
	}

	private final LinearLayout row;
	private final List<ImageMediaItem> items = new ArrayList<>();
	private OnChooseClickListener listener;
	private int max = 9;

	public PhotoChooseBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setOnChooseClickListener(OnChooseClickListener listener) {
		this.listener = listener;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getItemCount() {
		return items.size();
	}

	/** A photo beyond the maximum is not taken. */
	public void addItem(final ImageMediaItem item) {
		if (items.size() >= max) {
			return;
		}
		items.add(item);
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		ImageView thumb = new ImageView(getContext());
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(size / 16, size / 16, size / 16, size / 16);
		row.addView(thumb, lp);
		ImageLoadManager.load(thumb, item.getPath(), size);
		thumb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = row.indexOfChild(v);
				row.removeViewAt(index);
				items.remove(index);
				if (listener != null) {
					listener.onPhotoRemoved(item);
				}
			}
		});
	}

	/** Hands the chosen photos on, in the order chosen; nothing happens while none is chosen. */
	public void performChoose() {
		if (items.isEmpty() || listener == null) {
			return;
		}
		List<Uri> uris = new ArrayList<>();
		for (ImageMediaItem item : items) {
			uris.add(item.getUri());
		}
		listener.onUrisChosen(uris);
		listener.onItemsChosen(uris, new ArrayList<>(items));
	}

	public void release() {
		row.removeAllViews();
		items.clear();
	}
}
