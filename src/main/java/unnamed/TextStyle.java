/*
 * Mutable set of text rendering settings that StickerItem reads for text stickers. Colors are ARGB
 * ints; opacity and backgroundAlpha are 0..1 fractions. Alignment 2 keeps the x position, 3
 * right-aligns, and the default 4 centers.
 */
package unnamed;

import android.graphics.Typeface;

public class TextStyle {
    public String text;
    public Typeface typeface;
    public int textColor = 0xFFFFFFFF;
    public float shadowDx = 0;
    public float shadowDy = 0;
    public float shadowRadius = 0;
    public int shadowColor = 0xFF000000;
    public int flags = 0;
    public int highlightColor = 0xFFFF0000;
    public int alignment = 4;
    public boolean italic = false;
    public float opacity = 1.0f;
    public float backgroundAlpha = 0;
    public int backgroundColor = 0xFF000000;
    public int strokeWidth = 0;
    public int strokeColor = 0xFFFFFFFF;
    public int paddingLeft = 0;
    public int paddingTop = 0;
    public int paddingRight = 0;
    public int paddingBottom = 0;
}
