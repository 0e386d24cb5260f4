/*
 * Callback contract reporting a deletion by position and a move carrying an int.
 */
package unnamed;

public interface ItemActionListener {
    void onItemDeleted(int position);
    void onItemMoved(int length);
}
