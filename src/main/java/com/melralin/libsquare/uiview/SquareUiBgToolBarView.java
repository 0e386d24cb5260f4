/*
 * Background toolbar with seven fixed choices: none, a solid color picked in a dialog, a gradient
 * picked in a dialog, and four built-in image sets that open a nested image strip. Every choice is
 * forwarded to an OnBgSelectorListener. The two dialogs are built on first use and reused
 * afterwards, while the image strip is added to the pager layout on demand and removed when it
 * reports close. release tears down the nested strip, then detaches and disposes the adapter.
 */
package com.melralin.libsquare.uiview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.widget.colorgradient.ColorGradientDialogView;
import org.cyvirix.lib.widget.colorpicker.ColorPickerDialogView;

import unnamed.ImageRes;
import unnamed.BuiltinBackgroundList;
import unnamed.FilterParam;
import unnamed.OnColorChangedListener;
import unnamed.R;
import unnamed.BackgroundAdapter;

public class SquareUiBgToolBarView extends FrameLayout implements AdapterView.OnItemClickListener {
    BackgroundAdapter adapter;
    private WBHorizontalListView bgList;
    private FrameLayout pagerLayout;
    private SquareUiImageBgToolBarView imageToolBar;
    /**
     * Last color reported by the color picker; seeds the picker each time its dialog opens.
     */
    private int backgroundColor = Color.WHITE;
    /**
     * gradientDialog and gradientView are created together on first use, so a non-null dialog
     * means gradientView is set too.
     */
    AlertDialog gradientDialog;
    ColorGradientDialogView gradientView;
    /**
     * colorDialog and colorPicker are created together; showColorPicker relies on this when
     * reusing the dialog.
     */
    AlertDialog colorDialog;
    ColorPickerDialogView colorPicker;
    private OnBgSelectorListener listener;

