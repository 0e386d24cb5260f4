/*
 * Binds the image view and the two text views of a SingleAllPicAdapter row into its ViewHolder by
 * id under the row view, and nulls them again on unbind. A missing id fails during construction.
 * unbind works only once, because the target is cleared on the first call and a second call throws
 * IllegalStateException.
 */
package com.belnotra.blurimage.picchose.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnotra.blurimage.R;

public class SingleAllPicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SingleAllPicAdapter.ViewHolder target;

  public SingleAllPicAdapter$ViewHolder_ViewBinding(SingleAllPicAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup also casts, so an id that resolves to a view of the wrong type fails here rather
    // than at first use.
    target.mItemSingleAllIv = Utils.findRequiredViewAsType(source, R.id.item_single_all_iv, "field 'mItemSingleAllIv'", ImageView.class);
    target.mItemSingleAllTvTitle = Utils.findRequiredViewAsType(source, R.id.item_single_all_tv_title, "field 'mItemSingleAllTvTitle'", TextView.class);
    target.mItemSingleAllTvSize = Utils.findRequiredViewAsType(source, R.id.item_single_all_tv_size, "field 'mItemSingleAllTvSize'", TextView.class);
  }

  @Override
  public void unbind() {
    SingleAllPicAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemSingleAllIv = null;
    target.mItemSingleAllTvTitle = null;
    target.mItemSingleAllTvSize = null;
  }
}
