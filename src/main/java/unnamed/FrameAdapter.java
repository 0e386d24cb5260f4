/*
 * Shows frames in a RecyclerView, each row with the frame's icon bitmap, display name and a lock
 * badge, and reports clicks to one listener. A frame counts as locked only when its name is in
 * unlockedIds and SharedPrefsUtils returns null for that name under lockPrefix. Bind uses that
 * test for the badge, and the click handler passes it as needsVipUnlock. A click also moves
 * selectedPosition and rebinds every row so the highlight follows it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * @descrpition 边框选择页面的适配器
 */
public class FrameAdapter extends RecyclerView.Adapter {

    /**
     * Passed to SharedPrefsUtils.getString with the frame name as key; a null result is read as
     * nothing stored for that frame.
     */
    private static String lockPrefix = "instalens_lock";

    private List<FrameParam> frames;

    private Context context;

    private OnItemClickListener listener;

    private int selectedPosition = 0;
    /**
     * Starts empty; while empty, isUnlocked is false for every frame, so no badge shows and
     * needsVipUnlock is always false.
     */
    private String[] unlockedIds = new String[0];

    public FrameAdapter(Context context, List<FrameParam> frames) {
        this.context = context;
        this.frames = frames;
    }

    /**
     * Scans the whole array with no early exit; true when any entry equals id, and duplicates
     * change nothing.
     */
    public boolean isUnlocked(String id)
    {
        boolean outcome = false;
        for(String id2 : unlockedIds) {
            outcome = outcome || id2.equals(id);
        }
        return outcome;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_frame_adapter_item,
                        parent, false));
    }

    public void bindHolder(ItemHolder holder, int position) {
        holder.bind(frames, position);
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;
        ImageView lockIcon;

        public ItemHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.img_main);
            lockIcon = (ImageView) v.findViewById(R.id.img_lock);
            name = (TextView) v.findViewById(R.id.text_name);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition is NO_POSITION (-1) while the row is being removed or
                    // awaits layout, so such clicks are dropped before frames.get could throw.
                    if (position < 0 || position >= frames.size()) {
                        return;
                    }

                    FrameParam param = frames.get(position);

                    boolean unlockedStyle = isUnlocked(param.getName());

                    // True only for a listed frame whose preference lookup returns null, the same
                    // test bind uses to show the lock badge.
                    boolean unlock = false;
                    if(unlockedStyle) {
                        String code = SharedPrefsUtils.getString(context, lockPrefix, "" + param.getName());
                        unlock = (code == null);
                    }

                    if(listener != null) {
                        // 点到 第几个
                        listener.onItemClick(position, frames.get(position), unlock);
                    }
                    // The listener runs before the selection moves, so it still sees the old
                    // selectedPosition; the full rebind then redraws both old and new highlights.
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(List<FrameParam> frames, int position) {
            FrameParam param = frames.get(position);
            image.setImageBitmap(param.getIconBitmap());
            name.setText(param.getDisplayName());

            boolean unlockedStyle = isUnlocked(param.getName());
            if(unlockedStyle) {
                String code = SharedPrefsUtils.getString(context, lockPrefix, "" + param.getName());
                if (code == null) {
                    lockIcon.setVisibility(View.VISIBLE);
                } else {
                    lockIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                lockIcon.setVisibility(View.INVISIBLE);
            }

            // One opaque color marks the selected row's name and another every other row;
            // selectedPosition starts at 0, so the first frame is highlighted until changed.
            if(position == selectedPosition) {
                name.setBackgroundColor(0xFF00EA8B);
            } else {
                name.setBackgroundColor(0xFF888888);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the highlight without a click; every row is rebound and the listener is not called.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, FrameParam style, boolean needsVipUnlock);
    }

}
