/*
 * Binds the ViewHolder's mItemRatioIv to the ImageView with id item_ratio_iv, and ButterKnife
 * throws when that view is absent or not an ImageView. unbind clears both the field and the
 * target, so calling it a second time throws IllegalStateException.
 */
package com.belnotra.blurimage.photoedit.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotra.blurimage.R;

public class RatioBottomAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RatioBottomAdapter.ViewHolder target;

  public RatioBottomAdapter$ViewHolder_ViewBinding(RatioBottomAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mItemRatioIv = Utils.findRequiredViewAsType(source, R.id.item_ratio_iv, "field 'mItemRatioIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    RatioBottomAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemRatioIv = null;
  }
}
