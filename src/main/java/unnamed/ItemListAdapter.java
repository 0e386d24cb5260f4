package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter class.<p/>
 * <p>
 * <p>Adapter instance is a medium between adapter view and
 * list of data items.</p>
 * <p>
 * <p>Data should be combined to items of type <T> and
 * listed using "replaceItems" method.</p>
 *
 * @param <T> type of items in adapter
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * The adapter owns this list, and replaceItems copies into it.
     */
    protected List<T> items;

    public ItemListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * Replaces all elements of the adapter and notifies observers.
     *
     * @param items new elements
     */
    public void replaceItems(List<T> items) {
        // Copies the elements, so later changes to the caller's list are not shown. A null list
        // throws in addAll.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * @return elements of type T
     */
    public List<T> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getRowView(position, convertView, parent);
        return view;
    }

    /**
     * Returns the row view.
     * <p/>
     * used by BaseAdapter.getView method
     *
     * @param position position of the item
     * @param view     view to reuse
     * @param parent   parent view group
     * @return row view for the item at position
     */
    protected abstract View getRowView(int position, View view, ViewGroup parent);

}
