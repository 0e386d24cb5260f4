/*
 * Wires the MainActivityBak start image to its layout. The constructor looks up the required view,
 * stores it in the activity's field and sends debounced clicks to onViewClicked. unbind reverses
 * this exactly once.
 */
package com.belnotra.blurimage.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnotra.blurimage.R;

public class MainActivityBak_ViewBinding implements Unbinder {
  private MainActivityBak target;

  private View viewMainIvStart;

  public MainActivityBak_ViewBinding(final MainActivityBak target, View source) {
    this.target = target;

    // findRequiredView throws if main_iv_start is missing from source, and the description string
    // names the field and method in that error.
    View view = Utils.findRequiredView(source, R.id.main_iv_start, "field 'mMainIvStart' and method 'onViewClicked'");
    target.mMainIvStart = Utils.castView(view, R.id.main_iv_start, "field 'mMainIvStart'", ImageView.class);
    viewMainIvStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivityBak target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainIvStart = null;

    viewMainIvStart.setOnClickListener(null);
    viewMainIvStart = null;
  }
}
