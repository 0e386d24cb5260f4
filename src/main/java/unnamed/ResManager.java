package unnamed;

/**
 * A fixed list of resource items (backgrounds) that a bar shows.
 */
public interface ResManager {
    int getCount();

    FilterParam getItem(int index);
}
