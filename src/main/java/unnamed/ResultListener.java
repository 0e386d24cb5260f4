package unnamed;

import android.graphics.Bitmap;

/**
 * Receives the bitmap of a background job (null when it gave none).
 */
public interface ResultListener {
    void onResult(Bitmap bitmap);
}
