/*
 * Binds the views of an inflated layout into a CutSpiralActivity's fields and wires their clicks
 * to the activity's handler methods. The constructor looks up each view by resource id and checks
 * its type. For every clickable view it also keeps a private reference so the listener can be
 * detached later. unbind clears the activity's fields, removes every listener and then drops its
 * own references. It is meant to run once after construction, because a second call finds the
 * activity reference already null and throws.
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

/**
 * Implements Unbinder so the owning activity can release all bindings through one unbind call.
 */
public class CutSpiralActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. Null afterwards, which is how unbind detects that it
   * already ran.
   */
  private CutSpiralActivity activity;

  /**
   * Each View below is kept only so unbind can remove its click listener. For the method-only
   * bindings from delectDialogCancelBtn onward, the target has no field of its own, so these
   * references are the only way to reach those views again.
   */
  private View backDialogView;
  private View spiralBtnView;
  private View topOkContainerView;
  private View topOkContainerButtonView;
  private View dripBtnView;
  private View cutBtnView;
  private View filterBtnView;
  private View stickerBtnView;
  private View textBtnView;
  private View delectDialogCancelBtnView;
  private View delectDialogOkBtnView;
  private View effectBackContainerView;
  private View effectOkContainerView;
  private View topBackContainerView;
  private View tipDialogOkBtnView;
  private View tipDialogCancelBtnView;
  private View backDialogOkBtnView;
  private View backDialogCancelBtnView;

  /**
   * source is the root view to search. The quoted description strings go into the error that
   * findRequiredView and castView raise when an id is missing or has the wrong type. So a layout
   * change that drops or retypes a view fails here at bind time, not later in the activity.
   */
  public CutSpiralActivity_ViewBinding(CutSpiralActivity target, View source) {
    this.activity = target;

    // Reused for each view that needs both a field assignment and a listener, so the view is
    // looked up only once per id.
    View view;
    target.cutspiralcontainer = Utils.findRequiredViewAsType(source, R.id.cutspiralcontainer, "field 'cutspiralcontainer'", RelativeLayout.class);
    target.srcImgView = Utils.findRequiredViewAsType(source, R.id.srcImgView, "field 'srcImgView'", NoRecycleImageView.class);
    target.outputImgView = Utils.findRequiredViewAsType(source, R.id.outputImgView, "field 'outputImgView'", NoRecycleImageView.class);
    target.bgImgView = Utils.findRequiredViewAsType(source, R.id.bgImgView, "field 'bgImgView'", NoRecycleImageView.class);
    target.effectTab = Utils.findRequiredViewAsType(source, R.id.effect_tab, "field 'effectTab'", RecyclerView.class);
    target.effectRecyclerView = Utils.findRequiredViewAsType(source, R.id.effectRecyclerView, "field 'effectRecyclerView'", RecyclerView.class);
    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.viewContainer, "field 'viewContainer'", CardView.class);
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.stickerView, "field 'stickerView'", StickerView.class);
    // Bound as a plain View with no type check, unlike the typed lookups around it.
    target.progressContainer = Utils.findRequiredView(source, R.id.progressContainer, "field 'progressContainer'");
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progressTextView, "field 'progressTextView'", TextView.class);
    target.gifView = Utils.findRequiredViewAsType(source, R.id.gifView, "field 'gifView'", GifView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", FrameLayout.class);
    target.the_novice_prompt = Utils.findRequiredView(source, R.id.the_novice_prompt, "field 'the_novice_prompt'");
    target.the_novice_prompt2 = Utils.findRequiredView(source, R.id.the_novice_prompt2, "field 'the_novice_prompt2'");
    target.bottomTextView = Utils.findRequiredViewAsType(source, R.id.bottomTextView, "field 'bottomTextView'", TextView.class);
    target.bottomBtnContainer = Utils.findRequiredViewAsType(source, R.id.bottomBtnContainer, "field 'bottomBtnContainer'", RadioGroup.class);
    target.tipDialog = Utils.findRequiredView(source, R.id.tipDialog, "field 'tipDialog'");
    // The dialog's root view is itself clickable and forwards to onBackDialogClicked. Its OK and
    // Cancel buttons get separate handlers further down.
    view = Utils.findRequiredView(source, R.id.backDialog, "field 'backDialog' and method 'onBackDialogClicked'");
    target.backDialog = view;
    backDialogView = view;
    // DebouncingOnClickListener ignores a repeated click until the current one has been
    // dispatched. This guards handlers such as share or save from running twice on a fast double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackDialogClicked();
      }
    });
    target.delect_stickersDialog = Utils.findRequiredView(source, R.id.delect_stickersDialog, "field 'delect_stickersDialog'");
    target.textEditView = Utils.findRequiredViewAsType(source, R.id.textEditView, "field 'textEditView'", TextEditView.class);
    // The view is found untyped first, then checked with castView, so one lookup serves both the
    // listener and the typed RadioButton field.
    view = Utils.findRequiredView(source, R.id.spiralBtn, "field 'spiralBtn_radioButton' and method 'onEffectBtnClicked'");
    target.spiralBtn_radioButton = Utils.castView(view, R.id.spiralBtn, "field 'spiralBtn_radioButton'", RadioButton.class);
    spiralBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEffectBtnClicked();
      }
    });
    // Both the container and the button inside it call onShareClicked. Either one triggers the
    // same action, and each needs its own stored reference for unbind.
    view = Utils.findRequiredView(source, R.id.top_ok_container, "field 'top_ok_container' and method 'onShareClicked'");
    target.top_ok_container = Utils.castView(view, R.id.top_ok_container, "field 'top_ok_container'", RelativeLayout.class);
    topOkContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_ok_container_button, "field 'top_ok_container_button' and method 'onShareClicked'");
    target.top_ok_container_button = Utils.castView(view, R.id.top_ok_container_button, "field 'top_ok_container_button'", LinearLayout.class);
    topOkContainerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClicked();
      }
    });
    // These three children of the OK container are bound as fields only. No listener is attached
    // to them here.
    target.top_ok_container_icon = Utils.findRequiredViewAsType(source, R.id.top_ok_container_icon, "field 'top_ok_container_icon'", ImageView.class);
    target.top_ok_container_text = Utils.findRequiredViewAsType(source, R.id.top_ok_container_text, "field 'top_ok_container_text'", TextView.class);
    target.top_ok_container_img = Utils.findRequiredViewAsType(source, R.id.top_ok_container_img, "field 'top_ok_container_img'", ImageView.class);
    target.top_save_cut_container = Utils.findRequiredViewAsType(source, R.id.top_save_cut_container, "field 'top_save_cut_container'", FrameLayout.class);
    target.the_save_dialog = Utils.findRequiredView(source, R.id.the_save_dialog, "field 'the_save_dialog'");
    target.save_dialog_seekbar = Utils.findRequiredViewAsType(source, R.id.save_dialog_seekbar, "field 'save_dialog_seekbar'", SeekBar.class);
    target.save_dialog_text = Utils.findRequiredViewAsType(source, R.id.save_dialog_text, "field 'save_dialog_text'", TextView.class);
    target.cmpBtn = Utils.findRequiredView(source, R.id.cmpBtn, "field 'cmpBtn'");
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    // The drip, cut, filter, sticker and text buttons repeat the spiralBtn steps (find, cast,
    // store, listen), each with its own handler.
    view = Utils.findRequiredView(source, R.id.dripBtn, "field 'dripBtn' and method 'onDripBtnClicked'");
    target.dripBtn = Utils.castView(view, R.id.dripBtn, "field 'dripBtn'", RadioButton.class);
    dripBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDripBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cutBtn, "field 'cutBtn' and method 'onCutBtnClicked'");
    target.cutBtn = Utils.castView(view, R.id.cutBtn, "field 'cutBtn'", RadioButton.class);
    cutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCutBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.filterBtn, "field 'filterBtn' and method 'onFilterBtnClicked'");
    target.filterBtn = Utils.castView(view, R.id.filterBtn, "field 'filterBtn'", RadioButton.class);
    filterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.stickerBtn, "field 'stickerBtn' and method 'onStickerBtnClicked'");
    target.stickerBtn = Utils.castView(view, R.id.stickerBtn, "field 'stickerBtn'", RadioButton.class);
    stickerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStickerBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.textBtn, "field 'textBtn' and method 'onTextBtnClicked'");
    target.textBtn = Utils.castView(view, R.id.textBtn, "field 'textBtn'", RadioButton.class);
    textBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextBtnClicked();
      }
    });
    // From here on, the bindings are method-only. No target field is set, and only the listener
    // and the private reference exist.
    view = Utils.findRequiredView(source, R.id.delectDialogCancelBtn, "method 'delectStickerNo'");
    delectDialogCancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delectStickerNo();
      }
    });
    // The resource id is delectDialogOkTextView even though the private field name says Btn. A
    // layout rename must update the id used here.
    view = Utils.findRequiredView(source, R.id.delectDialogOkTextView, "method 'delectStickerYes'");
    delectDialogOkBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delectStickerYes();
      }
    });
    // The back and OK containers of the effect panel both call onEffectCloseBtnClicked, so cancel
    // and confirm share one close path in the activity.
    view = Utils.findRequiredView(source, R.id.effect_back_container, "method 'onEffectCloseBtnClicked'");
    effectBackContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEffectCloseBtnClicked();
      }
    });
    // Same handler as effect_back_container. Any difference between confirm and cancel has to be
    // decided inside onEffectCloseBtnClicked.
    view = Utils.findRequiredView(source, R.id.effect_ok_container, "method 'onEffectCloseBtnClicked'");
    effectOkContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEffectCloseBtnClicked();
      }
    });
    // The title bar's back container forwards to onBackImpl, not to onBackDialogClicked.
    view = Utils.findRequiredView(source, R.id.top_back_container, "method 'onBackImpl'");
    topBackContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackImpl();
      }
    });
    view = Utils.findRequiredView(source, R.id.tipDialogOkBtn, "method 'onTipDialogOkBtnClicked'");
    tipDialogOkBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTipDialogOkBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tipDialogCancelBtn, "method 'onTipDialogCancelBtnClicked'");
    tipDialogCancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTipDialogCancelBtnClicked();
      }
    });
    // The back dialog's OK and Cancel buttons have their own handlers, separate from the click on
    // the dialog root bound earlier.
    view = Utils.findRequiredView(source, R.id.backDialogOkBtn, "method 'onBackDialogOkBtnClicked'");
    backDialogOkBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackDialogOkBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.backDialogCancelBtn, "method 'onBackDialogCancelBtnClicked'");
    backDialogCancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackDialogCancelBtnClicked();
      }
    });
  }

  /**
   * Must be called at most once and only after the constructor has finished, since it dereferences
   * every stored View without null checks.
   */
  @Override
  public void unbind() {
    CutSpiralActivity target = this.activity;
    // A second call lands here because activity was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so a repeat call fails at the check above rather than partway
    // through the teardown.
    this.activity = null;

    // Nulls every field that the constructor set on the target. Afterwards, the activity's fields
    // no longer point into the view hierarchy.
    target.cutspiralcontainer = null;
    target.srcImgView = null;
    target.outputImgView = null;
    target.bgImgView = null;
    target.effectTab = null;
    target.effectRecyclerView = null;
    target.viewContainer = null;
    target.stickerView = null;
    target.progressContainer = null;
    target.progressTextView = null;
    target.gifView = null;
    target.bottomBar = null;
    target.the_novice_prompt = null;
    target.the_novice_prompt2 = null;
    target.bottomTextView = null;
    target.bottomBtnContainer = null;
    target.tipDialog = null;
    target.backDialog = null;
    target.delect_stickersDialog = null;
    target.textEditView = null;
    target.spiralBtn_radioButton = null;
    target.top_ok_container = null;
    target.top_ok_container_button = null;
    target.top_ok_container_icon = null;
    target.top_ok_container_text = null;
    target.top_ok_container_img = null;
    target.top_save_cut_container = null;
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

    // Each anonymous listener captured the target activity. Removing it before dropping the View
    // reference stops a view that outlives the activity from keeping that activity reachable
    // through its click listener.
    backDialogView.setOnClickListener(null);
    backDialogView = null;
    spiralBtnView.setOnClickListener(null);
    spiralBtnView = null;
    topOkContainerView.setOnClickListener(null);
    topOkContainerView = null;
    topOkContainerButtonView.setOnClickListener(null);
    topOkContainerButtonView = null;
    dripBtnView.setOnClickListener(null);
    dripBtnView = null;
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
    delectDialogOkBtnView.setOnClickListener(null);
    delectDialogOkBtnView = null;
    effectBackContainerView.setOnClickListener(null);
    effectBackContainerView = null;
    effectOkContainerView.setOnClickListener(null);
    effectOkContainerView = null;
    topBackContainerView.setOnClickListener(null);
    topBackContainerView = null;
    tipDialogOkBtnView.setOnClickListener(null);
    tipDialogOkBtnView = null;
    tipDialogCancelBtnView.setOnClickListener(null);
    tipDialogCancelBtnView = null;
    backDialogOkBtnView.setOnClickListener(null);
    backDialogOkBtnView = null;
    backDialogCancelBtnView.setOnClickListener(null);
    backDialogCancelBtnView = null;
  }
}
