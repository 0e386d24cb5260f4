/*
 * Binds the materials held in SpiralMaterialCache into a horizontal list, using one padding value
 * that the constructor works out from the screen width. For each row, onBindViewHolder decides
 * three things: the download icon from whether the item's back file exists, the mask from the
 * item's own selected flag, and the progress ring from isDownloaded and getLevel. It loads the
 * icon only when the icon differs from the holder's tag. selectItem rewrites every item's selected
 * flag and rebinds all rows, while a tap moves the mask between holders and leaves the flags
 * alone.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.utils.SimpleRoundProgress;

import java.io.File;

/**
 * Adapter for spiral materials from the shared SpiralMaterialCache. Each item can show a download icon, a
 * progress ring and a selection mask.
 */
public class SpiralMaterialAdapter extends RecyclerView.Adapter {

    Context context;
    SpiralMaterialCache dataSource;

    /**
     * Written by selectItem and by taps. onBindViewHolder uses it only to point selectedHolder at
     * the holder bound to that position, not to draw the mask.
     */
    private int selectedPosition = -1;
    private int padding = 16;
    private int pendingPosition = -1;
    private boolean animationDone = false;
    private boolean enabled = true;


    OnDownloadSelectedListener listener;
    DownloadViewHolder selectedHolder;

    public SpiralMaterialAdapter(Context context) {
        this.context = context;

        dataSource = SpiralMaterialCache.getInstance();

        // Initialize responsive padding based on screen width
        int basePadding = DensityUtil2.dpToPx(context, 10f);
        int minThumbSize = DensityUtil2.dpToPx(context, 80f);
        int minPadding = DensityUtil2.dpToPx(context, 4f);

        int screenWidth = DensityUtil2.getScreenWidth(context);
        int availableWidth = screenWidth;
        // Screen width divided by one thumbnail plus one base gap, rounded down. For example, this
        // is 1080 / 270 = 4 when dpToPx gives 240 and 30.
        int estimatedItemsPerRow = (int) (availableWidth / (minThumbSize + basePadding));

        // Check if we need to adjust padding for better aesthetics
        float totalSpacing = (estimatedItemsPerRow + 1) * basePadding;
        float remainingSpace = availableWidth - totalSpacing;
        float minItemWidth = minThumbSize;
        float threshold = 0.3f;

        // Adjusts the padding only when the leftover width falls outside n + 0.3 to n + 0.7
        // thumbnail widths. Otherwise the 10 dp base padding stays.
        if ((remainingSpace < minItemWidth * (estimatedItemsPerRow + threshold)) ||
                (remainingSpace > minItemWidth * (estimatedItemsPerRow + 1 - threshold))) {

            float finalSpace = availableWidth - ((estimatedItemsPerRow + 0.5f) * minItemWidth);
            basePadding = (int) (finalSpace / (estimatedItemsPerRow + 1));

            // Avoid overly small margins
            if (basePadding < minPadding) {
                float adjustedThreshold = 0.5f;
                finalSpace = availableWidth - ((estimatedItemsPerRow - 1 + adjustedThreshold) * minItemWidth);
                // Fallback for a padding under 4 dp: it sizes for one thumbnail fewer and divides
                // by n gaps. In the 1080 px example the first try gives 0, and this gives (1080 -
                // 840) / 4 = 60 px.
                basePadding = (int) (finalSpace / (estimatedItemsPerRow - 1 + 1));
            }
        }

        padding = basePadding;
    }

    public void setListener(OnDownloadSelectedListener listener) {
        this.listener = listener;
    }

