/*
 * Callback contract: one call passes a chosen ImageView, the other an int index.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageSelectionListener {
    void onImageSelected(ImageView view);

    void onIndexSelected(int index);
}
