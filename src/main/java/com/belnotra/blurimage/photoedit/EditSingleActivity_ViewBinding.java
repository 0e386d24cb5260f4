/*
 * Binds the views of an EditSingleActivity layout into the activity's fields and wires button
 * clicks to its handler methods, and undoes both on unbind. The constructor looks each view up by
 * id in source; a missing view or one of the wrong type throws at once, naming the field or method
 * in the message. Views that carry a click listener are also kept in this class's own fields,
 * since unbind needs them to remove the listeners. unbind may run once: it clears the activity's
 * fields first, then detaches and drops each listener.
 */
package com.belnotra.blurimage.photoedit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cunoraz.gifview.library.GifView;
import com.belnotra.blurimage.R;
import com.belnotra.blurimage.effect.manual.NoRecycleImageView;
import com.belnotra.blurimage.stickerview.StickerView;
import com.belnotra.blurimage.text.TextEditView;
import com.belnotra.blurimage.views.CustomImageView;

public class EditSingleActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private EditSingleActivity target;

  /**
   * References to each view that received a click listener, kept here so unbind can remove the
   * listener even for views the activity holds no field for.
   */
  private View viewBackDialog;

  private View viewTopOkContainer;

  private View viewTopOkContainerButton;

  private View viewCmpBtn;

  private View viewTipDialogOkBtn;

  private View viewTipDialogCancelBtn;

  private View viewTopBackContainer;

  private View viewDelectDialogCancelBtn;

  private View viewDelectDialogOkTextView;

  private View viewBackDialogOkBtn;

  private View viewBackDialogCancelBtn;

  /**
   * Every lookup searches source while results are written into target's fields, so source must
   * contain every id listed below.
   */
  public EditSingleActivity_ViewBinding(final EditSingleActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text is used only in that error.
    target.cutspiralcontainer = Utils.findRequiredViewAsType(source, R.id.edit_sing_relative, "field 'cutspiralcontainer'", RelativeLayout.class);
    // The radio buttons below only fill fields; no listener is attached to them here.
    target.mEditOneCustomImg = Utils.findRequiredViewAsType(source, R.id.edit_one_custom_img, "field 'mEditOneCustomImg'", CustomImageView.class);
    target.mEditOneRbRatio = Utils.findRequiredViewAsType(source, R.id.edit_one_rb_ratio, "field 'mEditOneRbRatio'", RadioButton.class);
    target.mEditOneRbFit = Utils.findRequiredViewAsType(source, R.id.edit_one_rb_fit, "field 'mEditOneRbFit'", RadioButton.class);
    target.mEditOneRbBlur = Utils.findRequiredViewAsType(source, R.id.edit_one_rb_blur, "field 'mEditOneRbBlur'", RadioButton.class);
    target.mEditOneRbShadow = Utils.findRequiredViewAsType(source, R.id.edit_one_rb_shadow, "field 'mEditOneRbShadow'", RadioButton.class);
    target.mEditOneRbBg = Utils.findRequiredViewAsType(source, R.id.edit_one_rb_bg, "field 'mEditOneRbBg'", RadioButton.class);
    target.mEditOneRbFilter = Utils.findRequiredViewAsType(source, R.id.edit_one_rb_filter, "field 'mEditOneRbFilter'", RadioButton.class);
    target.mEditOneRbText = Utils.findRequiredViewAsType(source, R.id.edit_one_rb_text, "field 'mEditOneRbText'", RadioButton.class);
    target.mEditOneRbSticker = Utils.findRequiredViewAsType(source, R.id.edit_one_rb_sticker, "field 'mEditOneRbSticker'", RadioButton.class);
    target.mEditOneEditor = Utils.findRequiredViewAsType(source, R.id.edit_one_rb_editor, "field 'mEditOneEditor'", RadioButton.class);
    target.mEditOneAdjust = Utils.findRequiredViewAsType(source, R.id.edit_one_rb_adjust, "field 'mEditOneAdjust'", RadioButton.class);
    target.spiralBtn = Utils.findRequiredViewAsType(source, R.id.spiralBtn, "field 'spiralBtn'", RadioButton.class);
    target.mEditOneRg = Utils.findRequiredViewAsType(source, R.id.edit_one_rg, "field 'mEditOneRg'", RadioGroup.class);
    target.mEditOneFlBottom = Utils.findRequiredViewAsType(source, R.id.edit_one_fl_bottom, "field 'mEditOneFlBottom'", FrameLayout.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", FrameLayout.class);
    target.mEditOneRgLine = Utils.findRequiredViewAsType(source, R.id.edit_one_rg_line, "field 'mEditOneRgLine'", TextView.class);
    target.mEditOneRlImgRoot = Utils.findRequiredViewAsType(source, R.id.edit_one_rl_img_root, "field 'mEditOneRlImgRoot'", RelativeLayout.class);
    target.mStickerView = Utils.findRequiredViewAsType(source, R.id.stickerView, "field 'mStickerView'", StickerView.class);
    // findRequiredView checks presence only, so scrollview and the other plain View fields get no
    // type check.
    target.scrollview = Utils.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    // One lookup serves both the field and the click binding, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.backDialog, "field 'backDialog' and method 'onBackDialogClicked'");
    target.backDialog = view;
    // Stored so unbind can clear the listener set next.
    viewBackDialog = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackDialogClicked();
      }
    });
    // Dialog and prompt containers are bound without type checks or listeners.
    target.delect_stickersDialog = Utils.findRequiredView(source, R.id.delect_stickersDialog, "field 'delect_stickersDialog'");
    target.the_novice_prompt = Utils.findRequiredView(source, R.id.the_novice_prompt, "field 'the_novice_prompt'");
    target.textEditView = Utils.findRequiredViewAsType(source, R.id.textEditView, "field 'textEditView'", TextEditView.class);
    // Both recycler views are bound as fields only; no adapter or layout manager is set here.
    target.effectTab = Utils.findRequiredViewAsType(source, R.id.effect_tab, "field 'effectTab'", RecyclerView.class);
    target.effectRecyclerView = Utils.findRequiredViewAsType(source, R.id.effectRecyclerView, "field 'effectRecyclerView'", RecyclerView.class);
    // Looked up as a plain view first, then castView checks its type before assigning it.
    view = Utils.findRequiredView(source, R.id.top_ok_container, "field 'top_ok_container' and method 'onViewClicked1'");
    target.top_ok_container = Utils.castView(view, R.id.top_ok_container, "field 'top_ok_container'", RelativeLayout.class);
    viewTopOkContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked1();
      }
    });
    // The container and its inner button both call onViewClicked1, so a tap on either leads to the
    // same handler.
    view = Utils.findRequiredView(source, R.id.top_ok_container_button, "field 'top_ok_container_button' and method 'onViewClicked1'");
    target.top_ok_container_button = Utils.castView(view, R.id.top_ok_container_button, "field 'top_ok_container_button'", LinearLayout.class);
    viewTopOkContainerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked1();
      }
    });
    // The icon, text and image inside the ok container get fields of their own, apart from the
    // container's click binding.
    target.top_ok_container_icon = Utils.findRequiredViewAsType(source, R.id.top_ok_container_icon, "field 'top_ok_container_icon'", ImageView.class);
    target.top_ok_container_text = Utils.findRequiredViewAsType(source, R.id.top_ok_container_text, "field 'top_ok_container_text'", TextView.class);
    target.top_ok_container_img = Utils.findRequiredViewAsType(source, R.id.top_ok_container_img, "field 'top_ok_container_img'", ImageView.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    // cmpBtn is stored as a plain View on the activity yet still gets the cmpBtnOnclick listener.
    view = Utils.findRequiredView(source, R.id.cmpBtn, "field 'cmpBtn' and method 'cmpBtnOnclick'");
    target.cmpBtn = view;
    viewCmpBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cmpBtnOnclick();
      }
    });
    target.the_novice_prompt2 = Utils.findRequiredView(source, R.id.the_novice_prompt2, "field 'the_novice_prompt2'");
    target.progressContainer = Utils.findRequiredView(source, R.id.progressContainer, "field 'progressContainer'");
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progressTextView, "field 'progressTextView'", TextView.class);
    target.gifView = Utils.findRequiredViewAsType(source, R.id.gifView, "field 'gifView'", GifView.class);
    target.tipDialog = Utils.findRequiredView(source, R.id.tipDialog, "field 'tipDialog'");
    // These image views must be the project's NoRecycleImageView type, so a plain ImageView at
    // these ids fails the type check.
    target.top_save_cut_container = Utils.findRequiredViewAsType(source, R.id.top_save_cut_container, "field 'top_save_cut_container'", FrameLayout.class);
    target.srcImgView = Utils.findRequiredViewAsType(source, R.id.srcImgView, "field 'srcImgView'", NoRecycleImageView.class);
    target.outputImgView = Utils.findRequiredViewAsType(source, R.id.outputImgView, "field 'outputImgView'", NoRecycleImageView.class);
    target.bgImgView = Utils.findRequiredViewAsType(source, R.id.bgImgView, "field 'bgImgView'", NoRecycleImageView.class);
    target.the_save_dialog = Utils.findRequiredView(source, R.id.the_save_dialog, "field 'the_save_dialog'");
    target.save_dialog_seekbar = Utils.findRequiredViewAsType(source, R.id.save_dialog_seekbar, "field 'save_dialog_seekbar'", SeekBar.class);
    target.save_dialog_text = Utils.findRequiredViewAsType(source, R.id.save_dialog_text, "field 'save_dialog_text'", TextView.class);
    target.cmpImage = Utils.findRequiredViewAsType(source, R.id.cmpImage, "field 'cmpImage'", ImageView.class);
    // From here the views are bound for clicks only; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.tipDialogOkBtn, "method 'onTipDialogOkBtnClicked'");
    viewTipDialogOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipDialogOkBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tipDialogCancelBtn, "method 'onTipDialogCancelBtnClicked'");
    viewTipDialogCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipDialogCancelBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_back_container, "method 'onViewClicked'");
    viewTopBackContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only this handler receives the clicked view; the others take no argument.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delectDialogCancelBtn, "method 'delectStickerNo'");
    viewDelectDialogCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delectStickerNo();
      }
    });
    view = Utils.findRequiredView(source, R.id.delectDialogOkTextView, "method 'delectStickerYes'");
    viewDelectDialogOkTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delectStickerYes();
      }
    });
    // backDialogOkBtn and backDialogCancelBtn have their own handlers, apart from the backDialog
    // view's onBackDialogClicked.
    view = Utils.findRequiredView(source, R.id.backDialogOkBtn, "method 'onBackDialogOkBtnClicked'");
    viewBackDialogOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackDialogOkBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.backDialogCancelBtn, "method 'onBackDialogCancelBtnClicked'");
    viewBackDialogCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackDialogCancelBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read and cleared before any field is touched, so a second call fails with
    // IllegalStateException instead of running twice.
    EditSingleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the layout; any later use of these
    // fields in the activity sees null.
    target.cutspiralcontainer = null;
    target.mEditOneCustomImg = null;
    target.mEditOneRbRatio = null;
    target.mEditOneRbFit = null;
    target.mEditOneRbBlur = null;
    target.mEditOneRbShadow = null;
    target.mEditOneRbBg = null;
    target.mEditOneRbFilter = null;
    target.mEditOneRbText = null;
    target.mEditOneRbSticker = null;
    target.mEditOneEditor = null;
    target.mEditOneAdjust = null;
    target.spiralBtn = null;
    target.mEditOneRg = null;
    target.mEditOneFlBottom = null;
    target.bottomBar = null;
    target.mEditOneRgLine = null;
    target.mEditOneRlImgRoot = null;
    target.mStickerView = null;
    target.scrollview = null;
    target.backDialog = null;
    target.delect_stickersDialog = null;
    target.the_novice_prompt = null;
    target.textEditView = null;
    target.effectTab = null;
    target.effectRecyclerView = null;
    target.top_ok_container = null;
    target.top_ok_container_button = null;
    target.top_ok_container_icon = null;
    target.top_ok_container_text = null;
    target.top_ok_container_img = null;
    target.ll_title_bar = null;
    target.cmpBtn = null;
    target.the_novice_prompt2 = null;
    target.progressContainer = null;
    target.progressTextView = null;
    target.gifView = null;
    target.tipDialog = null;
    target.top_save_cut_container = null;
    target.srcImgView = null;
    target.outputImgView = null;
    target.bgImgView = null;
    target.the_save_dialog = null;
    target.save_dialog_seekbar = null;
    target.save_dialog_text = null;
    target.cmpImage = null;

    // Listeners are removed as well as references dropped, because each anonymous listener holds
    // the activity, and a view outliving the binding would keep it reachable.
    viewBackDialog.setOnClickListener(null);
    viewBackDialog = null;
    // Each of these view fields was set in the constructor, so after one successful bind none is
    // null when unbind runs.
    viewTopOkContainer.setOnClickListener(null);
    viewTopOkContainer = null;
    viewTopOkContainerButton.setOnClickListener(null);
    viewTopOkContainerButton = null;
    viewCmpBtn.setOnClickListener(null);
    viewCmpBtn = null;
    viewTipDialogOkBtn.setOnClickListener(null);
    viewTipDialogOkBtn = null;
    viewTipDialogCancelBtn.setOnClickListener(null);
    viewTipDialogCancelBtn = null;
    viewTopBackContainer.setOnClickListener(null);
    viewTopBackContainer = null;
    viewDelectDialogCancelBtn.setOnClickListener(null);
    viewDelectDialogCancelBtn = null;
    viewDelectDialogOkTextView.setOnClickListener(null);
    viewDelectDialogOkTextView = null;
    viewBackDialogOkBtn.setOnClickListener(null);
    viewBackDialogOkBtn = null;
    viewBackDialogCancelBtn.setOnClickListener(null);
    viewBackDialogCancelBtn = null;
  }
}
