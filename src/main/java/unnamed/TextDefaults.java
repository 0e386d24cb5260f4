/*
 * Loads each font listed in FONTS from the app's assets once, into a process-wide singleton, and
 * hands the fonts out by index. The first getInstance or init call does all the loading, so later
 * calls only return the cached array, and a font that failed to load stays null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The fonts of the text editor, read from assets/fonts. The same list feeds TypefaceProvider.
 */
public class TextDefaults {
    static final String[] FONTS = {"fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf", "fonts/DejaVuSerif-BoldItalic.ttf"};
    private static TextDefaults instance;
    private final Typeface[] typefaces = new Typeface[FONTS.length];

    private TextDefaults(Context context) {
        for (int i = 0; i < FONTS.length; i++) {
            typefaces[i] = loadTypeface(context, i);
        }
    }

    public static synchronized TextDefaults getInstance(Context context) {
        if (instance == null) {
            // The application context is used only while the constructor loads the fonts; it is
            // not stored.
            instance = new TextDefaults(context.getApplicationContext());
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public int getCount() {
        return FONTS.length;
    }

    /** Null (the default typeface) for an index outside the list. */
    public Typeface getTypeface(int index) {
        return index >= 0 && index < typefaces.length ? typefaces[index] : null;
    }

    static Typeface loadTypeface(Context context, int index) {
        try {
            return Typeface.createFromAsset(context.getAssets(), FONTS[index]);
        } catch (RuntimeException e) {
            // If createFromAsset throws, null here makes getTypeface fall back to the default
            // typeface.
            return null;
        }
    }
}
