/*
 * Holds the colour in four 0 to 255 sliders and computes it from them on every read, so the
 * sliders are its only state. Each slider change repaints the swatch and the hex text, while the
 * listener hears of the colour only when confirmColor is called.
 */
package org.cyvirix.lib.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.OnColorChangedListener;

/**
 * A colour picker for a dialog: a swatch of the colour, sliders for red, green, blue (and alpha),
 * and its hex value. confirmColor reports the colour.
 */
public class ColorPickerDialogView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private final View swatch;
    private final TextView hex;
    /**
     * Indices 0 to 3 are alpha, red, green and blue, as setColor and getColor use them.
     */
    private final SeekBar[] sliders = new SeekBar[4];
    private OnColorChangedListener listener;

    public ColorPickerDialogView(Context context, int initialColor) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp of padding; the swatch below is pad * 3, so 48 dp tall.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        swatch = new View(context);
        addView(swatch, new LayoutParams(LayoutParams.MATCH_PARENT, pad * 3));
        hex = new TextView(context);
        addView(hex);
        for (int i = 0; i < 4; i++) {
            sliders[i] = new SeekBar(context);
            sliders[i].setMax(255);
            sliders[i].setOnSeekBarChangeListener(this);
            addView(sliders[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Runs after all four sliders exist, so the progress changes it fires can repaint swatch
        // and hex.
        setColor(initialColor);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** The alpha slider is the first one. */
    public void setAlphaSliderVisible(boolean visible) {
        sliders[0].setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            // A hidden alpha slider is forced to 255 so that getColor returns an opaque colour.
            sliders[0].setProgress(255);
        }
    }

    public void setHexValueEnabled(boolean enabled) {
        hex.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setColor(int color) {
        // setProgress fires onProgressChanged only when the value differs, so a slider already at
        // that value triggers no repaint of its own.
        sliders[0].setProgress(Color.alpha(color));
        sliders[1].setProgress(Color.red(color));
        sliders[2].setProgress(Color.green(color));
        sliders[3].setProgress(Color.blue(color));
    }

    public int getColor() {
        return Color.argb(sliders[0].getProgress(), sliders[1].getProgress(), sliders[2].getProgress(), sliders[3].getProgress());
    }

    public void confirmColor() {
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // getColor reads all four sliders, so nothing is repainted until the last one exists.
        if (sliders[3] == null) {
            return;
        }
        swatch.setBackgroundColor(getColor());
        // %08X prints all eight hex digits of the ARGB value, alpha first: opaque red shows as
        // #FFFF0000.
        hex.setText(String.format("#%08X", getColor()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
