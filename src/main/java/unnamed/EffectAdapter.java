/*
 * RecyclerView adapter that shows the EffectManager singleton's effects as tiles with spacing
 * fitted to the screen width. Selection is kept in two places: selectedPosition and selectedHolder
 * in the adapter, and the selected flag on each EffectItem. selectItem rewrites every flag and
 * rebinds all tiles, while a tap on a tile's image switches masks in place. Both paths report to
 * OnEffectSelectListener. Binding reads each item's download state to show either a progress ring
 * or a not-downloaded icon.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.effect.cut.CutEffectActivity;
import com.belnotra.blurimage.utils.SimpleRoundProgress;

import java.io.File;

public class EffectAdapter extends RecyclerView.Adapter {
    /**
     * -1 means nothing is selected; it matches no adapter position.
     */
    private int selectedPosition = -1;
    /**
     * Pixel spacing; the constructor always replaces this default with its computed value.
     */
    private int itemMargin = 16;
    private int initialSelection = -1;
    /**
     * Captured once in the constructor. Because EffectManager.getInstance can later swap in a new
     * singleton, this adapter keeps showing the list it got here.
     */
    EffectManager effectManager;

    Context context;
    OnEffectSelectListener listener;

    private boolean loading = false;
    public int getSelectedPosition() {
        return selectedPosition;
    }

    private boolean enabled = true;

    public EffectAdapter(CutEffectActivity activity) {
        context = activity;
        effectManager = EffectManager.getInstance();

        int margin = DensityUtil2.dip2px(activity, 10.0F);
        int itemWidth = DensityUtil2.dip2px(activity, 80.0F);
        int minMargin = DensityUtil2.dip2px(activity, 4.0F);
        int fullWidth = DensityUtil2.getScreenWidth(activity);
        // Counts the whole tiles that fit with the 10dp default gap; leftWidth is the total width
        // of itemCount+1 such gaps.
        int itemCount = fullWidth / (itemWidth + margin);
        int leftWidth = (itemCount + 1) * margin;
        // The default gap is kept only if the partly visible tile at the edge would show 30–70% of
        // its width. At density 1 with a width of 400, itemCount is 4 and the range is 394–450, so
        // the gap stays 10.
        if (fullWidth < (itemCount + 0.3F) * itemWidth + leftWidth
                || fullWidth > (itemCount + 0.7F) * itemWidth + leftWidth) {
            // Otherwise the gap is chosen so that exactly itemCount+0.5 tiles fit. At width 360
            // this gives (360−360)/5 = 0, which is below 4, so the fallback fits 3.5 tiles in 4
            // gaps: (360−280)/4 = 20.
            int spacing = (int) ((fullWidth - (itemCount + 0.5F) * itemWidth) / (itemCount + 1.0F));
            if (spacing < minMargin) {
                spacing = (int) ((fullWidth - (0.5F + (itemCount - 1)) * itemWidth)
                        / (-1 + itemCount + 1.0F));
            }
            margin = spacing;
        }
        itemMargin = margin;
    }


    public void setOnSelectListener(final OnEffectSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Clears every item's flag and then marks pos. The flag is set only when a listener is
     * registered. An out-of-range pos gets null from getEffect, and the listener then receives
     * null with that pos.
     */
    public void selectItem(int pos) {
        selectedPosition = pos;
        EffectItem effect = effectManager.getEffect(pos);
        for (int i = 0; i < effectManager.getCount(); i++) {
            EffectItem other = effectManager.getEffect(i);
            other.setSelected(false);
        }
        if (effect != null && listener != null) {
            effect.setSelected(true);
            listener.onEffectSelected(effect, pos, effectManager);
            // A full rebind redraws each mask from the flags and lets onBindViewHolder point
            // selectedHolder at the newly selected tile.
            notifyDataSetChanged();
        } else {
            if (listener != null) {
                listener.onEffectSelected(null, pos, effectManager);
            }
            notifyDataSetChanged();
        }
    }

    public EffectViewHolder selectedHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.effect_drip_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EffectViewHolder itemHolder = (EffectViewHolder) holder;
        // Holders are recycled, so the marker is hidden first and then shown again only for
        // position 0.
        itemHolder.random.setVisibility(View.INVISIBLE);
        // 第一个item显示Random标记
        if (position == 0){
            itemHolder.random.setVisibility(View.VISIBLE);
        }

        // Remembered so that the tap handler can hide this tile's mask directly later.
        if (position == selectedPosition) {
            selectedHolder = itemHolder;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemHolder.itemView
                .getLayoutParams();
        if (layoutParams == null) {
            // A fresh params object is created when the view has none: width WRAP_CONTENT, height
            // MATCH_PARENT.
            layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (position == 0) {
            // The outer edges get a full itemMargin and inner sides get half, so two neighbours
            // sit one itemMargin apart.
            layoutParams.leftMargin = itemMargin;
            layoutParams.rightMargin = itemMargin / 2;
        } else if (position == getItemCount() - 1) {
            layoutParams.leftMargin = itemMargin / 2;
            layoutParams.rightMargin = itemMargin;
        } else {
            layoutParams.leftMargin = itemMargin / 2;
            layoutParams.rightMargin = itemMargin / 2;
        }
        itemHolder.itemView.setLayoutParams(layoutParams);

        // Margins are applied before these early returns, so even an unbound tile keeps correct
        // spacing.
        if (effectManager == null) {
            return;
        }

        EffectItem effect = effectManager.getEffect(position);

        if (effect == null) {
            return;
        }

        // 位置大于12且素材文件不存在时显示未下载图标
        if (!(new File(effect.getBackPath()).exists()) && position > 12) {
            // Only positions past 12 whose back file is missing show this icon.
            itemHolder.notDownloadIcon.setVisibility(View.VISIBLE);
        } else {
            itemHolder.notDownloadIcon.setVisibility(View.GONE);
        }
        if (effect.isSelected()) {
            itemHolder.mask.setVisibility(View.VISIBLE);
        } else {
            itemHolder.mask.setVisibility(View.GONE);
        }

        if (effect.isDownloading()) {
            itemHolder.progress.setVisibility(View.VISIBLE);
            // This runs after the not-downloaded check, so a download in progress always hides
            // that icon.
            itemHolder.notDownloadIcon.setVisibility(View.GONE);
            itemHolder.progress.setProgress(effect.getProgress());
        } else {
            itemHolder.progress.setVisibility(View.GONE);
        }

        // The image tag caches the last loaded icon path. Rebinding the same item skips the
        // reload, and a recycled holder with a different path reloads. An empty iconAsset leaves
        // the image untouched.
        if (!TextUtils.isEmpty(effect.iconAsset) && !effect.iconAsset.equals(itemHolder.image.getTag())) {
            itemHolder.image.setTag(effect.iconAsset);
            ImageLoader.loadAltFigureImage(effect.iconAsset, itemHolder.image);
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 when there is no manager.
        return effectManager != null ? effectManager.getCount() : 0;
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView mask;
        ImageView  random;
        public SimpleRoundProgress progress;
        ImageView notDownloadIcon;

        public EffectViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.imgView);
            mask = (ImageView) itemView.findViewById(R.id.maskImgView);
            random = (ImageView) itemView.findViewById(R.id.randomImgView);
            progress = (SimpleRoundProgress) itemView.findViewById(R.id.srp_stroke);
            notDownloadIcon = (ImageView) itemView.findViewById(R.id.icon_not_download);
            // Switches the mask directly without notifyDataSetChanged and updates the items'
            // selected flags as selectItem does.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1). getEffect then
                    // returns null, and selectedPosition becomes -1 while the listener still
                    // fires.
                    int position = getAdapterPosition();
                    EffectItem effect = effectManager.getEffect(position);
                    for (int i = 0; i < effectManager.getCount(); i++) {
                        effectManager.getEffect(i).setSelected(false);
                    }
                    if (effect != null) {
                        effect.setSelected(true);
                    }
                    if (selectedHolder != null) {
                        selectedHolder.mask.setVisibility(View.INVISIBLE);
                    }
                    selectedHolder = EffectViewHolder.this;
                    selectedHolder.mask.setVisibility(View.VISIBLE);
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onEffectSelected(effect, position, effectManager);
                    }
                }
            });
        }
    }

    public interface OnEffectSelectListener {
        /**
         * effect is null when position lies outside the manager's list.
         */
        void onEffectSelected(EffectItem effect, int position, EffectManager effectManager);
    }

}
