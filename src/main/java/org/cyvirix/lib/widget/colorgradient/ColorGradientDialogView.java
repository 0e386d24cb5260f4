/*
 * Stacks a preview strip above two ColorPickerDialogView instances, one per gradient end, and
 * repaints the preview with a top-to-bottom gradient of their current colours whenever a slider
 * moves or a picker reports a colour. The colors argument needs at least two entries: the first is
 * the top colour, the second the bottom one.
 */
package org.cyvirix.lib.widget.colorgradient;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.cyvirix.lib.widget.colorpicker.ColorPickerDialogView;

import unnamed.OnColorChangedListener;

/**
 * A gradient picker for a dialog: a preview of the gradient and a colour picker for each end.
 */
public class ColorGradientDialogView extends LinearLayout {
    private final View preview;
    private final ColorPickerDialogView start;
    private final ColorPickerDialogView end;

    public ColorGradientDialogView(Context context, int[] colors) {
        super(context);
        setOrientation(VERTICAL);
        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        start = picker(context, colors[0]);
        end = picker(context, colors[1]);
        // Slider changes made while the pickers were being built skipped the preview, so it is
        // painted once here.
        refresh();
    }

    private ColorPickerDialogView picker(Context context, int color) {
        // The subclass hooks every slider change, so the preview follows the sliders as they move
        // rather than only on confirmColor.
        ColorPickerDialogView picker = new ColorPickerDialogView(context, color) {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                // the pickers' own setColor runs before both ends exist
                if (end != null) {
                    refresh();
                }
            }
        };
        // Hiding the alpha slider also sets it to 255, so both ends are fully opaque whatever
        // alpha the given colours had.
        picker.setAlphaSliderVisible(false);
        picker.setHexValueEnabled(false);
        picker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                refresh();
            }
        });
        addView(picker);
        return picker;
    }

    public Drawable getGradientDrawable() {
        // A new drawable on each call, with the start colour at the top and the end colour at the
        // bottom.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{start.getColor(), end.getColor()});
    }

    /** Shows the gradient of the current colours. */
    public void refresh() {
        preview.setBackground(getGradientDrawable());
    }
}
