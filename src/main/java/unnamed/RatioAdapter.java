/*
 * Lists collage aspect ratios with their icons and tracks both a selection and an orientation
 * toggle. Position 0 acts as the toggle: clicking it flips toggleState, which swaps every row
 * between its normal and reverse icon and is reported to the listener. Clicking any other row
 * makes it the selection. The selected row, unless it is row 0, gets a color tint.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melralin.libcollage.widget.radioview.RatioImageView;

import java.util.List;

/**
 * @description 拼图比例选择页面的适配器
 *
 */
public class RatioAdapter extends RecyclerView.Adapter {

    private Context context;

    private int selectedPosition = 0;

    private List<CollageRatioItem> ratios;

    /**
     * True shows getIconFileName icons, false getReverseIcon ones; one value for all rows, so a
     * flip needs a full rebind.
     */
    private boolean toggleState = true;

    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RatioAdapter(Context context, List<CollageRatioItem> ratios, int selectedPosition) {
        this.context = context;
        this.ratios = ratios;

        this.selectedPosition = selectedPosition;
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.view_radtio_style2_item,
                parent, false));
    }

    public void bindHolder(ItemHolder holder, int position) {
        holder.bind(ratios, position);
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView image;
        RatioImageView ratioImage;
        FrameLayout container;
        TextView name;

        public ItemHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.img_main);
            name = (TextView) v.findViewById(R.id.text_name);
            ratioImage = (RatioImageView) v.findViewById(R.id.radio_imgview);
            container = (FrameLayout) v.findViewById(R.id.ly_container);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getAdapterPosition() == 0)
                        toggleState = !toggleState;
                    if (listener != null) {
                        // selectedPosition moves only when a listener is set; without one, clicks
                        // still flip the toggle and rebind.
                        if (getAdapterPosition() != 0)
                            selectedPosition = getLayoutPosition();
                        // The item passed is the selected ratio, not always the clicked one: with
                        // row 3 selected, a click on row 0 yields (0, ratios.get(3), flipped
                        // state).
                        listener.onItemClick(getLayoutPosition(), ratios.get(selectedPosition), toggleState);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(List<CollageRatioItem> ratios, int position) {
            CollageRatioItem ratio = ratios.get(position);
            // Decodes the icon from assets on every bind, on the calling thread.
            image.setImageBitmap(BitmapUtil.loadFromAssets(context.getResources(),
                    toggleState ? ratio.getIconFileName() : ratio.getReverseIcon()));

            // Row 0 is never tinted, even when selectedPosition is 0; the filter color with alpha
            // 0x00 is fully transparent, so those icons show untinted.
            if (position > 0) {
                if (position == selectedPosition) {
                    image.setColorFilter(0xFFFF00C2);
                }else {
                    image.setColorFilter(0x00FFFFFF);
                }
            }else{
                //第一格比例图不着色
                image.setColorFilter(0x00FFFFFF);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, CollageRatioItem ratio, boolean newToggleState);
    }

}
