/*
 * Shows PicCatalogBean entries as list rows, each with a thumbnail, the file name derived from the
 * entry's name and its count in parentheses. Rows are recycled: a new row is inflated only when no
 * convertView is given, and its ViewHolder travels in the view's tag. Thumbnails are loaded at a
 * fixed square size, unless the placeholder flag is set, in which case a fixed drawable is shown.
 */
package com.belnotra.blurimage.picchose.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnotra.blurimage.R;

import unnamed.DensityUtil2;
import unnamed.ImageLoader;
import unnamed.ItemListAdapter;
import unnamed.MediaUtils;
import unnamed.PicCatalogBean;

public class SingleAllPicAdapter extends ItemListAdapter<PicCatalogBean> {

    /**
     * Read on every getRowView call, so a change affects rows bound after it is set.
     */
    private boolean usePlaceholder;

    public void setUsePlaceholder(boolean usePlaceholder) {
        this.usePlaceholder = usePlaceholder;
    }

    /**
     * Pixel size of 60dp, used as both target width and height when loading a thumbnail.
     */
    private int imageSize;

    public SingleAllPicAdapter(Context context) {
        super(context);
        imageSize = DensityUtil2.dp2px(context, 60.0F);
    }

    @Override
    public View getRowView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflation and view lookup happen only for new rows; recycled rows read the holder back
        // from the tag set below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_single_all_pic_layout, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.mItemSingleAllTvTitle.setText(MediaUtils.getFileName(items.get(position).getName()));
        // A catalog with count 12 is shown as "(12)".
        vh.mItemSingleAllTvSize.setText("(" + items.get(position).getCount() + ")");
        if (!usePlaceholder) {
            // When loading is on, the image comes from the entry's path, sized to imageSize by
            // imageSize.
            ImageLoader.loadSizedImage(items.get(position).getPath(), vh.mItemSingleAllIv, imageSize, imageSize);
        } else {
            vh.mItemSingleAllIv.setImageResource(R.drawable.place_holder_img);
        }
        return convertView;
    }

    /**
     * Its fields are filled by ButterKnife.bind when the row is inflated.
     */
    static class ViewHolder {
        @BindView(R.id.item_single_all_iv)
        ImageView mItemSingleAllIv;
        @BindView(R.id.item_single_all_tv_title)
        TextView mItemSingleAllTvTitle;
        @BindView(R.id.item_single_all_tv_size)
        TextView mItemSingleAllTvSize;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
