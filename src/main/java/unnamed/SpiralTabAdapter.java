/*
 * Shows the names of spiral material groups as text tabs. The list is read once, in the
 * constructor, from a SpiralMaterialBean stored in shared preferences under SPIRAL_MATERIAL and
 * DATA_BEAN, and the strip stays empty when nothing is stored. The selected tab is drawn in
 * main_sel_color and the others in back. selectItem rebinds all rows to move that colour, while a
 * tap recolours the old and new holders directly and passes the group's DataBean and position to
 * the listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.belnotra.blurimage.R;
import com.belnotra.blurimage.effect.bean.SpiralMaterialBean;

public class SpiralTabAdapter extends RecyclerView.Adapter{

    /**
     * Stays -1 until selectItem or a tap sets it. getSelectedPosition exposes it to callers.
     */
    private int selectedPosition = -1;
    Context context;
    private int padding = 16;

    /**
     * Null when the preference key is absent, which makes getItemCount return 0 so no row is
     * bound.
     */
    SpiralMaterialBean materialBean;

    OnMaterialSelectedListener listener;
    SpiralTabAdapter.MaterialViewHolder selectedHolder;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public SpiralTabAdapter(Context context) {
        this.context = context;

        // Reads through the application context from FacebookSdk rather than the context passed
        // in. The key check means getObject runs only when an entry exists.
        boolean spiralMaterial = SharedPrefsUtils.containsKey(FacebookSdk.getApplicationContext(), "SPIRAL_MATERIAL", "DATA_BEAN");

        if (spiralMaterial){
            materialBean = SharedPrefsUtils.getObject(FacebookSdk.getApplicationContext(),"SPIRAL_MATERIAL", "DATA_BEAN",SpiralMaterialBean.class);
        }

        // Initialize responsive padding based on screen width
        int basePadding = DensityUtil2.dpToPx(context, 10f);
        int minThumbSize = DensityUtil2.dpToPx(context, 80f);
        int minPadding = DensityUtil2.dpToPx(context, 4f);

        int screenWidth = DensityUtil2.getScreenWidth(context);
        int availableWidth = screenWidth;
        int estimatedItemsPerRow = (int) (availableWidth / (minThumbSize + basePadding));

        // Check if we need to adjust padding for better aesthetics
        float totalSpacing = (estimatedItemsPerRow + 1) * basePadding;
        float remainingSpace = availableWidth - totalSpacing;
        float minItemWidth = minThumbSize;
        float threshold = 0.3f;

        // Recomputes the padding when the leftover width lies outside n + 0.3 to n + 0.7 thumbnail
        // widths. The fallback below divides by n and sizes for one thumbnail fewer; for a 1080 px
        // screen with a 30 px base padding it ends at 60 px.
        if ((remainingSpace < minItemWidth * (estimatedItemsPerRow + threshold)) ||
                (remainingSpace > minItemWidth * (estimatedItemsPerRow + 1 - threshold))) {

            float finalSpace = availableWidth - ((estimatedItemsPerRow + 0.5f) * minItemWidth);
            basePadding = (int) (finalSpace / (estimatedItemsPerRow + 1));

            // Avoid overly small margins
            if (basePadding < minPadding) {
                float adjustedThreshold = 0.5f;
                finalSpace = availableWidth - ((estimatedItemsPerRow - 1 + adjustedThreshold) * minItemWidth);
                basePadding = (int) (finalSpace / (estimatedItemsPerRow - 1 + 1));
            }
        }

        padding = basePadding;
    }

    public void setListener(OnMaterialSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the position and rebinds every row. Unlike the tap path, it does not call the
     * listener.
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

        return new MaterialViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MaterialViewHolder materialViewHolder = (MaterialViewHolder)holder;

        // While nothing is selected, binding position 0 makes its holder selectedHolder and resets the
        // previous one. The check below then recolours position 0 to back unless it is also selectedPosition.
        if(position==0 && selectedPosition == -1){
            if (selectedHolder != null) {
                selectedHolder.textView.setTextColor(context.getResources().getColor(R.color.back));
            }
            selectedHolder = materialViewHolder;
            selectedHolder.textView.setTextColor(context.getResources().getColor(R.color.main_sel_color));
        }else {
            materialViewHolder.textView.setTextColor(context.getResources().getColor(R.color.back));
        }

        // Runs after the block above, so its colour takes precedence. The previous holder goes
        // back to the back colour and this one takes main_sel_color, leaving one highlighted tab
        // once selectedPosition is set.
        if (selectedPosition == position){
            if (selectedHolder != null) {
                selectedHolder.textView.setTextColor(context.getResources().getColor(R.color.back));
            }
            selectedHolder = materialViewHolder;
            selectedHolder.textView.setTextColor(context.getResources().getColor(R.color.main_sel_color));
        }else {
            materialViewHolder.textView.setTextColor(context.getResources().getColor(R.color.back));
        }

        // Apply layout parameters with appropriate margins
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

        // The outer tabs get a full padding on their outer side and every tab gets half on each
        // inner side, so gaps between tabs are one padding wide.
        holder.itemView.setLayoutParams(itemParams);

        if (materialBean != null) {
            // position is always below getData().size() because getItemCount returns that size. A
            // null entry leaves the holder's previous text in place.
            SpiralMaterialBean.DataBean dataBean = materialBean.getData().get(position);
            if (dataBean != null) {
                materialViewHolder.textView.setText(dataBean.getName());
            }
        }
    }

    @Override
    public int getItemCount() {
        if (materialBean != null) {
            return materialBean.getData().size();
        }

        return 0;
    }

    class MaterialViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap recolours only the previous and new holders and records the
                    // position, without a rebind, then hands the group's DataBean to the listener.
                    final int position = getAdapterPosition();
                    final SpiralMaterialBean.DataBean dataBean = materialBean.getData().get(position);

                    if (selectedHolder != null) {
                        selectedHolder.textView.setTextColor(context.getResources().getColor(R.color.back));
                    }

                    selectedHolder = MaterialViewHolder.this;
                    selectedHolder.textView.setTextColor(context.getResources().getColor(R.color.main_sel_color));

                    selectedPosition = position;
                    if (listener != null) {
                        listener.onItemSelected(dataBean, position);
                    }
                }
            });
        }
    }

    public interface OnMaterialSelectedListener {
        public void onItemSelected(SpiralMaterialBean.DataBean dataBean, int position);
    }
}
