/*
 * A list adapter that shows the stickers of one group. setGroup builds an AssetListBuilder, adding
 * file items for FILE or ASSERT groups and online items otherwise, then refreshes the list.
 * getView inflates or reuses an item, loads the sticker image with Glide according to the
 * sticker's cache state and source type, and hides the selection image. Each holder created is
 * tracked so clearHolders can visit and forget them all whenever the group changes.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.effect.manual.NoRecycleImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageResource.SourceType;

public class StickerListAdapter extends BaseAdapter {
    private Context context;
    private AssetListBuilder stickers;
    private List<ItemHolder> holders;

    static class ItemHolder {
        public NoRecycleImageView image;
        public NoRecycleImageView selectImage;
        public void setVisibilityState(int value){

        }

        private ItemHolder() {
        }
    }

    /**
     * Returns the same ImageAsset as getSticker, or null before any group is set.
     */
    public Object getItem(int position) {
        return getSticker(position);
    }

    public StickerListAdapter(Context context) {
        this.context = context;
        this.holders = new ArrayList();
    }

    public void setGroup(ImageAsset group, int groupIndex) {
        clearHolders();
        this.stickers = new AssetListBuilder(this.context);
        // A null group, or any type other than FILE or ASSERT, takes the online branch.
        if (group != null && (group.getType() == SourceType.FILE || group.getType() == SourceType.ASSERT)) {
            this.stickers.addFileItems(group, groupIndex);
        } else {
            this.stickers.addOnlineItems(group, groupIndex);
        }
        notifyDataSetChanged();
    }

    public void clearHolders() {
        for (ItemHolder holder : this.holders) {
            holder.setVisibilityState(1);
        }
        this.holders.clear();
    }

    /**
     * Returns zero until setGroup has been called once.
     */
    public int getCount() {
        if (this.stickers != null) {
            return this.stickers.getCount();
        }
        return 0;
    }

    public ImageAsset getSticker(int position) {
        if (this.stickers != null) {
            return this.stickers.getItem(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        // A new item view is inflated once, with its holder stored as the view's tag and tracked.
        // A reused view gets its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.ly_sticker_list_item, parent, false);
            holder = new ItemHolder();
            holder.image = (NoRecycleImageView) convertView.findViewById(R.id.list_item_image);
            holder.selectImage = (NoRecycleImageView) convertView.findViewById(R.id.list_item_select_img);
            convertView.setTag(holder);
            this.holders.add(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
            holder.setVisibilityState(2);
        }
        if (this.stickers != null) {
            ImageAsset res = this.stickers.getItem(position);
            if (res != null) {
                holder.image.setFromName(res.getName());
                if (res.isCached() && res.getType() == SourceType.ASSERT) {
                    String pth = "file:///android_asset/" + res.getPath();
                    Glide.with(this.context).load(pth).into(holder.image);
                } else if (res.isCached() && res.getType() == SourceType.FILE) {
                    Log.i("Test", "res.getIconPath():" + res.getPath());
                    Glide.with(this.context).load(res.getPath()).into(holder.image);
                } else if (res.getType() == SourceType.ONLINE || res.getType() == SourceType.FILE) {
                    Glide.with(this.context).load(res.getPath()).into(holder.image);
                } else {
                    holder.image.setImageBitmap(null);
                }
            } else {
                holder.image.setImageBitmap(null);
            }
        } else {
            holder.image.setImageBitmap(null);
        }
        // The value 4 is View.INVISIBLE, which hides the selection image while still keeping its
        // space in the layout.
        holder.selectImage.setVisibility(4);
        return convertView;
    }
}
