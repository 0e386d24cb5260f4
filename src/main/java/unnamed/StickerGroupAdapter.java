/*
 * A RecyclerView adapter that lists sticker groups fetched by position from a StickerGroupManager,
 * with one row drawn with a highlight background. A click stores the row's position, clears the
 * previously highlighted holder, highlights the clicked one and tells the SelectListener. When
 * rows are rebound, bind restores the highlight from selectedPosition. setSelectedPosition changes
 * the selection from outside by forgetting the tracked holders and rebinding every row, and each
 * holder created is added to a list that resetHolders walks.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.effect.manual.NoRecycleImageView;

import java.util.ArrayList;
import java.util.List;

public class StickerGroupAdapter extends RecyclerView.Adapter {
    private Context context;
    private StickerGroupManager manager;
    /**
     * The holder currently painted with the highlight, kept so the next click can clear that view
     * directly without a rebind.
     */
    private GroupViewHolder selectedHolder;
    /**
     * Starts at 0, so the first group is highlighted the first time rows are bound.
     */
    private int selectedPosition = 0;

    public interface SelectListener {
        void onSelected(int i);
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        public NoRecycleImageView icon;
        public ImageView lockFlag;
        public ImageView newFlag;
        public View layout;
        public TextView title;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.icon = (NoRecycleImageView) itemView.findViewById(R.id.sticker_top_group_item_icon);
            this.title = (TextView) itemView.findViewById(R.id.sticker_top_group_item_text);
            this.newFlag = (ImageView) itemView.findViewById(R.id.sticker_top_group_item_new_flag);
            this.lockFlag = (ImageView) itemView.findViewById(R.id.sticker_top_group_item_lock_flag);
            this.layout = itemView.findViewById(R.id.sticker_top_group_item_layout);
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The position is read when the click happens, so it reflects where the row
                    // sits in the adapter at that moment.
                    int position = GroupViewHolder.this.getAdapterPosition();
                    StickerGroupAdapter.this.selectedPosition = position;
                    if (StickerGroupAdapter.this.selectedHolder != null) {
                        StickerGroupAdapter.this.selectedHolder.layout.setBackgroundColor(0);
                    }
                    StickerGroupAdapter.this.selectedHolder = GroupViewHolder.this;
                    // Uses the same highlight color that bind applies to the selected row, so both
                    // paths draw the selection alike.
                    StickerGroupAdapter.this.selectedHolder.layout.setBackgroundColor(-921103);
                    if (StickerGroupAdapter.this.listener != null) {
                        StickerGroupAdapter.this.listener.onSelected(position);
                    }
                }
            });

        }

        public void bind(ImageAsset group) {
            int position = getAdapterPosition();
            if (StickerGroupAdapter.this.selectedPosition == position) {
                this.layout.setBackgroundColor(-921103);
                // Rebinding the selected row re-points selectedHolder at this holder, so a later
                // click clears the view that actually shows the highlight.
                StickerGroupAdapter.this.selectedHolder = this;
            } else {
                this.layout.setBackgroundColor(0);
            }
            if (group != null) {
                this.icon.setFromName(group.getName());
                if (group.isCached()) {
                    String path = "file:///android_asset/" + group.getPath();
                    Glide.with(StickerGroupAdapter.this.context).load(path).into(this.icon);
                } else if (group.getType() == ImageResource.SourceType.ONLINE || group.getType() == ImageResource.SourceType.FILE) {
                    Glide.with(StickerGroupAdapter.this.context).load(group.getPath()).into(this.icon);
                }
                // Groups whose content comes from files get the fixed sticker drawable instead.
                // This later load into the same view replaces any icon requested above.
                if (group.getContentSourceType()==ImageResource.SourceType.FILE) {
                    Glide.with(StickerGroupAdapter.this.context).load(R.drawable.stcker_icon).into(this.icon);
                }
                this.title.setText(group.getName());
                if (group.isPlayable()) {
                    this.newFlag.setVisibility(View.VISIBLE);
                } else {
                    this.newFlag.setVisibility(View.GONE);
                }
                // The lock flag shows only when the group is selected and no string is stored
                // under the group's name in the sticker_config preferences. If either condition
                // fails, the flag is hidden. Both branches return early, which skips the empty-row
                // reset below.
                if (!group.getSelected() || SharedPrefsUtils.getString(StickerGroupAdapter.this.context, StickerGroupManager.configName, group.getName()) != null) {
                    this.lockFlag.setVisibility(View.GONE);
                    return;
                } else {
                    this.lockFlag.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // Reached only for a null group, which happens when there is no manager or the index
            // is out of range. The row is blanked so a reused holder does not show the previous
            // group.
            this.icon.setImageBitmap(null);
            this.title.setText("");
            this.newFlag.setVisibility(View.GONE);
            this.lockFlag.setVisibility(View.GONE);
        }

        public void setSelected(boolean selected) {

        }
    }

    SelectListener listener;
    private List<GroupViewHolder> holders;

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Calls setSelected(true) on every holder created so far and then empties the list. Holders
     * that RecyclerView still reuses are no longer tracked, and only holders created later are
     * added again. The state argument is not read.
     */
    public void resetHolders(int state) {
        for (GroupViewHolder holder : this.holders) {
            holder.setSelected(true);
        }
        this.holders.clear();
    }

    public StickerGroupAdapter(Context context, StickerGroupManager manager) {
        this.manager = manager;
        this.holders = new ArrayList();
        this.context = context;
    }

    /**
     * Returns null when there is no manager or the manager has no group at that index.
     */
    public ImageAsset getGroup(int index) {
        if (this.manager != null) {
            return this.manager.getGroup(index);
        }
        return null;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.ly_sticker_group_item, parent, false);
        GroupViewHolder holder = new GroupViewHolder(v);
        this.holders.add(holder);
        return holder;
    }

    /**
     * The group stays null without a manager, and bind then blanks the row.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageAsset group = null;
        if (this.manager != null) {
            group = this.manager.getGroup(position);
        }
        ((GroupViewHolder) holder).bind(group);
    }

    public int getItemCount() {
        if (this.manager != null) {
            return this.manager.getGroupCount();
        }
        return 0;
    }

    /**
     * Item ids are the positions themselves, so they change when groups are inserted or removed.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * notifyDataSetChanged rebinds every row, and bind repaints the highlight from the new index.
     */
    public void setSelectedPosition(int index) {
        this.selectedPosition = index;
        resetHolders(1);
        notifyDataSetChanged();
    }

    /**
     * Converts a sticker row index into the index of the group that owns that row, using the
     * manager's row offsets.
     */
    public int findGroupIndex(int rowIndex) {
        return this.manager.findGroupIndex(rowIndex);
    }

    /**
     * Gives the position of the row's first sticker within its group, with 2 * 4 = 8 stickers per
     * row as in the manager. For example, a group at offset 3 and rowIndex 5 gives (5 - 3) * 8 =
     * 16.
     */
    public int getItemOffset(ImageAsset group, int rowIndex) {
        return ((rowIndex - group.getOffset()) * 2) * 4;
    }

    /**
     * Null or empty names return -1 without asking the manager.
     */
    public int indexOfGroupName(String group) {
        if (TextUtils.isEmpty(group)) {
            return -1;
        }
        return this.manager.indexOfGroupName(group);
    }
}
