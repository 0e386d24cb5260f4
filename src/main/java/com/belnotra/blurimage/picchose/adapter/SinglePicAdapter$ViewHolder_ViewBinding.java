/*
 * Binds the picture view and the label of a SinglePicAdapter cell into its ViewHolder by id under
 * the cell view, and nulls them on unbind. A missing or mistyped view fails during construction. A
 * second unbind throws IllegalStateException, because the first call clears the target.
 */
package com.belnotra.blurimage.picchose.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotra.blurimage.R;

public class SinglePicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SinglePicAdapter.ViewHolder target;

  public SinglePicAdapter$ViewHolder_ViewBinding(SinglePicAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mItemSinglePicIv = Utils.findRequiredViewAsType(source, R.id.item_single_pic_iv, "field 'mItemSinglePicIv'", ImageView.class);
    target.mItemTv = Utils.findRequiredViewAsType(source, R.id.item_single_pic_tv, "field 'mItemTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SinglePicAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemSinglePicIv = null;
    target.mItemTv = null;
  }
}
