/*
 * Wraps a ListPopupWindow that dims the host activity's window while it is open and restores full
 * opacity when it closes, handing each item tap to a subclass through onItemClicked. Callers run
 * setupPopup before show, because show only sets gravity and anchor and relies on the adapter,
 * size and listeners already being in place. setAlpha must be called before show to change the
 * next dimming. The context must be an Activity, since setWindowAlpha casts it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.belnotra.blurimage.R;

public abstract class AbstractListPopup {

    protected Context context;
    protected ListPopupWindow popup;

    /**
     * Window alpha that show applies behind the popup, from 0 (transparent) to 1 (opaque); starts
     * at 0.5, half opacity.
     */
    protected float alpha;

    public AbstractListPopup(Context context){
        this.context = context;
        popup = new ListPopupWindow(context);
        alpha = 0.5f;
    }

    public void setupPopup(ListAdapter adapter, int width, int height){
        popup.setAdapter(adapter);
        popup.setWidth(width);
        popup.setHeight(height);
        popup.setModal(true);
        // 设置背景
        Drawable bg = context.getResources().getDrawable(R.color.white);
        popup.setBackgroundDrawable(bg);
        // 设置关闭与点击监听
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes, so the dimming applied in show is always undone.
                setWindowAlpha(1f);
            }
        });
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(parent, view, position, id);
            }
        });
    }

    public void show(int direction, View view){
        popup.setDropDownGravity(direction);
        popup.setAnchorView(view);
        popup.show();
        // Dims only after the popup is shown; the dismiss listener set in setupPopup puts the
        // alpha back to 1.
        setWindowAlpha(alpha);
    }

    public void dismiss(){
        popup.dismiss();
    }

    public void setWindowAlpha(float alpha){
        // The attributes object is changed and then set back on the window, because changing lp
        // alone does not update the window.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity)context).getWindow().setAttributes(lp);
    }

    public void setAlpha(float alpha){
        this.alpha = alpha;
    }

    protected abstract void onItemClicked(AdapterView<?> parent, View view, int position, long id);
}
