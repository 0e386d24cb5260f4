/*
 * Attaches ShareDrinkActivity's views and click handling. The constructor looks up each view id in
 * the source view, checks its type and stores it in the matching activity field. For the eight
 * clickable views it also installs a debouncing listener that forwards to onViewClicked and keeps
 * the view so the listener can be removed later. unbind reverses all of this once, nulling the
 * fields and listeners, and throws if it is called again.
 */
package com.belnotra.blurimage.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnotra.blurimage.R;

public class ShareDrinkActivity_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind. A null value marks the bindings as already released.
   */
  private ShareDrinkActivity target;

  /**
   * The eight view fields hold the clickable views only, so unbind can detach their listeners
   * after the activity fields are cleared.
   */
  private View viewBarIvBack;

  private View viewShareTvInstagram;

  private View viewShareIvSmall;

  private View viewShareTvFacebook;

  private View viewShareLlBig;

  private View viewShareTvMore;

  private View viewShareTvTwitter;

  private View viewBarIvRight;

  @UiThread
  public ShareDrinkActivity_ViewBinding(final ShareDrinkActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception thrown when the id is missing from the
    // layout or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.bar_iv_back, "field 'mBarIvBack' and method 'onViewClicked'");
    target.mBarIvBack = Utils.castView(view, R.id.bar_iv_back, "field 'mBarIvBack'", ImageView.class);
    viewBarIvBack = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, so a double
    // tap shares or navigates only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without click handling are only looked up and cast.
    target.mBarTvTitle = Utils.findRequiredViewAsType(source, R.id.bar_tv_title, "field 'mBarTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bar_iv_right, "field 'mBarIvRight' and method 'onViewClicked'");
    target.mBarIvRight = Utils.castView(view, R.id.bar_iv_right, "field 'mBarIvRight'", ImageView.class);
    viewBarIvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mBarLlRoot = Utils.findRequiredViewAsType(source, R.id.bar_ll_root, "field 'mBarLlRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.share_iv_small, "field 'mShareIvSmall' and method 'onViewClicked'");
    target.mShareIvSmall = Utils.castView(view, R.id.share_iv_small, "field 'mShareIvSmall'", ImageView.class);
    viewShareIvSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mShareIvBig = Utils.findRequiredViewAsType(source, R.id.share_iv_big, "field 'mShareIvBig'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.share_ll_big, "field 'mShareLlBig' and method 'onViewClicked'");
    target.mShareLlBig = Utils.castView(view, R.id.share_ll_big, "field 'mShareLlBig'", LinearLayout.class);
    viewShareLlBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_tv_instagram, "field 'mShareTvInstagram' and method 'onViewClicked'");
    target.mShareTvInstagram = Utils.castView(view, R.id.share_tv_instagram, "field 'mShareTvInstagram'", TextView.class);
    viewShareTvInstagram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_tv_facebook, "field 'mShareTvFacebook' and method 'onViewClicked'");
    target.mShareTvFacebook = Utils.castView(view, R.id.share_tv_facebook, "field 'mShareTvFacebook'", TextView.class);
    viewShareTvFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_tv_twitter, "field 'mShareTvTeitter' and method 'onViewClicked'");
    target.mShareTvTeitter = Utils.castView(view, R.id.share_tv_twitter, "field 'mShareTvTeitter'", TextView.class);
    viewShareTvTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_tv_more, "field 'mShareTvMore' and method 'onViewClicked'");
    target.mShareTvMore = Utils.castView(view, R.id.share_tv_more, "field 'mShareTvMore'", TextView.class);
    viewShareTvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDrinkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBarIvBack = null;
    target.mBarTvTitle = null;
    target.mBarIvRight = null;
    target.mBarLlRoot = null;
    target.mShareIvSmall = null;
    target.mShareIvBig = null;
    target.mShareLlBig = null;
    target.mShareTvInstagram = null;
    target.mShareTvFacebook = null;
    target.mShareTvTeitter = null;
    target.mShareTvMore = null;
    target.ll_title_bar = null;

    // These view references must still be set here. Each listener is detached so no click can
    // reach the activity after unbinding.
    viewBarIvBack.setOnClickListener(null);
    viewBarIvBack = null;
    viewBarIvRight.setOnClickListener(null);
    viewBarIvRight = null;
    viewShareIvSmall.setOnClickListener(null);
    viewShareIvSmall = null;
    viewShareLlBig.setOnClickListener(null);
    viewShareLlBig = null;
    viewShareTvInstagram.setOnClickListener(null);
    viewShareTvInstagram = null;
    viewShareTvFacebook.setOnClickListener(null);
    viewShareTvFacebook = null;
    viewShareTvTwitter.setOnClickListener(null);
    viewShareTvTwitter = null;
    viewShareTvMore.setOnClickListener(null);
    viewShareTvMore = null;
  }
}