    public void selectItem(int position) {
        // Clears the flag on every item before setting it on the target, so only the target keeps
        // it.
        this.selectedPosition = position;

        for (int i = 0; i < dataSource.getCount(); i++) {
            SpiralMaterialItem other = dataSource.getItem(i);
            if (other != null) {
                other.setSelected(false);
            }
        }

        SpiralMaterialItem material = dataSource.getItem(position);
        if (material != null) {
            material.setSelected(true);
        }

        // The listener, when set, always receives the looked-up item, or null when getItem finds
        // none. Every path ends in a full rebind, so the masks follow the new flags.
        if (material != null && listener != null) {
            listener.onItemSelected(material,position,dataSource);
            notifyDataSetChanged();
        }
        else {
            if (listener != null) {
                listener.onItemSelected(null,position,dataSource);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spiral_recycler_item, parent, false);

        return new DownloadViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;

        // The random badge is always hidden in this adapter.
        downloadViewHolder.randomView.setVisibility(View.INVISIBLE);

        if (selectedPosition == position) {
            selectedHolder = downloadViewHolder;
        }

        ViewGroup.LayoutParams itemParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (itemParams == null) {
            itemParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Apply margins based on position - first item gets larger left margin, last item gets larger right margin
        if (position == 0) {
            ((RecyclerView.LayoutParams) itemParams).leftMargin = padding;
            ((RecyclerView.LayoutParams) itemParams).rightMargin = padding/2;
        } else if (position == getItemCount() - 1) {
            ((RecyclerView.LayoutParams) itemParams).leftMargin = padding/2;
            ((RecyclerView.LayoutParams) itemParams).rightMargin = padding;
        } else {
            ((RecyclerView.LayoutParams) itemParams).leftMargin = padding/2;
            ((RecyclerView.LayoutParams) itemParams).rightMargin = padding/2;
        }

        // Margins follow the first, middle and last rule used by the effect list. A 60 px padding
        // gives 60 px at both outer edges and 30 + 30 px between neighbours.
        holder.itemView.setLayoutParams(itemParams);

        if (dataSource != null) {
            SpiralMaterialItem item = dataSource.getItem(position);
            if (item != null) {

                // Position 0 never shows the download icon. Any other item shows it while its back
                // file is missing on disk.
                File file = new File(item.getBack());
                if (!file.exists()&&position!=0){
                    downloadViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }else {
                    downloadViewHolder.downloadIcon.setVisibility(View.GONE);
                }

                if (item.isSelected()) {
                    downloadViewHolder.maskView.setVisibility(View.VISIBLE);
                }
                else {
                    downloadViewHolder.maskView.setVisibility(View.GONE);
                }
                // This check runs after the one above and overrides it: when isDownloaded is true,
                // the icon is hidden and the ring shows the item's level.
                if (item.isDownloaded()){
                    downloadViewHolder.progressView.setVisibility(View.VISIBLE);
                    downloadViewHolder.downloadIcon.setVisibility(View.GONE);
                    downloadViewHolder.progressView.setProgress(item.getLevel());
                }else {
                    downloadViewHolder.progressView.setVisibility(View.GONE);
                }
                String iconPath = "file:///android_asset/" + item.icon;

                // The tag records which icon the holder already shows, so a rebind of the same
                // item skips reloading it.
                if (!item.icon.equals(downloadViewHolder.imageView.getTag())) {
                    // New image URL - needs loading
                    downloadViewHolder.imageView.setTag(item.icon);
                    ImageLoader.loadFigureImage(item.icon, downloadViewHolder.imageView);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (dataSource != null) {
            return dataSource.getCount();
        }

        return 0;
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView maskView;
        SimpleRoundProgress progressView;
        ImageView randomView;
        ImageView downloadIcon;

        public DownloadViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imgView);
            maskView = (ImageView) itemView.findViewById(R.id.maskImgView);
            randomView = (ImageView) itemView.findViewById(R.id.randomImgView);
            progressView = (SimpleRoundProgress)itemView.findViewById(R.id.srp_stroke);
            downloadIcon = (ImageView)itemView.findViewById(R.id.icon_not_download);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap moves the visible mask directly and records the position, but it does
                    // not change any item's selected flag. A later rebind therefore draws the mask
                    // from the flags again.
                    final int position = getAdapterPosition();
                    final SpiralMaterialItem item = dataSource.getItem(position);

                    if (selectedHolder != null) {
                        // Clear selection state
                        selectedHolder.maskView.setVisibility(View.INVISIBLE);
                    }

                    selectedHolder = DownloadViewHolder.this;
                    selectedHolder.maskView.setVisibility(View.VISIBLE);

                    selectedPosition = position;
                    if (listener != null) {
                        listener.onItemSelected(item, position,dataSource);
                    }
                }
            });
        }
    }

    /**
     * Receives the tapped or selected material together with the SpiralMaterialCache it came from.
     */
    public interface OnDownloadSelectedListener {
        public void onItemSelected(SpiralMaterialItem item, int position,SpiralMaterialCache spiralConf);
    }
}
