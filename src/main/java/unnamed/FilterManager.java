package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of the square filter bar: one ColorParam for each filter of the app's catalogue.
 */
public class FilterManager {
    private final List<FilterParam> filters = new ArrayList<>();

    public FilterManager(Context context) {
        FilterCatalog catalog = new FilterCatalog(context);
        for (int i = 0; i < catalog.getCount(); i++) {
            ColorParam param = new ColorParam();
            param.setContext(context);
            param.setName(catalog.getItem(i).getName());
            param.setFilter(catalog.getItem(i).getFilterType());
            filters.add(param);
        }
    }

    /** The same filters; the item the bar is opened for does not change them. */
    public FilterManager(Context context, OverlayItem config) {
        this(context);
    }

    public List<FilterParam> getFilterList() {
        return filters;
    }
}
