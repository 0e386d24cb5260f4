package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters offered for one collage photo: those of the filter catalogue.
 */
public class ColorSource {
    private final List<ColorParam> params = new ArrayList<>();

    public ColorSource(Context context) {
        for (FilterParam p : new FilterManager(context).getFilterList()) {
            params.add((ColorParam) p);
        }
    }

    public List<ColorParam> getParams() {
        return params;
    }
}
