/*
 * Text tab strip over a list of strings supplied by the caller, using the same spiral_tab_item
 * layout and colours as the spiral tabs. Each row shows its string with every space removed,
 * drawing the tab at selectedPosition in main_sel_color and the rest in back. selectItem moves the
 * highlight by rebinding all rows. A tap recolours the old and new holders directly and reports
 * the unmodified string and its position to the listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.R;

import java.util.ArrayList;
import java.util.List;

public class TextTabAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Holds the caller's list itself, not a copy, and a null list gives an empty strip.
     */
    List<String> items = new ArrayList<>();
    boolean firstSelected = false;
    private int selectedPosition = -1;
    private int tabWidth = 64;
    private int tabHeight = 64;
    private int itemMargin = 16;
    private int edgeMargin = 5;

    OnTextSelectedListener listener;
    /**
     * Holder currently drawn in main_sel_color, so the next selection can reset it without a
     * rebind.
     */
    TextTabAdapter.TextViewHolder selectedHolder;

    public TextTabAdapter(Context context, List<String> data) {
        this.context = context;
        items = data;

        edgeMargin = DensityUtil2.dpToPx(context, 5f);

        // Initialize responsive margins based on screen width
        int defaultMargin = DensityUtil2.dpToPx(context, 10f);
        int minThumbSize = DensityUtil2.dpToPx(context, 80f);
        int minMargin = DensityUtil2.dpToPx(context, 4f);

        int screenWidth = DensityUtil2.getScreenWidth(context);
        itemMargin = defaultMargin;
        int availableWidth = screenWidth;
        // Rounds down the number of thumbnails that fit with the base margin. The result is 0 when
        // the screen is narrower than one thumbnail plus one margin.
        int estimatedItemsPerRow = (int) (availableWidth / (minThumbSize + defaultMargin));

        // Check if we need to adjust margins for better aesthetics
        float spaceBetweenItems = (estimatedItemsPerRow + 1) * defaultMargin;
        float remainingSpace = availableWidth - spaceBetweenItems;
        float preferredItemWidth = minThumbSize;
        float idealWidthFactor = 0.3f;

        // Uses the same margin rule as EffectListAdapter. At 1080 px and density 3 it yields 60 px.
        if ((remainingSpace < preferredItemWidth * (estimatedItemsPerRow + idealWidthFactor)) ||
                (remainingSpace > preferredItemWidth * (estimatedItemsPerRow + 1 - idealWidthFactor))) {

            float optimalSpaceBetweenItems = availableWidth -
                    ((estimatedItemsPerRow + 0.5f) * preferredItemWidth);
            // The first try spreads the width left after n + 0.5 thumbnails over n + 1 gaps. In
            // the 1080 px case that is (1080 - 1080) / 5 = 0 px, which sends it to the fallback.
            defaultMargin = (int) (optimalSpaceBetweenItems / (estimatedItemsPerRow + 1));

            // Avoid overly small margins
            if (defaultMargin < minMargin) {
                float adjustedFactor = 0.5f;
                optimalSpaceBetweenItems = availableWidth - ((estimatedItemsPerRow - 1 + adjustedFactor) * preferredItemWidth);
                // The divisor is n, one gap fewer than in the first try.
                defaultMargin = (int) (optimalSpaceBetweenItems / (estimatedItemsPerRow - 1 + 1));
            }
        }

        itemMargin = defaultMargin;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(OnTextSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call the listener; the rebind alone moves the highlight.
     */
    public void selectItem(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spiral_tab_item, parent, false);

        return new TextViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextViewHolder textViewHolder = (TextViewHolder) holder;

        // Resets the previous holder before adopting this one, since a recycled holder may still
        // carry the highlight colour.
        if (selectedPosition == position) {
            if (selectedHolder != null) {
                selectedHolder.textView.setTextColor(context.getResources().getColor(R.color.back));
            }
            selectedHolder = textViewHolder;
            selectedHolder.textView.setTextColor(context.getResources().getColor(R.color.main_sel_color));
        }
        else {
            textViewHolder.textView.setTextColor(context.getResources().getColor(R.color.back));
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

        // With itemMargin 60, the outer edges get 60 px and neighbours get 30 + 30 px. A one-item
        // list takes the first-item rule, so its right margin is half.
        holder.itemView.setLayoutParams(itemParams);

        if (items != null) {
            // Spaces are removed only for display, so "Soft Blur" shows as SoftBlur while the
            // listener still receives "Soft Blur".
            String temp = items.get(position).replace(" ","");
            textViewHolder.textView.setText(temp);

        }
        else {
            textViewHolder.textView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    // Returns early when the holder is no longer tied to an adapter position, so
                    // items.get is never called with -1.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    if (selectedHolder != null) {
                        selectedHolder.textView.setTextColor(context.getResources().getColor(R.color.back));
                    }

                    selectedHolder = TextTabAdapter.TextViewHolder.this;
                    selectedHolder.textView.setTextColor(context.getResources().getColor(R.color.main_sel_color));

                    selectedPosition = position;

                    if (listener != null) {
                        // Passes the original list string, spaces included.
                        listener.onItemSelected(items.get(position), position);
                    }
                }
            });
        }
    }

    public interface OnTextSelectedListener {
        public void onItemSelected(String text, int position);
    }
}
