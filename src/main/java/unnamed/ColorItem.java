package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * A colour background of the square bar: a colour resource, or a colour set later (picked from
 * the photo), which then wins.
 */
public class ColorItem extends FilterParam {
    private int colorId;
    private Integer color;
    private boolean enabled;
    private String code;

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    /** An ARGB colour. */
    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color != null ? color : ContextCompat.getColor(context, colorId);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Drawable getDrawable() {
        return new ColorDrawable(getColor());
    }
}
