/*
 * Shows each FilterParam as an inflated item with its icon and display name, and marks the
 * selected position by the name's background colour. Clicks are handled in ItemHolder: it updates
 * the selection, which rebinds every item, and then tells the listener whether the clicked item
 * was already selected. Items are read from the list passed to the constructor at bind time.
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
 * A horizontal row of filter items (icon and name), the selected one marked.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ItemHolder> {
    private final Context context;
    private final List<FilterParam> items;
    /**
     * Starts at 0, so the first item is shown as selected before any call.
     */
    private int selectedPosition;
    private OnItemClickListener listener;

    public FilterAdapter(Context context, List<FilterParam> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding the whole list recolours both the old and the new selection.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.view_frame_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        FilterParam item = items.get(position);
        // The context is set at bind time because the icon is read from assets through it.
        item.setContext(context);
        // The icon is decoded on the main thread at every bind. A null icon leaves the image
        // empty.
        holder.image.setImageBitmap(item.getIconBitmap());
        holder.name.setText(item.getDisplayName());
        holder.name.setBackgroundColor(position == selectedPosition ? 0xFF00EA8B : 0xFF888888);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ItemHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.img_main);
            name = (TextView) v.findViewById(R.id.text_name);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is -1 (NO_POSITION) while the item is being removed or the
                    // layout is pending, and such clicks are ignored.
                    int position = getAdapterPosition();
                    if (position < 0) {
                        return;
                    }
                    // This must be computed before setSelectedPosition; afterwards it would always
                    // be true.
                    boolean again = position == selectedPosition;
                    setSelectedPosition(position);
                    if (listener != null) {
                        listener.onItemClick(position, items.get(position), again);
                    }
                }
            });
        }
    }

    /** selectedAgain: the item was already the selected one. */
    public interface OnItemClickListener {
        void onItemClick(int position, FilterParam item, boolean selectedAgain);
    }
}
