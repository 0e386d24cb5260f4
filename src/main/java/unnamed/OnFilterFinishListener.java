package unnamed;

/**
 * Told when a filter has been applied to every cell of a collage.
 */
public interface OnFilterFinishListener {
    void onFilterFinish();
}
