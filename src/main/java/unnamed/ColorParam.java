package unnamed;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

/**
 * A filter item of the collage and square filter bars: a GPU filter and its strength (0..1).
 */
public class ColorParam extends FilterParam {
    private GPUFilterType filter;
    private float colorValue = 1f;

    public GPUFilterType getFilter() {
        return filter;
    }

    public void setFilter(GPUFilterType filter) {
        this.filter = filter;
    }

    public float getColorValue() {
        return colorValue;
    }

    public void setColorValue(float colorValue) {
        this.colorValue = colorValue;
    }
}
