/*
 * Connects MainActivity to its layout. The constructor looks up three views into the activity's
 * fields and puts debounced click listeners on six buttons, each forwarding to one activity
 * handler. Each button view is also kept in a private field so that unbind can detach its listener
 * later. unbind may run only once after construction, and after it the activity's bound fields are
 * null.
 */
package com.belnotra.blurimage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnotra.blurimage.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Button views are held here only so unbind can remove their listeners; the activity gets no
   * reference to them from this class.
   */
  private View viewSingleBtn;

  private View viewEditBtn;

  private View viewCameraBtn;

  private View viewSpiralBtn;

  private View viewTipDialogOkBtn;

  private View viewTipDialogCancelBtn;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // backDialog is bound as a plain View with no cast. The next two lookups cast to ImageView and
    // LinearLayout and throw if the found view has another type.
    target.backDialog = Utils.findRequiredView(source, R.id.backDialog, "field 'backDialog'");
    target.is_new_img = Utils.findRequiredViewAsType(source, R.id.is_new_img, "field 'is_new_img'", ImageView.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    // One local is reused for every button, so each value is copied to its own field before the
    // local is reassigned; otherwise unbind could reach only the last button.
    View view;
    view = Utils.findRequiredView(source, R.id.singleBtn, "method 'onViewClicked'");
    viewSingleBtn = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // has been posted. The gate is shared by all such listeners, so quick taps on two different
    // buttons can drop the second.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.editBtn, "method 'onEditBtnClicked'");
    viewEditBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cameraBtn, "method 'onCameraBtnClicked'");
    viewCameraBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.spiralBtn, "method 'onSpiralBtnClicked'");
    viewSpiralBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpiralBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tipDialogOkBtn, "method 'onBackDialogOkBtnClicked'");
    viewTipDialogOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackDialogOkBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tipDialogCancelBtn, "method 'onBackDialogCancelBtnClicked'");
    viewTipDialogCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackDialogCancelBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views, so any later use of them in
    // the activity sees null.
    target.backDialog = null;
    target.is_new_img = null;
    target.ll_title_bar = null;

    // Each listener is an anonymous class that captured the activity, so removing it stops the
    // button from keeping the activity reachable.
    viewSingleBtn.setOnClickListener(null);
    viewSingleBtn = null;
    viewEditBtn.setOnClickListener(null);
    viewEditBtn = null;
    viewCameraBtn.setOnClickListener(null);
    viewCameraBtn = null;
    viewSpiralBtn.setOnClickListener(null);
    viewSpiralBtn = null;
    viewTipDialogOkBtn.setOnClickListener(null);
    viewTipDialogOkBtn = null;
    viewTipDialogCancelBtn.setOnClickListener(null);
    viewTipDialogCancelBtn = null;
  }
}
