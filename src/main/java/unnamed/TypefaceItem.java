package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/** One font of the TextDefaults list. */
public class TypefaceItem {
    private final int index;

    public TypefaceItem(int index) {
        this.index = index;
    }

    /** Null when the font file can't be read. */
    public Typeface getTypeface(Context context) {
        return TextDefaults.getInstance(context).getTypeface(index);
    }
}
