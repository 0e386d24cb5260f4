/*
 * Shows plain String sources as square grid cells, four to a screen width, the same sizing as
 * SinglePicAdapter. Each bind sets the placeholder drawable first. When the placeholder flag is
 * false, Glide then loads the item string into the cell. Cells are recycled through a ViewHolder
 * kept in the view's tag. There is no label, so each cell holds only the picture view.
 */
package com.belnotra.blurimage.picchose.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnotra.blurimage.R;

import unnamed.DensityUtil2;
import com.bumptech.glide.Glide;
import unnamed.ItemListAdapter;

public class SinglePicAdapter_demo extends ItemListAdapter<String> {

    private boolean usePlaceholder;
    /**
     * Side of each square cell in pixels, set once in the constructor.
     */
    private int itemSize;

    @Override
    public View getRowView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflates with the parent's context rather than the adapter's stored one; only new
            // cells get the square params, and recycled ones keep them.
            convertView = View.inflate(parent.getContext(), R.layout.item_single_chose_demlo_layout, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Cleared on every bind so a recycled cell never shows the previous item's image while
        // Glide loads.
        vh.mItemSinglePicIv.setImageResource(R.drawable.place_holder_img);
        if (!usePlaceholder) {
            Glide.with(parent.getContext().getApplicationContext()).load(items.get(position))
                    .into(vh.mItemSinglePicIv);
        }
        return convertView;
    }

    /**
     * Protected, so only the same package or subclasses can construct it.
     */
    protected SinglePicAdapter_demo(Context context) {
        super(context);
        // four square cells per row, as in SinglePicAdapter
        itemSize = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(context, 10.0F) * 2
                - DensityUtil2.dp2px(context, 6.0F) * 3) / 4;
    }

    /**
     * Holds the picture view, which ButterKnife.bind fills when the cell is inflated.
     */
    static class ViewHolder {
        @BindView(R.id.item_single_pic_iv)
        ImageView mItemSinglePicIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
