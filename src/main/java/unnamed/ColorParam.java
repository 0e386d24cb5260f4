package unnamed;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

/**
 * A filter item of the collage and square filter bars: a GPU filter.
 */
public class ColorParam extends FilterParam {
    private GPUFilterType filter;

    public GPUFilterType getFilter() {
        return filter;
    }

    public void setFilter(GPUFilterType filter) {
        this.filter = filter;
    }
}
