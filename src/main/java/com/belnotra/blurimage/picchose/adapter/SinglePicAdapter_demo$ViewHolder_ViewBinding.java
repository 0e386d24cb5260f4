/*
 * Binds the single picture view of a SinglePicAdapter_demo cell into its ViewHolder by id, and
 * nulls it on unbind. A second unbind throws IllegalStateException, because the first call clears
 * the target.
 */
package com.belnotra.blurimage.picchose.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotra.blurimage.R;

public class SinglePicAdapter_demo$ViewHolder_ViewBinding implements Unbinder {
  private SinglePicAdapter_demo.ViewHolder target;

  public SinglePicAdapter_demo$ViewHolder_ViewBinding(SinglePicAdapter_demo.ViewHolder target,
      View source) {
    this.target = target;

    target.mItemSinglePicIv = Utils.findRequiredViewAsType(source, R.id.item_single_pic_iv, "field 'mItemSinglePicIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SinglePicAdapter_demo.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemSinglePicIv = null;
  }
}
