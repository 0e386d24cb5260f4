/*
 * Generic click callback receiving the clicked position together with the whole backing list.
 */
package unnamed;

import java.util.List;

public interface ItemClickListener<T> {
    void onMyItemClick(int position, List<T> items);
}
