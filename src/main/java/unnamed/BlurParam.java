package unnamed;

/**
 * The blur step of an ImageFilterTask: its blur radius in pixels.
 */
public class BlurParam extends FilterParam {
    private int blurValue;

    public int getBlurValue() {
        return blurValue;
    }
}
