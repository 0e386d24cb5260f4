/*
 * Binds the views of a SinglePicChoseActivity layout into the activity's fields and routes their
 * clicks to it, then releases both on unbind. The constructor looks up each required view by id
 * under the source view and casts it to the field's type. For the five clickable views, it also
 * keeps the view in a private field and installs a debouncing listener that calls
 * target.onViewClicked. unbind may run once: it nulls the activity's fields, detaches the five
 * listeners, and any later call throws IllegalStateException.
 */
package com.belnotra.blurimage.picchose.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnotra.blurimage.R;

public class SinglePicChoseActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null here means the bindings were already cleared.
   */
  private SinglePicChoseActivity target;

  /**
   * Clickable views are kept here as well as in the activity, because unbind nulls the activity's
   * fields first and still needs these views to detach their listeners.
   */
  private View barIvBackView;

  private View barTvTitleView;

  private View barIvDownView;

  private View singleChoseIvPicView;

  private View singleChoseIvTakeView;

  public SinglePicChoseActivity_ViewBinding(final SinglePicChoseActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view, so the same View instance ends up both in the
    // activity field and in the matching private field.
    View view;
    // The description string only feeds the error raised when the id is not found under source,
    // naming the field and the method that depend on it.
    view = Utils.findRequiredView(source, R.id.bar_iv_back, "field 'mBarIvBack' and method 'onViewClicked'");
    target.mBarIvBack = Utils.castView(view, R.id.bar_iv_back, "field 'mBarIvBack'", ImageView.class);
    barIvBackView = view;
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread, so a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through, so one onViewClicked handler serves all five
        // clickable views.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bar_tv_title, "field 'mBarTvTitle' and method 'onViewClicked'");
    target.mBarTvTitle = Utils.castView(view, R.id.bar_tv_title, "field 'mBarTvTitle'", TextView.class);
    barTvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bar_iv_down, "field 'mBarIvDown' and method 'onViewClicked'");
    target.mBarIvDown = Utils.castView(view, R.id.bar_iv_down, "field 'mBarIvDown'", ImageView.class);
    barIvDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click method use findRequiredViewAsType, which does lookup and cast in one
    // call; they get no private field because no listener has to be removed later.
    target.mSingleChoseGrid = Utils.findRequiredViewAsType(source, R.id.single_chose_grid, "field 'mSingleChoseGrid'", GridView.class);
    target.mSingleChoseGrid_demo = Utils.findRequiredViewAsType(source, R.id.single_chose_grid_demo, "field 'mSingleChoseGrid_demo'", GridView.class);
    view = Utils.findRequiredView(source, R.id.single_chose_iv_pic, "field 'mSingleChoseIvPic' and method 'onViewClicked'");
    target.mSingleChoseIvPic = Utils.castView(view, R.id.single_chose_iv_pic, "field 'mSingleChoseIvPic'", ImageView.class);
    singleChoseIvPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.single_chose_iv_take, "field 'mSingleChoseIvTake' and method 'onViewClicked'");
    target.mSingleChoseIvTake = Utils.castView(view, R.id.single_chose_iv_take, "field 'mSingleChoseIvTake'", ImageView.class);
    singleChoseIvTakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSingleChosePopAnchor = Utils.findRequiredViewAsType(source, R.id.single_chose_pop_anchor, "field 'mSingleChosePopAnchor'", TextView.class);
    target.promptTextView = Utils.findRequiredViewAsType(source, R.id.promptTextView, "field 'promptTextView'", TextView.class);
    target.mSingChoseRecycler = Utils.findRequiredViewAsType(source, R.id.single_chose_recycler, "field 'mSingChoseRecycler'", RecyclerView.class);
    target.ll_title_bar_pic = Utils.findRequiredViewAsType(source, R.id.ll_title_bar_pic, "field 'll_title_bar_pic'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the activity's fields can still be nulled
    // through it.
    SinglePicChoseActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBarIvBack = null;
    target.mBarTvTitle = null;
    target.mBarIvDown = null;
    target.mSingleChoseGrid = null;
    target.mSingleChoseGrid_demo = null;
    target.mSingleChoseIvPic = null;
    target.mSingleChoseIvTake = null;
    target.mSingleChosePopAnchor = null;
    target.promptTextView = null;
    target.mSingChoseRecycler = null;
    target.ll_title_bar_pic = null;

    // Each listener is removed and the view reference dropped, so neither this binding nor the
    // views keep the activity reachable.
    barIvBackView.setOnClickListener(null);
    barIvBackView = null;
    barTvTitleView.setOnClickListener(null);
    barTvTitleView = null;
    barIvDownView.setOnClickListener(null);
    barIvDownView = null;
    singleChoseIvPicView.setOnClickListener(null);
    singleChoseIvPicView = null;
    singleChoseIvTakeView.setOnClickListener(null);
    singleChoseIvTakeView = null;
  }
}
