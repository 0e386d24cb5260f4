/*
 * Connects CutEffectActivityBak's view fields and two click actions to views found by id under a
 * layout root, and undoes that link on unbind. The constructor looks up each required view, casts
 * it to the field's type and stores it in the target. It then attaches click listeners that call
 * onBackImpl and onShareClicked on the target. The two clickable views are also kept here so
 * unbind can detach their listeners. After construction, unbind may run only once, because a
 * second call throws IllegalStateException.
 */
package com.belnotra.blurimage.effect.cut;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cunoraz.gifview.library.GifView;
import com.belnotra.blurimage.R;
import com.belnotra.blurimage.stickerview.StickerView;

public class CutEffectActivityBak_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null is the marker that the bindings have been cleared.
   */
  private CutEffectActivityBak target;

  /**
   * The target has no field for this view, so it is kept here only to let unbind remove its
   * listener.
   */
  private View topBackContainerView;

  private View topOkContainerView;

  public CutEffectActivityBak_ViewBinding(final CutEffectActivityBak target, View source) {
    this.target = target;

    // Lookup throws if the id is absent under source or the view is not an ImageView; the quoted
    // text names the field in that error.
    target.srcImgView = Utils.findRequiredViewAsType(source, R.id.srcImgView, "field 'srcImgView'", ImageView.class);
    target.outputImgView = Utils.findRequiredViewAsType(source, R.id.outputImgView, "field 'outputImgView'", ImageView.class);
    target.bgImgView = Utils.findRequiredViewAsType(source, R.id.bgImgView, "field 'bgImgView'", ImageView.class);
    target.effectRecyclerView = Utils.findRequiredViewAsType(source, R.id.effectRecyclerView, "field 'effectRecyclerView'", RecyclerView.class);
    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.viewContainer, "field 'viewContainer'", FrameLayout.class);
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.stickerView, "field 'stickerView'", StickerView.class);
    // Bound as a plain View with no cast, so any view type at this id is accepted.
    target.progressContainer = Utils.findRequiredView(source, R.id.progressContainer, "field 'progressContainer'");
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progressTextView, "field 'progressTextView'", TextView.class);
    target.gifView = Utils.findRequiredViewAsType(source, R.id.gifView, "field 'gifView'", GifView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.top_back_container, "method 'onBackImpl'");
    topBackContainerView = view;
    // The debouncing listener drops repeated quick clicks, so a fast double tap leads to one
    // onBackImpl call rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackImpl();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_ok_container, "method 'onShareClicked'");
    topOkContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the target's view fields can
    // still be cleared below.
    CutEffectActivityBak target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srcImgView = null;
    target.outputImgView = null;
    target.bgImgView = null;
    target.effectRecyclerView = null;
    target.viewContainer = null;
    target.stickerView = null;
    target.progressContainer = null;
    target.progressTextView = null;
    target.gifView = null;

    // Removing the listeners stops these views from holding the anonymous classes, and through
    // them the activity, after unbind.
    topBackContainerView.setOnClickListener(null);
    topBackContainerView = null;
    topOkContainerView.setOnClickListener(null);
    topOkContainerView = null;
  }
}
