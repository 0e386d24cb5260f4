/*
 * Fills a set of views for an overlay and reports when it is ready.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public interface OverlayRenderer {
    void render(Context context, ImageView imageView, View view, TextView textView, View view2, TextView textView2, View view3, ViewGroup viewGroup);

    boolean isReady();
}
