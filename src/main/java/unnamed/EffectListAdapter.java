/*
 * Horizontal list adapter that shows effect thumbnails from an EffectList chosen at construction,
 * either SpiralEffectRepository or BuiltinEffectManager. The constructor derives one item margin
 * from the screen width, and onBindViewHolder applies it, loads each thumbnail from the app
 * assets, shows the mask for selectedPosition and slides items in once. Selection comes either
 * from selectItem, which rebinds every row, or from a tap, which moves the mask straight between
 * holders. Both paths share selectedPosition and selectedHolder and report the EffectInfo to the
 * listener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.R;

public class EffectListAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Set when position 0 is chosen in non-spiral mode. A tap clears it whenever an earlier holder
     * was selected.
     */
    boolean firstSelected = false;
    EffectList dataSource;
    private int selectedPosition = -1;
    private int thumbWidth = 64;
    private int thumbHeight = 64;
    private int itemMargin = 16;
    private int edgeMargin = 5;

    OnEffectSelectedListener listener;
    /**
     * Holder that currently shows the mask, so the next selection can hide it without a full
     * rebind.
     */
    EffectListAdapter.EffectViewHolder selectedHolder;
    /**
     * Highest position animated so far. Only positions beyond it slide in, so scrolling back does
     * not replay the animation.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Becomes true when the first slide-in ends, after which no later bind animates.
     */
    private boolean animationDone = false;
    private boolean staggerEnabled = true;

    private boolean isSpiral = false;

    public EffectListAdapter(Context context, boolean isSpiral) {
        this.context = context;
        this.isSpiral = isSpiral;

        if (isSpiral) {
            dataSource = SpiralEffectRepository.getInstance();
        }
        else {
            dataSource = BuiltinEffectManager.getInstance();
        }

        edgeMargin = DensityUtil2.dpToPx(context, 5f);

        // Initialize responsive margins based on screen width
        int defaultMargin = DensityUtil2.dpToPx(context, 10f);
        int minThumbSize = DensityUtil2.dpToPx(context, 80f);
        int minMargin = DensityUtil2.dpToPx(context, 4f);

        int screenWidth = DensityUtil2.getScreenWidth(context);
        itemMargin = defaultMargin;
        int availableWidth = screenWidth;
        // Integer division. With a 1080 px screen and dpToPx giving 240 for 80 dp and 30 for 10
        // dp, this is 1080 / 270 = 4.
        int estimatedItemsPerRow = availableWidth / (minThumbSize + defaultMargin);

        // Check if we need to adjust margins for better aesthetics
        float spaceBetweenItems = (estimatedItemsPerRow + 1) * defaultMargin;
        float remainingSpace = availableWidth - spaceBetweenItems;
        float preferredItemWidth = minThumbSize;
        float idealWidthFactor = 0.3f;

        // Recomputes the margin when the width left after n + 1 base gaps is under n + 0.3 or over
        // n + 0.7 thumbnail widths, where n is the estimate. In the example, 1080 - 5 × 30 = 930
        // is below 240 × 4.3 = 1032. The first formula then gives (1080 - 4.5 × 240) / 5 = 0 px,
        // which is under the 12 px minimum, so the fallback spreads 1080 - 3.5 × 240 = 240 px over
        // 4 gaps for a 60 px margin.
        if ((remainingSpace < preferredItemWidth * (estimatedItemsPerRow + idealWidthFactor)) ||
                (remainingSpace > preferredItemWidth * (estimatedItemsPerRow + 1 - idealWidthFactor))) {

            float optimalSpaceBetweenItems = availableWidth -
                    ((estimatedItemsPerRow + 0.5f) * preferredItemWidth);
            defaultMargin = (int) (optimalSpaceBetweenItems / (estimatedItemsPerRow + 1));

            // Avoid overly small margins
            if (defaultMargin < minMargin) {
                float adjustedFactor = 0.5f;
                optimalSpaceBetweenItems = availableWidth - ((estimatedItemsPerRow - 1 + adjustedFactor) * preferredItemWidth);
                // The divisor equals estimatedItemsPerRow, so this fallback sizes for one
                // thumbnail fewer and one gap fewer than the first formula.
                defaultMargin = (int) (optimalSpaceBetweenItems / (estimatedItemsPerRow - 1 + 1));
            }
        }

        itemMargin = defaultMargin;
    }

    public void setListener(OnEffectSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Every path rebinds all rows. The listener, when set, always receives getEffect's result for
     * the position, which may be null.
     */
    public void selectItem(int position) {
        this.selectedPosition = position;
        if (!isSpiral && this.selectedPosition == 0) {
            firstSelected = true;
        }

        EffectInfo effectInfo = dataSource.getEffect(position);
        if (effectInfo != null && listener != null) {
            listener.onItemSelected(effectInfo, position);
            notifyDataSetChanged();
        }
        else {
            if (listener != null) {
                listener.onItemSelected(null, position);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.effect_recycler_item, parent, false);

        return new EffectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EffectViewHolder effectHolder = (EffectViewHolder) holder;
        // Reset first because holders are recycled: a holder that showed position 0 must not carry
        // the random badge to another row.
        effectHolder.randomView.setVisibility(View.INVISIBLE);

        animateItem(holder.itemView, position);

        if (position == 0) {
            effectHolder.randomView.setVisibility(View.VISIBLE);
        }

        // Hides the mask on the previously selected holder before adopting this one, so the old
        // mask disappears as the selection moves. Rows that are not selected use GONE rather than
        // INVISIBLE.
        if (selectedPosition == position) {
            if (selectedHolder != null) {
                selectedHolder.maskView.setVisibility(View.INVISIBLE);
            }
            selectedHolder = effectHolder;
            effectHolder.maskView.setVisibility(View.VISIBLE);
        }
        else {
            effectHolder.maskView.setVisibility(View.GONE);
        }

        // Apply layout parameters with appropriate margins
        ViewGroup.LayoutParams itemParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (itemParams == null) {
            itemParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Apply margins based on position - first item gets larger left margin, last item gets larger right margin
        if (position == 0) {
            ((RecyclerView.LayoutParams) itemParams).leftMargin = itemMargin;
            ((RecyclerView.LayoutParams) itemParams).rightMargin = itemMargin/2;
        } else if (position == getItemCount() - 1) {
            ((RecyclerView.LayoutParams) itemParams).leftMargin = itemMargin/2;
            ((RecyclerView.LayoutParams) itemParams).rightMargin = itemMargin;
        } else {
            ((RecyclerView.LayoutParams) itemParams).leftMargin = itemMargin/2;
            ((RecyclerView.LayoutParams) itemParams).rightMargin = itemMargin/2;
        }

        // With itemMargin 60, the first item gets 60 px left and 30 px right, middle items get 30
        // px on each side, and the last item gets 30 px left and 60 px right. Every gap and both
        // outer edges therefore come to 60 px, and a one-item list takes only the first-item rule.
        holder.itemView.setLayoutParams(itemParams);

        if (dataSource != null) {
            EffectInfo effectInfo = dataSource.getEffect(position);
            if (effectInfo != null) {
                // A thumbnail loads only for state 0 with a non-empty icon path. Otherwise the
                // image view is cleared.
                if (effectInfo.state == 0 && !TextUtils.isEmpty(effectInfo.iconPath)) {
                    String imageUrl = "file:///android_asset/" + effectInfo.iconPath;
                    ImageLoader.loadAltFigureImage(imageUrl, effectHolder.imageView);
                }
                else {
                    // Clearing stops a recycled holder from showing the previous row's thumbnail.
                    effectHolder.imageView.setImageDrawable(null);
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

    /**
     * Each new position starts 500 px to the right and fully transparent, then moves in over 700
     * ms. Staggering adds 20 ms per position, so position 3 starts after 60 ms.
     */
    private void animateItem(View itemView, int position) {
        // Skip animation if it's already completed
        if (animationDone) {
            return;
        }

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            itemView.setTranslationX(500);
            itemView.setAlpha(0);
            itemView.animate()
                    .translationX(0)
                    .alpha(1)
                    .setStartDelay(staggerEnabled ? position * 20 : 0)
                    .setInterpolator(new DecelerateInterpolator(0.5f))
                    .setDuration(700)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // One finished animation stops animation for every later bind,
                            // including positions not yet shown.
                            animationDone = true;
                        }
                    })
                    .start();
        }
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView label;
        ImageView maskView;
        ImageView randomView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgView);
            label = (TextView) itemView.findViewById(R.id.textView);
            this.maskView = (ImageView) itemView.findViewById(R.id.maskImgView);
            randomView = (ImageView) itemView.findViewById(R.id.randomImgView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap path updates the mask in place without notifyDataSetChanged and
                    // passes the raw adapter position to getEffect.
                    final int position = getAdapterPosition();
                    final EffectInfo effectInfo = dataSource.getEffect(position);

                    // firstSelected is cleared here and set again below only when position 0 is
                    // tapped in non-spiral mode.
                    if (selectedHolder != null) {
                        selectedHolder.maskView.setVisibility(View.INVISIBLE);
                        firstSelected = false;
                    }

                    selectedHolder = EffectViewHolder.this;
                    selectedHolder.maskView.setVisibility(View.VISIBLE);

                    selectedPosition = position;
                    if (position == 0 && !isSpiral) {
                        firstSelected = true;
                    }
                    if (listener != null) {
                        listener.onItemSelected(effectInfo, position);
                    }
                }
            });
        }
    }

    public interface OnEffectSelectedListener {
        public void onItemSelected(EffectInfo info, int position);
    }
}
