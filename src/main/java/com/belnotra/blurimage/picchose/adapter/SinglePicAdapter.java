/*
 * Shows PicMediaBean entries as square grid cells sized so that four fit across the screen width.
 * Each bind first shows a placeholder drawable. Unless the placeholder flag is set, Glide then
 * loads the image from the entry's name. A label in the cell is shown only for entries whose name
 * contains "demo". Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.belnotra.blurimage.picchose.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnotra.blurimage.R;

import unnamed.DensityUtil2;
import com.bumptech.glide.Glide;
import unnamed.ItemListAdapter;
import unnamed.PicMediaBean;

public class SinglePicAdapter extends ItemListAdapter<PicMediaBean> {
    private boolean usePlaceholder;

    public void setUsePlaceholder(boolean usePlaceholder) {
        this.usePlaceholder = usePlaceholder;
    }

    /**
     * If the screen is 1080 px wide and dp2px gives 30 for the margin and 18 for the gap, each
     * side is (1080 - 60 - 54) / 4 = 241 px, with the integer division dropping the remainder.
     */
    private final int itemSize;

    public SinglePicAdapter(Context context) {
        super(context);

        // four square cells per row, with side margins and three gaps between them
        int margin = DensityUtil2.dp2px(context, 10.0F);
        int gap = DensityUtil2.dp2px(context, 6.0F);
        itemSize = (DensityUtil2.getScreenWidth(context) - margin * 2 - gap * 3) / 4;
    }

    @Override
    public View getRowView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_single_chose_layout, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
            // The square size is applied only at inflation; recycled cells keep it. The params are
            // AbsListView ones because the cell is placed in a list-type parent.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind so a recycled cell does not keep showing the previous picture while
        // the new one loads; when the placeholder flag is set, this stays the only image.
        vh.mItemSinglePicIv.setImageResource(R.drawable.place_holder_img);
        if (!usePlaceholder) {
            // Using the application context ties the load to the app's lifecycle rather than to a
            // single screen.
            Glide.with(context.getApplicationContext()).load(items.get(position).getName())
                    .into(vh.mItemSinglePicIv);
        }
        // The check is case-sensitive and matches "demo" anywhere in the name, which is also the
        // string Glide loads from.
        if (items.get(position).getName().contains("demo")) {
            vh.mItemTv.setVisibility(View.VISIBLE);
        } else {
            vh.mItemTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.item_single_pic_iv)
        ImageView mItemSinglePicIv;
        @BindView(R.id.item_single_pic_tv)
        TextView mItemTv;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
