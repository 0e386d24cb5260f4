/*
 * Ties CutEffectActivity's view fields and click handlers to views looked up by id under one
 * layout root, and releases them all in unbind. The constructor resolves each required view with a
 * type check, and throws at once if an id is missing or a view has the wrong class. Views that
 * also react to taps get a debouncing click listener that forwards to a no-argument method on the
 * activity. The same handler can serve more than one view: two share views route to
 * onShareClicked, and the two effect-panel containers route to onEffectCloseBtnClicked. Every view
 * with a listener is held in a private field here, so that unbind can detach each listener. A
 * second unbind call throws.
 */
package com.belnotra.blurimage.effect.cut;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cunoraz.gifview.library.GifView;
import com.belnotra.blurimage.R;
import com.belnotra.blurimage.effect.manual.NoRecycleImageView;
import com.belnotra.blurimage.stickerview.StickerView;
import com.belnotra.blurimage.text.TextEditView;

public class CutEffectActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is non-null from construction until unbind, and a null value makes a
   * second unbind fail.
   */
  private CutEffectActivity target;

  /**
   * This field and the sixteen like it below hold only views that got a click listener, and each
   * exists so unbind can set that listener back to null.
   */
  private View backDialogView;

  private View effectBtnView;

  private View topOkContainerView;

  private View topOkContainerButtonView;

  private View cutBtnView;

  private View filterBtnView;

  private View stickerBtnView;

  private View textBtnView;

  private View delectDialogCancelBtnView;

  private View delectDialogOkTextViewView;

  private View effectBackContainerView;

  private View effectOkContainerView;

  private View topBackContainerView;

  private View tipDialogOkBtnView;

  private View tipDialogCancelBtnView;

  private View backDialogOkBtnView;

  private View backDialogCancelBtnView;

  public CutEffectActivity_ViewBinding(final CutEffectActivity target, View source) {
    this.target = target;

    // These three image views must be NoRecycleImageView instances in the layout; a plain
    // ImageView at these ids makes the type check throw.
    target.srcImgView = Utils.findRequiredViewAsType(source, R.id.srcImgView, "field 'srcImgView'", NoRecycleImageView.class);
    target.outputImgView = Utils.findRequiredViewAsType(source, R.id.outputImgView, "field 'outputImgView'", NoRecycleImageView.class);
    target.bgImgView = Utils.findRequiredViewAsType(source, R.id.bgImgView, "field 'bgImgView'", NoRecycleImageView.class);
    target.effectRecyclerView_tab = Utils.findRequiredViewAsType(source, R.id.effectRecyclerView_tab, "field 'effectRecyclerView_tab'", RecyclerView.class);
    target.effectRecyclerView = Utils.findRequiredViewAsType(source, R.id.effectRecyclerView, "field 'effectRecyclerView'", RecyclerView.class);
    // The container must be a CardView here; a layout that uses another class at this id fails the
    // binding.
    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.viewContainer, "field 'viewContainer'", CardView.class);
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.stickerView, "field 'stickerView'", StickerView.class);
    // These prompt views and the progress container are bound as plain View, so no cast is applied
    // to them.
    target.the_novice_prompt = Utils.findRequiredView(source, R.id.the_novice_prompt, "field 'the_novice_prompt'");
    target.the_novice_prompt2 = Utils.findRequiredView(source, R.id.the_novice_prompt2, "field 'the_novice_prompt2'");
    target.progressContainer = Utils.findRequiredView(source, R.id.progressContainer, "field 'progressContainer'");
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progressTextView, "field 'progressTextView'", TextView.class);
    target.gifView = Utils.findRequiredViewAsType(source, R.id.gifView, "field 'gifView'", GifView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", CardView.class);
    target.bottomTextView = Utils.findRequiredViewAsType(source, R.id.bottomTextView, "field 'bottomTextView'", TextView.class);
    target.bottomBtnContainer = Utils.findRequiredViewAsType(source, R.id.bottomBtnContainer, "field 'bottomBtnContainer'", RadioGroup.class);
    target.tipDialog = Utils.findRequiredView(source, R.id.tipDialog, "field 'tipDialog'");
    View view;
    // A view that is both a field and a click target is found once; the description names the
    // field and the method so that either use appears in a lookup error.
    view = Utils.findRequiredView(source, R.id.backDialog, "field 'backDialog' and method 'onBackDialogClicked'");
    // The same object is stored in the target field and in backDialogView, and unbind clears both
    // references.
    target.backDialog = view;
    backDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackDialogClicked();
      }
    });
    target.delect_stickersDialog = Utils.findRequiredView(source, R.id.delect_stickersDialog, "field 'delect_stickersDialog'");
    target.textEditView = Utils.findRequiredViewAsType(source, R.id.textEditView, "field 'textEditView'", TextEditView.class);
    target.cutEffectContainer = Utils.findRequiredViewAsType(source, R.id.cutEffectContainer, "field 'cutEffectContainer'", RelativeLayout.class);
    target.top_save_cut_container = Utils.findRequiredViewAsType(source, R.id.top_save_cut_container, "field 'top_save_cut_container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.effectBtn, "field 'effectBtn_radiobutton' and method 'onEffectBtnClicked'");
    // castView reuses the view found on the line above instead of searching again, and throws if
    // it is not a RadioButton.
    target.effectBtn_radiobutton = Utils.castView(view, R.id.effectBtn, "field 'effectBtn_radiobutton'", RadioButton.class);
    effectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEffectBtnClicked();
      }
    });
    // Two different views both forward to onShareClicked, each with its own listener instance, so
    // tapping either one triggers the same share action.
    view = Utils.findRequiredView(source, R.id.top_ok_container, "field 'top_ok_container' and method 'onShareClicked'");
    target.top_ok_container = Utils.castView(view, R.id.top_ok_container, "field 'top_ok_container'", RelativeLayout.class);
    topOkContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_ok_container_button, "field 'top_ok_container_button' and method 'onShareClicked'");
    target.top_ok_container_button = Utils.castView(view, R.id.top_ok_container_button, "field 'top_ok_container_button'", LinearLayout.class);
    topOkContainerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    target.top_ok_container_icon = Utils.findRequiredViewAsType(source, R.id.top_ok_container_icon, "field 'top_ok_container_icon'", ImageView.class);
    target.top_ok_container_text = Utils.findRequiredViewAsType(source, R.id.top_ok_container_text, "field 'top_ok_container_text'", TextView.class);
    target.top_ok_container_img = Utils.findRequiredViewAsType(source, R.id.top_ok_container_img, "field 'top_ok_container_img'", ImageView.class);
    target.main_canvas = Utils.findRequiredViewAsType(source, R.id.main_canvas, "field 'main_canvas'", FrameLayout.class);
    target.the_save_dialog = Utils.findRequiredView(source, R.id.the_save_dialog, "field 'the_save_dialog'");
    target.save_dialog_seekbar = Utils.findRequiredViewAsType(source, R.id.save_dialog_seekbar, "field 'save_dialog_seekbar'", SeekBar.class);
    target.save_dialog_text = Utils.findRequiredViewAsType(source, R.id.save_dialog_text, "field 'save_dialog_text'", TextView.class);
    // cmpBtn and dripBtn are bound as fields but get no listener here, so any handling of them has
    // to be set up by the activity itself.
    target.cmpBtn = Utils.findRequiredView(source, R.id.cmpBtn, "field 'cmpBtn'");
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.dripBtn = Utils.findRequiredViewAsType(source, R.id.dripBtn, "field 'dripBtn'", RadioButton.class);
    // Each bottom-bar radio button is both stored in a field and given a listener; the click calls
    // the handler, while checked-state changes are left to the RadioButton and its RadioGroup.
    view = Utils.findRequiredView(source, R.id.cutBtn, "field 'cutBtn' and method 'onCutBtnClicked'");
    target.cutBtn = Utils.castView(view, R.id.cutBtn, "field 'cutBtn'", RadioButton.class);
    cutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCutBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.filterBtn, "field 'filterBtn' and method 'onFilterBtnClicked'");
    target.filterBtn = Utils.castView(view, R.id.filterBtn, "field 'filterBtn'", RadioButton.class);
    filterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.stickerBtn, "field 'stickerBtn' and method 'onStickerBtnClicked'");
    target.stickerBtn = Utils.castView(view, R.id.stickerBtn, "field 'stickerBtn'", RadioButton.class);
    stickerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStickerBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.textBtn, "field 'textBtn' and method 'onTextBtnClicked'");
    target.textBtn = Utils.castView(view, R.id.textBtn, "field 'textBtn'", RadioButton.class);
    textBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextBtnClicked();
      }
    });
    // The two delete-dialog buttons have no field on the target; only their listeners are set, and
    // the views are kept here for unbind.
    view = Utils.findRequiredView(source, R.id.delectDialogCancelBtn, "method 'delectStickerNo'");
    delectDialogCancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delectStickerNo();
      }
    });
    view = Utils.findRequiredView(source, R.id.delectDialogOkTextView, "method 'delectStickerYes'");
    delectDialogOkTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delectStickerYes();
      }
    });
    // The back and ok containers of the effect panel call the same method, so either tap closes
    // the panel in the same way.
    view = Utils.findRequiredView(source, R.id.effect_back_container, "method 'onEffectCloseBtnClicked'");
    effectBackContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEffectCloseBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.effect_ok_container, "method 'onEffectCloseBtnClicked'");
    effectOkContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEffectCloseBtnClicked();
      }
    });
    // This top-bar back container is bound only for its click, which calls onBackImpl, the same
    // handler the backup activity's binding uses.
    view = Utils.findRequiredView(source, R.id.top_back_container, "method 'onBackImpl'");
    topBackContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackImpl();
      }
    });
    view = Utils.findRequiredView(source, R.id.tipDialogOkBtn, "method 'onTipDialogOkBtnClicked'");
    tipDialogOkBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipDialogOkBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tipDialogCancelBtn, "method 'onTipDialogCancelBtnClicked'");
    tipDialogCancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipDialogCancelBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.backDialogOkBtn, "method 'onBackDialogOkBtnClicked'");
    backDialogOkBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackDialogOkBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.backDialogCancelBtn, "method 'onBackDialogCancelBtnClicked'");
    backDialogCancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackDialogCancelBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the assignments below still
    // reach the activity's fields.
    CutEffectActivity target = this.target;
    // This guard makes unbind callable only once per binding, and a repeated call fails loudly
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view field is nulled so the activity no longer refers to the views after unbind; a
    // handler that runs later and reads one of these fields gets null.
    target.srcImgView = null;
    target.outputImgView = null;
    target.bgImgView = null;
    target.effectRecyclerView_tab = null;
    target.effectRecyclerView = null;
    target.viewContainer = null;
    target.stickerView = null;
    target.the_novice_prompt = null;
    target.the_novice_prompt2 = null;
    target.progressContainer = null;
    target.progressTextView = null;
    target.gifView = null;
    target.bottomBar = null;
    target.bottomTextView = null;
    target.bottomBtnContainer = null;
    target.tipDialog = null;
    // backDialog is cleared here as a field, and its listener is removed further down through
    // backDialogView.
    target.backDialog = null;
    target.delect_stickersDialog = null;
    target.textEditView = null;
    target.cutEffectContainer = null;
    target.top_save_cut_container = null;
    target.effectBtn_radiobutton = null;
    target.top_ok_container = null;
    target.top_ok_container_button = null;
    target.top_ok_container_icon = null;
    target.top_ok_container_text = null;
    target.top_ok_container_img = null;
    target.main_canvas = null;
    target.the_save_dialog = null;
    target.save_dialog_seekbar = null;
    target.save_dialog_text = null;
    target.cmpBtn = null;
    target.ll_title_bar = null;
    target.dripBtn = null;
    target.cutBtn = null;
    target.filterBtn = null;
    target.stickerBtn = null;
    target.textBtn = null;

    // The listeners are removed before the held references are dropped, since each listener
    // captures the activity and would keep it reachable through the view.
    backDialogView.setOnClickListener(null);
    backDialogView = null;
    effectBtnView.setOnClickListener(null);
    effectBtnView = null;
    topOkContainerView.setOnClickListener(null);
    topOkContainerView = null;
    topOkContainerButtonView.setOnClickListener(null);
    topOkContainerButtonView = null;
    cutBtnView.setOnClickListener(null);
    cutBtnView = null;
    filterBtnView.setOnClickListener(null);
    filterBtnView = null;
    stickerBtnView.setOnClickListener(null);
    stickerBtnView = null;
    textBtnView.setOnClickListener(null);
    textBtnView = null;
    delectDialogCancelBtnView.setOnClickListener(null);
    delectDialogCancelBtnView = null;
    delectDialogOkTextViewView.setOnClickListener(null);
    delectDialogOkTextViewView = null;
    effectBackContainerView.setOnClickListener(null);
    effectBackContainerView = null;
    effectOkContainerView.setOnClickListener(null);
    effectOkContainerView = null;
    // This view has a listener but no target field, so it is cleared only here.
    topBackContainerView.setOnClickListener(null);
    topBackContainerView = null;
    tipDialogOkBtnView.setOnClickListener(null);
    tipDialogOkBtnView = null;
    tipDialogCancelBtnView.setOnClickListener(null);
    tipDialogCancelBtnView = null;
    backDialogOkBtnView.setOnClickListener(null);
    backDialogOkBtnView = null;
    // backDialogCancelBtn is the last listener set in the constructor, and it is also the last one
    // removed here.
    backDialogCancelBtnView.setOnClickListener(null);
    backDialogCancelBtnView = null;
  }
}
