/*
 * Builds, in the constructor, a fixed ordered list of 74 filter entries and exposes it by index.
 * Each entry pairs a short display name with a GPUFilterType. createItem turns each name, label
 * and type into a FilterItem marked as an asset source. getCount and getItem read the list, which
 * nothing changes after construction. recycleItems calls release on every entry, which recycles
 * any thumbnail bitmaps the entries hold but leaves the entries in the list, so indices stay
 * valid.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

public class FilterCatalog {
    /**
     * Order matters: a position in this list is the index callers pass to getItem, so inserting or
     * reordering entries shifts every later index.
     */
    private List<FilterItem> items;
    private Context context;

    public FilterCatalog(Context context) {
        items = new ArrayList<>();
        this.context = context;
        // Index 0 is the no-filter entry. Its label is null, while every other entry uses an empty
        // string.
        items.add(createItem("ORI", null, null, GPUFilterType.NOFILTER));
        // F1 to F40 take indices 1 to 40, so within this block an entry's index equals the number
        // in its name.
        items.add(createItem("F1", null, "", GPUFilterType.F1));
        items.add(createItem("F2", null, "", GPUFilterType.F2));
        items.add(createItem("F3", null, "", GPUFilterType.F3));
        items.add(createItem("F4", null, "", GPUFilterType.F4));
        items.add(createItem("F5", null, "", GPUFilterType.F5));
        items.add(createItem("F6", null, "", GPUFilterType.F6));
        items.add(createItem("F7", null, "", GPUFilterType.F7));
        items.add(createItem("F8", null, "", GPUFilterType.F8));
        items.add(createItem("F9", null, "", GPUFilterType.F9));
        items.add(createItem("F10", null, "", GPUFilterType.F10));
        items.add(createItem("F11", null, "", GPUFilterType.F11));
        items.add(createItem("F12", null, "", GPUFilterType.F12));
        items.add(createItem("F13", null, "", GPUFilterType.F13));
        items.add(createItem("F14", null, "", GPUFilterType.F14));
        items.add(createItem("F15", null, "", GPUFilterType.F15));
        items.add(createItem("F16", null, "", GPUFilterType.F16));
        items.add(createItem("F17", null, "", GPUFilterType.F17));
        items.add(createItem("F18", null, "", GPUFilterType.F18));
        items.add(createItem("F19", null, "", GPUFilterType.F19));
        items.add(createItem("F20", null, "", GPUFilterType.F20));
        items.add(createItem("F21", null, "", GPUFilterType.F21));
        items.add(createItem("F22", null, "", GPUFilterType.F22));
        items.add(createItem("F23", null, "", GPUFilterType.F23));
        items.add(createItem("F24", null, "", GPUFilterType.F24));
        items.add(createItem("F25", null, "", GPUFilterType.F25));
        items.add(createItem("F26", null, "", GPUFilterType.F26));
        items.add(createItem("F27", null, "", GPUFilterType.F27));
        items.add(createItem("F28", null, "", GPUFilterType.F28));
        items.add(createItem("F29", null, "", GPUFilterType.F29));
        items.add(createItem("F30", null, "", GPUFilterType.F30));
        items.add(createItem("F31", null, "", GPUFilterType.F31));
        items.add(createItem("F32", null, "", GPUFilterType.F32));
        items.add(createItem("F33", null, "", GPUFilterType.F33));
        items.add(createItem("F34", null, "", GPUFilterType.F34));
        items.add(createItem("F35", null, "", GPUFilterType.F35));
        items.add(createItem("F36", null, "", GPUFilterType.F36));
        items.add(createItem("F37", null, "", GPUFilterType.F37));
        items.add(createItem("F38", null, "", GPUFilterType.F38));
        items.add(createItem("F39", null, "", GPUFilterType.F39));
        items.add(createItem("F40", null, "", GPUFilterType.F40));

        // Indices continue after 40 from here: R2 is at 41, R3 at 42, R4 at 43 and R5 at 44.
        items.add(createItem("R2", null, "", GPUFilterType.RETRO_A_VOL_1));
        items.add(createItem("R3", null, "", GPUFilterType.RETRO_A_VOL_2));
        items.add(createItem("R4", null, "", GPUFilterType.RETRO_A_VOL_4));

        items.add(createItem("R5", null, "", GPUFilterType.RETRO_A_VOL_12));

        items.add(createItem("R10", null, "", GPUFilterType.RETRO_C_VOL_2));
        items.add(createItem("R11", null, "", GPUFilterType.RETRO_C_VOL_8));
        items.add(createItem("R12", null, "", GPUFilterType.RETRO_C_VOL_13));


        // Names are not unique keys. F8, F9, F13 and F23 are reused here, at indices 48 to 51, for
        // different filter types than at indices 8, 9, 13 and 23. Code must therefore identify an
        // entry by index or by getFilterType, not by name.
        items.add(createItem("F8", null, "", GPUFilterType.FILM_CP_12));
        items.add(createItem("F9", null, "", GPUFilterType.FILM_FREE_SPIRIT));
        items.add(createItem("F13", null, "", GPUFilterType.FILM_PREMIUM_6));
        items.add(createItem("F23", null, "", GPUFilterType.FILM_TONING_RUST));

        items.add(createItem("S2", null, "", GPUFilterType.SWEET_CERULEAN_BLUE));
        items.add(createItem("S4", null, "", GPUFilterType.SWEET_HAZY_TEAL));
        items.add(createItem("S5", null, "", GPUFilterType.SWEET_LAVENDER_HAZE));
        items.add(createItem("S13", null, "", GPUFilterType.SWEET_SWEETFALLEMBRACE));
        items.add(createItem("S15", null, "", GPUFilterType.SWEET_CUSTOM_CLEAN_LIGHT));

        items.add(createItem("B1", null, "", GPUFilterType.WILLOW));
        items.add(createItem("B7", null, "", GPUFilterType.DOGPATCH));
        items.add(createItem("B9", null, "", GPUFilterType.GINZA));

        items.add(createItem("S1", null, "", GPUFilterType.SWEET_PREMIUM));
        // S2 and S4 appear again with the same types as at indices 52 and 53, so those two filters
        // are also listed at indices 61 and 63.
        items.add(createItem("S2", null, "", GPUFilterType.SWEET_CERULEAN_BLUE));
        items.add(createItem("S3", null, "", GPUFilterType.SWEET_DEEP_PURPLE));
        items.add(createItem("S4", null, "", GPUFilterType.SWEET_HAZY_TEAL));
        items.add(createItem("S11", null, "", GPUFilterType.SWEET_SO_COOL));
        items.add(createItem("S12", null, "", GPUFilterType.SWEET_SWEET));

        items.add(createItem("C10", null, "", GPUFilterType.HEFE));
        items.add(createItem("C11", null, "", GPUFilterType.NASHVILLE));
        items.add(createItem("C12", null, "", GPUFilterType.KELVIN));

        items.add(createItem("L2", null, "", GPUFilterType.LOMO2));
        items.add(createItem("L6", null, "", GPUFilterType.LOMO12));
        items.add(createItem("L7", null, "", GPUFilterType.LOMO16));
        items.add(createItem("L13", null, "", GPUFilterType.LOMO13));
        items.add(createItem("L15", null, "", GPUFilterType.LOMO18));
    }

    /**
     * Every entry gets source type ASSERT and the path passed in, which the constructor always
     * passes as null. The method is protected and the constructor calls it, so an override in a
     * subclass runs before that subclass's own fields are initialised.
     */
    protected FilterItem createItem(String defaultName, String path, String txt, GPUFilterType type) {
        FilterItem item = new FilterItem();
        item.setName(defaultName);
        item.setFilterType(type);
        item.setPath(path);
        item.setType(ImageResource.SourceType.ASSERT);
        item.setLabel(txt);
        return item;
    }

    public int getCount() {
        return items.size();
    }

    public FilterItem getItem(int index) {
        // Out-of-range indices give null instead of throwing: with 74 entries, getItem(74) and
        // getItem(-1) both return null, so callers must check the result.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * Entries stay in the list after release, so getItem still returns them but their thumbnails
     * are null. Calling this twice does nothing more to thumbnails, because release nulls the
     * field after recycling.
     */
    public void recycleItems() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).release();
            }
        }
    }

}
