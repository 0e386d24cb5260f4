/*
 * Shows background entries in a RecyclerView. Each row has a white-tinted icon, a lock marker, and
 * a highlight when it is the selected position. A row click reports the position, the item and a
 * locked flag to an optional listener, then moves the selection and redraws every row. Both click
 * and bind derive lock state from the same two checks: the name must be in unlockedKeys, and
 * SharedPrefsUtils.getString for lockKey and that name must return null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ShapeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BackgroundHolder> items;
    private OnLockClickListener listener;
    /**
     * Starts at 0, so the first row is highlighted before any click.
     */
    private int selectedPosition = 0;
    /**
     * With this empty array isUnlocked returns false for every name, so rows show no lock marker
     * and clicks report isLocked as false.
     */
    private String[] unlockedKeys = new String[0];
    private static String lockKey = "instalens_lock";
    public ShapeAdapter(Context context, List<BackgroundHolder> items) {
        this.context = context;
        this.items = items;
    }

    public interface OnLockClickListener{
        void onItemClick(int position, BackgroundHolder item, boolean isLocked);
    }

    public ShapeViewHolder createShapeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_shape_adapter_item, parent, false);
        return new ShapeViewHolder(view);
    }

    public void bindItem(ShapeViewHolder holder, int position) {
        holder.bind(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShapeViewHolder(parent, viewType);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ShapeViewHolder instances.
        bindItem((ShapeViewHolder)holder, position);
    }

    class ShapeViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView lockIcon;
        TextView nameText;
        FrameLayout container;

        public ShapeViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img_main);
            lockIcon = (ImageView) view.findViewById(R.id.img_lock);
            nameText = (TextView) view.findViewById(R.id.text_name);
            container = (FrameLayout) view.findViewById(R.id.ly_container);

            // 设置点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取当前点击项的位置
                    final int position = getAdapterPosition();

                    // 验证位置的有效性
                    if (position >= 0 && position < items.size()) {
                        // 获取当前项的数据
                        BackgroundHolder item = items.get(position);
                        // 检查是否已解锁
                        boolean unlocked = isUnlocked(item.getName());
                        // isLocked is true only when both checks pass. For example, a name found
                        // in unlockedKeys with a null stored string is locked, while a name not in
                        // unlockedKeys never is.
                        boolean isLocked = false;
                        // 没有保存的解锁记录时视为锁定
                        if (unlocked) {
                            // Concatenating with "" turns a null name into the text "null" instead
                            // of passing null.
                            if (SharedPrefsUtils.getString(context, lockKey, ""+item.getName()) == null)
                                isLocked = true;
                        }
                        // The listener runs before selectedPosition changes, so during the
                        // callback the previous row is still the selected one.
                        if (listener != null) {
                            listener.onItemClick(position, item, isLocked);
                        }
                        // 直接设置选择状态并通知适配器更新
                        selectedPosition = position;
                        // Rebinding every row is what clears the old highlight and draws the new
                        // one. The range check above skips clicks while the position is
                        // RecyclerView.NO_POSITION (-1).
                        notifyDataSetChanged();
                    }
                }
            });
        }

        public void bind(List<BackgroundHolder> items, int position) {
            BackgroundHolder item = items.get(position);
            
            // 设置图标
            imageView.setImageBitmap(BitmapUtil.loadBitmap(context, item.getIconFileName()));
            // Tints the whole icon white regardless of its own colours.
            imageView.setColorFilter(Color.WHITE);
            
            // 设置锁状态
            boolean unlocked = isUnlocked(item.getName());

            if(unlocked) {
                // Uses the same test as the click handler, so the marker shown matches the
                // isLocked value a click reports.
                if(SharedPrefsUtils.getString(context, lockKey, ""+item.getName())== null)
                    lockIcon.setVisibility(View.VISIBLE);
                else
                    lockIcon.setVisibility(View.INVISIBLE);
            }
            else {
                lockIcon.setVisibility(View.INVISIBLE);
            }
            
            // 设置选中状态
            if (position == selectedPosition) {
                // Alpha byte 0xFF makes the selected background opaque; 0x00FFFFFF below has alpha
                // 0, so unselected rows are fully transparent.
                container.setBackgroundColor(0xFF00EA8B); // 处于选中状态的颜色
            } else {
                container.setBackgroundColor(0x00FFFFFF); // 默认颜色
            }
        }
    }

    public void setListener(OnLockClickListener listener) {
        this.listener = listener;
    }

    /**
     * Visits every key without stopping early and returns true if any equals key; a null key
     * matches nothing.
     */
    public boolean isUnlocked(String key) {
        boolean unlocked = false;
        for (String k : unlockedKeys) {
            unlocked = unlocked || k.equals(key);
        }
        return unlocked;
    }
    
}
