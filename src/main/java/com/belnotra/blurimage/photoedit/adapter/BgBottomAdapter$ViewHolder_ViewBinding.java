/*
 * Binds the ViewHolder's mItemBgIv to the ImageView with id item_bg_iv in the row view.
 * ButterKnife throws if that view is absent or of another type. unbind nulls both the field and
 * the stored target, so a second unbind throws IllegalStateException.
 */
package com.belnotra.blurimage.photoedit.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotra.blurimage.R;

public class BgBottomAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BgBottomAdapter.ViewHolder target;

  public BgBottomAdapter$ViewHolder_ViewBinding(BgBottomAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mItemBgIv = Utils.findRequiredViewAsType(source, R.id.item_bg_iv, "field 'mItemBgIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    BgBottomAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemBgIv = null;
  }
}
