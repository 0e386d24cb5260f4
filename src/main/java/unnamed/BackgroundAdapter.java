/*
 * Backs a bar of background choices, one icon per cell. Colour items draw their own drawable;
 * other items give an icon bitmap after receiving the adapter's context. The setters give sizes in
 * dp, colours and whether a frame is drawn, and setSelectedPosition rebinds so getView frames only
 * the selected cell. dispose empties the item slots but keeps the count.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The items of a background bar: a colour swatch or an image icon each, the selected one framed.
 * Sizes are in dp.
 */
public class BackgroundAdapter extends BaseAdapter {
    private final Context context;
    private final FilterParam[] items;
    private int itemWidth = 75;
    private int itemHeight = 90;
    private int imageWidth = 67;
    private int imageHeight = 67;
    private int borderSize = 75;
    private int borderColor;
    /**
     * Off by default, so no frame is drawn until it is enabled, whatever the selection.
     */
    private boolean borderEnabled;
    private int borderWidth = 3;
    private int textSize;
    private int textColor;
    /**
     * -1 matches no position, so at first no cell is framed.
     */
    private int selectedPosition = -1;

    public BackgroundAdapter(Context context, FilterParam[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemWidth(int dp) {
        itemWidth = dp;
    }

    /** The cell's height and its image's width and height. */
    public void setImageBounds(int cellHeight, int width, int height) {
        itemHeight = cellHeight;
        imageWidth = width;
        imageHeight = height;
    }

    /** The side of the selection frame. */
    public void setItemHeight(int dp) {
        borderSize = dp;
    }

    public void setTextSize(int sp) {
        textSize = sp;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderEnabled(boolean enabled) {
        borderEnabled = enabled;
    }

    public void setBorderWidth(int dp) {
        borderWidth = dp;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The slots are set to null rather than removed, so getCount is unchanged and each cell then
     * shows no icon.
     */
    public void dispose() {
        for (int i = 0; i < items.length; i++) {
            items[i] = null;
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new cell of itemWidth by itemHeight dp with the image centred in it.
        // The passed-in view is not reused.
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new ViewGroup.LayoutParams(dp(itemWidth), dp(itemHeight)));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageDrawable(iconOf(items[position]));
        cell.addView(image, new FrameLayout.LayoutParams(dp(imageWidth), dp(imageHeight), Gravity.CENTER));
        // The frame is a separate view centred over the image. With the defaults, a 75 dp square
        // around a 67 dp image leaves 4 dp on each side, and the 3 dp stroke fits in that gap.
        if (borderEnabled && position == selectedPosition) {
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(dp(borderWidth), borderColor);
            View border = new View(context);
            border.setBackground(frame);
            cell.addView(border, new FrameLayout.LayoutParams(dp(borderSize), dp(borderSize), Gravity.CENTER));
        }
        return cell;
    }

    /**
     * The colour kinds are checked first. A null item fails every instanceof test and gets no
     * icon.
     */
    private Drawable iconOf(FilterParam item) {
        if (item instanceof ColorRes) {
            return ((ColorRes) item).getDrawable();
        } else if (item instanceof ColorItem) {
            return ((ColorItem) item).getDrawable();
        } else if (item instanceof GradientItem) {
            return ((GradientItem) item).getDrawable();
        } else if (item == null) {
            return null;
        }
        // An ImageRes without an icon bitmap falls back to its own drawable.
        item.setContext(context);
        Bitmap icon = item.getIconBitmap();
        if (icon == null && item instanceof ImageRes) {
            return ((ImageRes) item).getImageDrawable();
        }
        return icon == null ? null : new BitmapDrawable(context.getResources(), icon);
    }

    /**
     * Rounds to the nearest pixel: 75 dp at density 3 is 225 px.
     */
    private int dp(int dp) {
        return DensityUtil2.dip2px(context, dp);
    }
}
