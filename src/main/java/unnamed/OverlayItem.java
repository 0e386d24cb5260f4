/*
 * Image resource carrying an integer type and an OverlayRenderer, both read-only here.
 */
package unnamed;

public class OverlayItem extends ImageRes {
    private int type;
    private OverlayRenderer renderer;

    public OverlayRenderer getRenderer() {
        return this.renderer;
    }

    public int getType() {
        return this.type;
    }
}
