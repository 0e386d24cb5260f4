/*
 * Adds the same left gap before every RecyclerView item. Only outRect.left is set, and the other
 * sides keep the values RecyclerView passed in.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int leftOffset;

    public SpaceItemDecoration(int leftOffset) {
        // Integer division by 100 truncates, so 250 gives a 2 px gap and any value under 100 gives
        // 0.
        this.leftOffset = leftOffset / 100;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = leftOffset;
    }
}
