package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * A colour background. The int is a resource id: a colour or a drawable (a gradient fill).
 */
public class ColorRes extends FilterParam {
    private int color;
    private String activityId;
    private boolean builtIn;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }

    /** A colour id gives a plain colour, a drawable id that drawable. */
    public Drawable getDrawable() {
        if ("color".equals(context.getResources().getResourceTypeName(color))) {
            return new ColorDrawable(ContextCompat.getColor(context, color));
        }
        return ContextCompat.getDrawable(context, color);
    }
}