    public SquareUiBgToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_ui_bg_toolbar_view, this, true);
        pagerLayout = (FrameLayout) findViewById(R.id.layout_pager);
        bgList = (WBHorizontalListView) findViewById(R.id.bgList);

        setupAdapter();
    }

    public void setOnSquareBgSeletorListener(OnBgSelectorListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    private void setupAdapter() {
        // Each entry is an ImageRes whose image and icon both come from assets; the order of the
        // items array below fixes the positions that onItemClick dispatches on.
        ImageRes noneItem = new ImageRes();
        noneItem.setName("resNone");
        noneItem.setImageType(FilterParam.LocationType.ASSERT);
        noneItem.setImageFileName("bg/total/none.png");
        noneItem.setIconType(FilterParam.LocationType.ASSERT);

        ImageRes colorItem = new ImageRes();
        colorItem.setName("resColorPick");
        colorItem.setImageType(FilterParam.LocationType.ASSERT);
        colorItem.setImageFileName("bg/total/color.png");
        colorItem.setIconType(FilterParam.LocationType.ASSERT);

        ImageRes gradientItem = new ImageRes();
        gradientItem.setName("resGradientBg");
        gradientItem.setImageType(FilterParam.LocationType.ASSERT);
        gradientItem.setImageFileName("bg/total/gradient.png");
        gradientItem.setIconType(FilterParam.LocationType.ASSERT);

        ImageRes item1 = new ImageRes();
        item1.setName("resImgBg1");
        item1.setImageType(FilterParam.LocationType.ASSERT);
        item1.setImageFileName("bg/total/total_bg1.png");
        item1.setIconType(FilterParam.LocationType.ASSERT);

        ImageRes item2 = new ImageRes();
        item2.setName("resImgBg2");
        item2.setImageType(FilterParam.LocationType.ASSERT);
        item2.setImageFileName("bg/total/total_bg2.png");
        item2.setIconType(FilterParam.LocationType.ASSERT);

        ImageRes item3 = new ImageRes();
        item3.setName("resImgBg3");
        item3.setImageType(FilterParam.LocationType.ASSERT);
        item3.setImageFileName("bg/total/total_bg3.png");
        item3.setIconType(FilterParam.LocationType.ASSERT);

        ImageRes item5 = new ImageRes();
        item5.setName("resImgBg5");
        item5.setImageType(FilterParam.LocationType.ASSERT);
        item5.setImageFileName("bg/total/total_bg5.png");
        item5.setIconType(FilterParam.LocationType.ASSERT);

        FilterParam[] items = new FilterParam[]{noneItem, colorItem, gradientItem, item1, item2, item3, item5};
        // Disposes any earlier adapter before replacing it; on the constructor's single call
        // adapter is still null.
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        adapter = new BackgroundAdapter(getContext(), items);
        bgList.setAdapter(adapter);
        bgList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight moves before dispatch, so it changes even when the opened dialog is then
        // cancelled.
        adapter.setSelectedPosition(position);
        // Positions follow the items array: 0 none, 1 color, 2 gradient, 3 to 6 the four image
        // sets; reordering that array needs matching changes here. Each image position passes its
        // own type code to the image strip.
        if (position == 0) {
            onNoneSelected();
        }
        if (position == 1) {
            showColorPicker();
        }
        if (position == 2) {
            showGradientDialog();
        }
        if (position == 3) {
            showImagePicker(65281);
        }
        if (position == 4) {
            showImagePicker(65282);
        }
        if (position == 5) {
            showImagePicker(65283);
        }
        if (position == 6) {
            showImagePicker(65285);
        }
    }


    protected void onNoneSelected() {
        if (listener != null) {
            listener.onNoneSelected();
        }
    }


    protected void showGradientDialog() {
        // The dialog and its gradient view are built once; later calls only refresh the existing
        // view before showing it again.
        if (gradientDialog == null) {


            // The initial gradient ends come from the two color resources.
            gradientView = new ColorGradientDialogView(getContext(), new int[]{getResources().getColor(R.color.gradient_square_start_color),
                    getResources().getColor(R.color.gradient_square_end_color)});


            gradientDialog = new AlertDialog.Builder(getContext())
                    .setTitle(null)
                    .setView(gradientView)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (listener != null) {
                                // Only OK reports a gradient; cancel closes the dialog with no
                                // callback.
                                listener.onGradientChanged(gradientView.getGradientDrawable());
                            }
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .create();
        } else {
            gradientView.refresh();
        }
        gradientDialog.show();
    }

    protected void showColorPicker() {
        // Built once; the listener stores each reported color via setBackgroundColor before
        // forwarding it, so the next opening starts from that color.
        if (colorDialog == null) {

            colorPicker = new ColorPickerDialogView(getContext(), backgroundColor);
            colorPicker.setOnColorChangedListener(new OnColorChangedListener() {

                @Override
                public void onColorChanged(int color) {
                    setBackgroundColor(color);
                    if (listener != null) {
                        listener.onColorChanged(color);
                    }
                }
            });
            colorPicker.setAlphaSliderVisible(false);
            colorPicker.setHexValueEnabled(false);

            colorDialog = new AlertDialog.Builder(getContext())
                    .setTitle(null)
                    .setView(colorPicker)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Only OK calls confirmColor; cancel sends nothing to the picker.
                            colorPicker.confirmColor();
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .create();
        } else {
            // On reuse the picker is reset to the last reported color.
            colorPicker.setColor(backgroundColor);
        }
        colorDialog.show();
    }

    protected void showImagePicker(int type) {
        // Only one image strip exists at a time: while it is open, tapping another image position
        // does nothing, because type is read only when the strip is created. onClose clears it
        // again.
        if (imageToolBar == null) {
            imageToolBar = new SquareUiImageBgToolBarView(getContext(), null);
            BuiltinBackgroundList bgImageManager = new BuiltinBackgroundList(getContext(), type);
            imageToolBar.setBgImageManager(bgImageManager);
            imageToolBar.setOnSquareImageBgSeletorListener(new SquareUiImageBgToolBarView.OnImageBgSelectorListener() {
                @Override
                public void onImageBgSelected(FilterParam item) {
                    // The listener receives a fresh ImageRes holding the name, scale mode and any
                    // asset-based icon and image paths of the picked item; paths of other location
                    // types are not copied.
                    ImageRes baseOverlayItem = new ImageRes();
                    baseOverlayItem.setName(item.getName());
                    // Every item from the image list must be a ImageRes, or this cast
                    // throws.
                    ImageRes baseItem = (ImageRes) item;
                    if (baseItem.getIconType() == FilterParam.LocationType.ASSERT) {
                        baseOverlayItem.setIconType(FilterParam.LocationType.ASSERT);
                        baseOverlayItem.setIconFileName(baseItem.getIconFileName());
                    }

                    if (baseItem.getImageType() == FilterParam.LocationType.ASSERT) {
                        baseOverlayItem.setImageType(FilterParam.LocationType.ASSERT);
                        baseOverlayItem.setImageFileName(baseItem.getImageFileName());
                    }

                    baseOverlayItem.setScaleMode(baseItem.getScaleMode());


                    if (listener != null) {
                        listener.onImageChanged(baseOverlayItem);
                    }
                }

                @Override
                public void onClose() {
                    // Removing and nulling the strip lets the next image tap build a new one with
                    // that tap's type.
                    pagerLayout.removeView(imageToolBar);
                    imageToolBar = null;
                }


            });
            pagerLayout.addView(imageToolBar);
        }
    }

    public void release() {
        if (imageToolBar != null) {
            imageToolBar.release();
        }

        // bgList is detached from the adapter before the adapter is disposed.
        if (bgList != null) {
            bgList.setAdapter(null);
            bgList = null;
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
    }


    /**
     * Callbacks for each kind of background choice; onColorChanged fires whenever the picker
     * reports a color, while onGradientChanged fires only on the gradient dialog's OK.
     */
    public interface OnBgSelectorListener {
        void onNoneSelected();

        void onGradientChanged(Drawable drawable);

        void onImageChanged(FilterParam bgItem);

        void onColorChanged(int color);
    }
}
