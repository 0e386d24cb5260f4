/*
 * Popup list, built on AbstractListPopup, that shows PicCatalogBean entries through a
 * SingleAllPicAdapter and reports the tapped entry to an ItemClickListener. setItems sizes the
 * popup and loads the list. On first use only, show installs a scroll listener that switches the
 * adapter to placeholders while the list moves. A click passes the position and the adapter's
 * current list to the listener and then closes the popup.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.belnotra.blurimage.picchose.adapter.SingleAllPicAdapter;

import java.util.List;

public class PicChooserGrid extends AbstractListPopup {
    private ItemClickListener<PicCatalogBean> listener;

    public void setListener(ItemClickListener<PicCatalogBean> listener) {
        this.listener = listener;
    }

    private SingleAllPicAdapter adapter;

    public PicChooserGrid(Context context) {
        super(context);
        adapter = new SingleAllPicAdapter(this.context);
    }

    public void setItems(List<PicCatalogBean> items) {
        // Height is the screen height minus 58 dp. For example, if 58 dp comes to 174 px on a 1920
        // px tall screen, the popup is 1746 px tall; its width matches the parent.
        int realPopupHeight = ((DensityUtil2.getScreenHeight(context) - DensityUtil2.dip2px(context, 58.0F)));
        setupPopup(adapter, ViewGroup.LayoutParams.MATCH_PARENT, realPopupHeight);
        adapter.replaceItems(items);
    }

    private boolean scrollListenerSet;

    @Override
    public void show( int gravity, View v) {
        super.show(gravity, v);
        // The flag attaches the scroll listener only on the first show, not again on each later
        // show.
        if (!scrollListenerSet) {
            popup.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            // When scrolling stops, placeholders are turned off and the adapter is
                            // refreshed so the visible cells show real images. During touch
                            // scrolls and flings, placeholders are shown instead.
                            adapter.setUsePlaceholder(false);
                            adapter.refresh();
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            adapter.setUsePlaceholder(true);
                            break;
                        case SCROLL_STATE_FLING:
                            adapter.setUsePlaceholder(true);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            scrollListenerSet = true;
        }
    }

    @Override
    protected void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The adapter's whole list is passed with the position, so the listener looks up the
            // entry itself. dismiss follows even when no listener is set.
            listener.onMyItemClick(position, adapter.getItems());
        }
        dismiss();
    }
}
