/*
 * Image resource that also stores a background mode, either transparent or opaque.
 */
package unnamed;

public class BackgroundHolder extends ImageRes {

    public enum BackgroundMode {
        TRANSPARENT, OPAQUE
    }

    private BackgroundMode mode;

    public BackgroundMode getMode() {
        return this.mode;
    }

    public void setMode(BackgroundMode mode) {
        this.mode = mode;
    }

}
