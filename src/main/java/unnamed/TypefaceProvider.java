package unnamed;

import android.content.Context;

/** The font list of TextDefaults, item by item, for the collage text views. */
public class TypefaceProvider {
    public TypefaceProvider(Context context) {
    }

    public int getCount() {
        return TextDefaults.FONTS.length;
    }

    public TypefaceItem getItem(int index) {
        return new TypefaceItem(index);
    }
}
