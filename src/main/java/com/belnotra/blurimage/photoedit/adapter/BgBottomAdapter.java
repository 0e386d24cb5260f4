/*
 * Adapts a list of ListItem entries to background thumbnail rows, inflating item_bg_bottom_layout
 * only for new rows and reusing the ViewHolder kept in the tag of recycled ones; each call shows
 * the drawable given by the item's getDrawableRes().
 */
package com.belnotra.blurimage.photoedit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnotra.blurimage.R;

import unnamed.ListItem;
import unnamed.ItemListAdapter;

/**
 * Shows one background thumbnail per ListItem. Each item's index is used directly as a drawable
 * resource id.
 */
public class BgBottomAdapter extends ItemListAdapter<ListItem> {

	public BgBottomAdapter(Context context) {
		super(context);
	}

	@Override
	public View getRowView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// setup holder
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_bg_bottom_layout,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The cast assumes recycled rows were created by the branch above, which stores the
			// holder as the view's tag.
			holder = (ViewHolder) convertView.getTag();
		}

		// bind data
		ListItem bgItem = items.get(position);
		holder.mItemBgIv.setImageDrawable(context.getResources().getDrawable(bgItem.getDrawableRes()));

		return convertView;
	}
	
	static class ViewHolder {
		@BindView(R.id.item_bg_iv) ImageView mItemBgIv;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
