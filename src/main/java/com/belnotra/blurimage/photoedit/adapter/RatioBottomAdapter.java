/*
 * Renders RatioItem entries as image rows from item_ratio_bottom_layout, reusing the ViewHolder
 * stored in each recycled row's tag; the picture shown depends on the item's selected state.
 */
package com.belnotra.blurimage.photoedit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnotra.blurimage.R;

import unnamed.ItemListAdapter;
import unnamed.RatioItem;

public class RatioBottomAdapter extends ItemListAdapter<RatioItem> {

	public RatioBottomAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getRowView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// setup holder
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_ratio_bottom_layout,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// bind data
		RatioItem item = items.get(position);
		// Selection is read from the item at bind time, so after isSelected changes, the row
		// updates only once getRowView runs again for it; selected items use getSelectedImageRes
		// and the rest use getImageRes.
		if(item.isSelected()) {
			holder.mItemRatioIv.setImageDrawable(context.getResources().getDrawable(item.getSelectedImageRes()));
		} else {
			holder.mItemRatioIv.setImageDrawable(context.getResources().getDrawable(item.getImageRes()));
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		@BindView(R.id.item_ratio_iv) ImageView mItemRatioIv;
		
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
