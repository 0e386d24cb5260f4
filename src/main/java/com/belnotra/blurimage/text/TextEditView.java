/*
 * Text editor overlay: a StrokeTextView for input, an icon row whose keyboard, color, setting and
 * font buttons swap panels into settingContainer, and a TextStyle (textRes) that records every
 * choice. Each panel callback updates editText and writes the same value into textRes, so the
 * style can be handed back or reloaded later. reset or setTextRes load a style through
 * applyTextRes, which also clears the per-session flags and brings up the keyboard. onSizeChanged
 * sizes the panel area to the height the soft keyboard takes, so a panel replaces the keyboard at
 * the same height. The ok button runs commitText once, which shrinks the text view to its content
 * and after a short delay draws it into a bitmap passed to the listener with textRes.
 */
package com.belnotra.blurimage.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.text.subview.FontListView;
import com.belnotra.blurimage.text.subview.TextColorView;
import com.belnotra.blurimage.text.subview.TextSettingView;

import unnamed.DensityUtil2;
import unnamed.TextDefaults;
import unnamed.TextStyle;

public class TextEditView extends TextRelativeLayout {
    OnTextEditListener listener;
    View editContainer = null;
    StrokeTextView editText = null;
    FrameLayout textContainer = null;
    FrameLayout settingContainer = null;
    InputMethodManager inputManager = null;
    ImageView keyboardIcon, settingIcon, fontIcon, colorIcon, okIcon;
    TextColorView colorView = null;
    FontListView fontListView = null;
    TextSettingView settingView = null;
    /**
     * Style under edit. In it, flags and highlightColor hold the outline size and color,
     * strokeWidth and strokeColor hold the border, and italic holds the snap setting.
     */
    TextStyle textRes = null;
    int lastHeight = 0;
    boolean panelOpen = false;
    boolean layoutReady = false;
    boolean snapEnabled = false;
    /**
     * Set by the ok button so a second tap does not commit again; only applyTextRes clears it.
     */
    boolean committed = false;
    Handler handler2 = new Handler();
    /**
     * Padding on each side is basePadding (default plus half the border) plus strokePadding (room
     * for the shadow); defaultPadding is replaced by 2dp in pixels in initViews.
     */
    int defaultPadding = 3, strokePadding = 0, basePadding = 0;
    /**
     * Passed to StrokeTextView.setTextSize, whose one-argument form takes scaled pixels.
     */
    int smallTextSize = 22, largeTextSize = 32;
    /**
     * Each panel is filled from textRes only on its first opening after a style is loaded; later
     * openings keep the panel's own state.
     */
    boolean firstColorOpen = true, firstSettingOpen = true;

    public TextEditView(Context context) {
        super(context);
        initViews(context);
    }

    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TextEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setTextEditViewListener(OnTextEditListener listener) {
        this.listener = listener;
    }

    /**
     * The layout must provide all the ids looked up here; the casts assume the view types shown.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.ly_text_edit_view, this);
        editContainer = findViewById(R.id.textEditContainer);
        editText = (StrokeTextView) findViewById(R.id.editTextView);
        textContainer = (FrameLayout) findViewById(R.id.textContainer);
        settingContainer = (FrameLayout) findViewById(R.id.textEditSettingContainer);
        defaultPadding = DensityUtil2.dp2px(context, 2f);
        // consume clicks so they don't reach the views below
        editContainer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) { }
        });
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        keyboardIcon = (ImageView) findViewById(R.id.text_keyboard_imgView);
        colorIcon = (ImageView) findViewById(R.id.text_color_imgView);
        settingIcon = (ImageView) findViewById(R.id.text_setting_imgView);
        fontIcon = (ImageView) findViewById(R.id.text_font_imgView);
        okIcon = (ImageView) findViewById(R.id.text_ok_imgView);

        findViewById(R.id.text_keyboard_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIconSelection();
                keyboardIcon.setSelected(true);
                panelOpen = false;

                editText.requestFocus();
                inputManager.showSoftInput(editText, 0);
            }
        });
        findViewById(R.id.text_color_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIconSelection();
                colorIcon.setSelected(true);
                panelOpen = true;
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // Each panel button empties the container first, so only one panel is shown at a
                // time and a cached panel can be added again.
                settingContainer.removeAllViews();

                if (colorView == null) {
                    colorView = new TextColorView(getContext());
                    colorView.setTextColorListener(new TextColorView.TextColorListener() {
                        @Override
                        public void onTextColorChanged(int color) {
                            editText.setTextColor(color);
                            getCurTextRes().textColor = color;
                        }

                        @Override
                        public void onShadowChanged(float dx, float dy, float radius, int color) {
                            getCurTextRes();
                            // A negative horizontal offset is stored and applied as 0.
                            if (dx < 0f) {
                                editText.setShadowLayer(0, dy, radius, color);
                                TextEditView.this.textRes.shadowDx = 0; 
                            } else {
                                editText.setShadowLayer(dx, dy, radius, color);
                                TextEditView.this.textRes.shadowDx = dx;
                            }
                            TextEditView.this.textRes.shadowDy = dy;
                            TextEditView.this.textRes.shadowRadius = radius;
                            TextEditView.this.textRes.shadowColor = color;

                            // Picks whichever of dy and radius has the larger magnitude, then adds
                            // half of dx and truncates. Example: dy = -6, radius = 4, dx = 3 gives
                            // 6 + 1.5 = 7.5, so strokePadding is 7.
                            float max = (Math.abs(TextEditView.this.textRes.shadowDy) > Math.abs(TextEditView.this.textRes.shadowRadius)) ? TextEditView.this.textRes.shadowDy : TextEditView.this.textRes.shadowRadius;
                            max = Math.abs(max);
                            strokePadding = (int) (max + TextEditView.this.textRes.shadowDx / 2);

                            // All four sides get the same total, so the text keeps equal room for
                            // the shadow on every edge.
                            TextEditView.this.textRes.paddingLeft = basePadding + strokePadding;
                            TextEditView.this.textRes.paddingTop = basePadding + strokePadding;
                            TextEditView.this.textRes.paddingRight = basePadding + strokePadding;
                            TextEditView.this.textRes.paddingBottom = basePadding + strokePadding;
                            editText.setPadding(TextEditView.this.textRes.paddingLeft, TextEditView.this.textRes.paddingTop, TextEditView.this.textRes.paddingRight, TextEditView.this.textRes.paddingBottom);
                        }

                        @Override
                        public void onStrokeChanged(int size, int color) {
                            editText.setShowStroke(size);
                            editText.setStrokeColor(color);
                            getCurTextRes().flags = size;
                            getCurTextRes().highlightColor = color;
                        }
                    });
                }
                // The listener is attached before the panel is seeded; whether the panel's setters
                // call back into it depends on TextColorView.
                if (firstColorOpen) {
                    firstColorOpen = false;
                    TextStyle textRes = getCurTextRes();
                    colorView.setTextColor(textRes.textColor);
                    colorView.setStroke(textRes.flags, textRes.highlightColor);
                    colorView.setShadow(textRes.shadowDx, textRes.shadowDy, textRes.shadowRadius, textRes.shadowColor);
                }
                settingContainer.addView(colorView);
            }
        });
        findViewById(R.id.text_setting_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIconSelection();
                settingIcon.setSelected(true);
                panelOpen = true;
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                settingContainer.removeAllViews();
                if (settingView == null) {
                    settingView = new TextSettingView(getContext());
                    settingView.setTextSettingListener(new TextSettingView.TextSettingListener() {
                        @Override
                        public void onSnapChanged(boolean snap) {
                            getCurTextRes().italic = snap;
                            snapEnabled = snap;
                            // Snap mode switches the text view between wrapping its content at the
                            // small size and filling the container at the large size.
                            applyEditLayout(snapEnabled);
                        }

                        @Override
                        public void onAlignChanged(int alignment) {
                            editText.setTextAlignment(alignment);
                            getCurTextRes().alignment = alignment;

                            // The current padding is read first so the two setPadding calls below
                            // end with exactly the same values.
                            int paddingLeft = editText.getPaddingLeft();
                            int paddingRight = editText.getPaddingRight();
                            int paddingTop = editText.getPaddingTop();
                            int paddingBottom = editText.getPaddingBottom();

                            // set a different padding first so the real one is applied again
                            editText.setPadding(0, 2, 3, 4);
                            editText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        }

                        @Override
                        public void onBorderChanged(int r, int color) {
                            getCurTextRes();

                            // The border is drawn centered on the view edge, so half its width
                            // falls inside; adding r / 2 to the padding keeps text clear of it.
                            // Example: r = 8 with defaultPadding 6 gives basePadding 10.
                            if (r > 0) {
                                editText.setBorder(r, color);
                                basePadding = r / 2 + defaultPadding;
                            } else {
                                editText.setBorder(0, color);
                                basePadding = defaultPadding;
                            }

                            textRes.paddingLeft = basePadding + strokePadding;
                            textRes.paddingTop = basePadding + strokePadding;
                            textRes.paddingRight = basePadding + strokePadding;
                            textRes.paddingBottom = basePadding + strokePadding;
                            editText.setPadding(textRes.paddingLeft, textRes.paddingTop, textRes.paddingRight, textRes.paddingBottom);

                            textRes.strokeWidth = r;
                            textRes.strokeColor = color;
                        }

                        @Override
                        public void onBgChanged(int color, float opacity) {
                            getCurTextRes();
                            textRes.backgroundAlpha = opacity;
                            textRes.backgroundColor = color;
                            // Keeps the color's RGB and puts the opacity in the top byte: opacity
                            // 0.5 gives (int) 127.5 = 127, so 0xFF336699 becomes 0x7F336699. At
                            // 0.01 or less the background is cleared.
                            if (opacity > 0.01) {
                                color &= 0xFFFFFF;
                                color |= (((int) (opacity * 255.f)) & 0xFF) << 24;
                                editText.setBackgroundColor(color);
                            } else {
                                editText.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }

                        @Override
                        public void onTextAlphaChanged(float alpha) {
                            editText.setAlpha(alpha);
                            getCurTextRes().opacity = alpha;
                        }
                    });
                }
                if (firstSettingOpen) {
                    firstSettingOpen = false;
                    TextStyle textRes = getCurTextRes();

                    settingView.setTextAlign(textRes.alignment);
                    settingView.setBgColorAndAlpha(textRes.backgroundColor, textRes.backgroundAlpha);
                    settingView.setBorder(textRes.strokeWidth, textRes.strokeColor);
                    settingView.setSnap(textRes.italic);
                    settingView.setTextAlpha(textRes.opacity);
                    // Restores the stored padding when the settings panel first opens after a
                    // style is loaded.
                    editText.setPadding(textRes.paddingLeft, textRes.paddingTop, textRes.paddingRight, textRes.paddingBottom);
                }
                settingContainer.addView(settingView);
            }
        });
        findViewById(R.id.text_font_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIconSelection();
                fontIcon.setSelected(true);
                panelOpen = true;
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                settingContainer.removeAllViews();
                if (fontListView == null) {
                    fontListView = new FontListView(getContext());
                    fontListView.setFontListListener(new FontListView.FontListListener() {
                        @Override
                        public void onTypefaceSelected(Typeface typeface) {
                            editText.setTypeface(typeface);
                            getCurTextRes().typeface = typeface;
                        }
                    });
                }
                settingContainer.addView(fontListView);
            }
        });
        findViewById(R.id.text_ok_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                panelOpen = false;
                clearIconSelection();
                okIcon.setSelected(true);
                // The selection and panelOpen change on every tap; only the first tap per loaded
                // style commits.
                if (!committed) {
                    committed = true;
                    commitText();
                }
            }
        });
    }

    private void clearIconSelection() {
        keyboardIcon.setSelected(false);
        colorIcon.setSelected(false);
        settingIcon.setSelected(false);
        fontIcon.setSelected(false);
        okIcon.setSelected(false);
    }

    /**
     * Does nothing until both the text view and its container have layout params. In the non-snap
     * branch the height is copied from textContainer's params, which onSizeChanged sets.
     */
    private void applyEditLayout(boolean snap) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
        if (params == null || textContainer.getLayoutParams() == null) return;

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        if (snap) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            editText.setTextSize(smallTextSize);
        } else {
            editText.setTextSize(largeTextSize);
            params.height = textContainer.getLayoutParams().height;
        }
        editText.setLayoutParams(params);
    }

    /**
     * Creates an empty style on first use so panel callbacks never see null.
     */
    private TextStyle getCurTextRes() {
        if (textRes == null) {
            textRes = new TextStyle();
        }
        return textRes;
    }

    /**
     * Starts a fresh style with only the default padding on each side and no shadow room, then
     * applies it.
     */
    public void reset() {
        textRes = new TextStyle();

        basePadding = defaultPadding;
        strokePadding = 0;
        textRes.paddingLeft = defaultPadding;
        textRes.paddingTop = defaultPadding;
        textRes.paddingRight = defaultPadding;
        textRes.paddingBottom = defaultPadding;

        TextDefaults.init(getContext());
        applyTextRes();
    }

    /**
     * A null style is ignored and the current one kept. The passed object is used directly, so
     * later edits write into it.
     */
    public void setTextRes(TextStyle textRes) {
        if (textRes == null) return;
        this.textRes = textRes;
        applyTextRes();
    }

    /**
     * Reads textRes without a null check; both callers set it first.
     */
    private void applyTextRes() {
        snapEnabled = textRes.italic;
        committed = false;
        firstColorOpen = true;
        firstSettingOpen = true;
        panelOpen = false;
        editContainer.setVisibility(View.VISIBLE);

        // Same shadow-room formula as onShadowChanged, so a reloaded style gets the same
        // strokePadding.
        float max = (Math.abs(textRes.shadowDy) > Math.abs(textRes.shadowRadius)) ? textRes.shadowDy : textRes.shadowRadius;
        max = Math.abs(max);
        strokePadding = (int) (max + textRes.shadowDx / 2);
        // Recovers the border part by subtracting the shadow room from the stored left padding:
        // paddingLeft 13 with strokePadding 7 gives basePadding 6.
        basePadding = textRes.paddingLeft - strokePadding;

        editText.setCursorVisible(true);
        editText.setText(textRes.text);
        editText.setTypeface(textRes.typeface);
        editText.setTextColor(textRes.textColor);

        // setShowStroke runs before setShadowLayer, so the shadow lands on the outline or the text
        // according to the new stroke size.
        editText.setShowStroke(textRes.flags);
        editText.setStrokeColor(textRes.highlightColor);
        editText.setShadowLayer(textRes.shadowDx, textRes.shadowDy, textRes.shadowRadius, textRes.shadowColor);
        editText.setTextAlignment(textRes.alignment);
        // Same two-step padding as onAlignChanged, so the stored padding is applied even when it
        // equals the current one.
        editText.setPadding(0, 2, 3, 4);
        editText.setPadding(textRes.paddingLeft, textRes.paddingTop, textRes.paddingRight, textRes.paddingBottom);

        clearIconSelection();
        keyboardIcon.setSelected(true);

        if (textRes.backgroundAlpha > 0.01) {
            int color = textRes.backgroundColor & 0xFFFFFF;
            color |= (((int) (textRes.backgroundAlpha * 255.f)) & 0xFF) << 24;
            editText.setBackgroundColor(color);
        } else {
            editText.setBackgroundColor(Color.TRANSPARENT);
        }
        editText.setBorder(textRes.strokeWidth, textRes.strokeColor);

        editText.requestFocus();
        inputManager.showSoftInput(editText, 0);

        // The layout from the style is applied only after a 500 ms delay; layoutReady is false
        // until then.
        layoutReady = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutReady = true;
                applyEditLayout(textRes.italic);
            }
        }, 500);
    }

    /**
     * Relies on viewHeight holding the full height while h is the current, possibly
     * keyboard-reduced, height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // On the first size change the edit container is fixed to the full height, so it keeps
        // that size when the keyboard later shrinks this view.
        if (lastHeight == 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editContainer.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
            }
            params.height = viewHeight;
            editContainer.setLayoutParams(params);
        }

        lastHeight = h;
        // a height below the full height means the soft keyboard is shown
        if (viewHeight != lastHeight) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) settingContainer.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight - lastHeight);
            }
            // The keyboard's height becomes the panel height: full 2000 px and current 1200 px
            // give an 800 px settingContainer.
            params.height = viewHeight - lastHeight;
            settingContainer.setLayoutParams(params);

            // The 40dp is taken off for the icon row; with h 1200 and 40dp = 120 px the text area
            // is 1080 px, set on both the text view and its container.
            int iconHeight = DensityUtil2.dp2px(getContext(), 40.0F);
            int containerHeight = lastHeight - iconHeight;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) editText.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(-1, containerHeight);
            }
            lp.height = containerHeight;

            editText.setLayoutParams(lp);
            LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) textContainer.getLayoutParams();
            if (vlp == null) {
                vlp = new LinearLayout.LayoutParams(-1, containerHeight);
            }
            vlp.height = containerHeight;
            textContainer.setLayoutParams(vlp);
            settingContainer.setVisibility(View.VISIBLE);
            editContainer.requestLayout();
        } else if (layoutReady && snapEnabled) {
        } else if (layoutReady) {
        }
    }

    /**
     * Hides the editor without producing a bitmap or calling the listener.
     */
    public void hideEditor() {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 10);
        editContainer.setVisibility(View.GONE);
    }

    /**
     * An empty text closes the editor without calling the listener, as does a text view or
     * container without layout params.
     */
    public void commitText() {
        if (TextUtils.isEmpty(editText.getText())) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            editContainer.setVisibility(View.GONE);
            return;
        }
        FrameLayout.LayoutParams tlp = (FrameLayout.LayoutParams) editText.getLayoutParams();
        if (tlp == null || textContainer.getLayoutParams() == null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            editContainer.setVisibility(View.GONE);
            return;
        }
        editText.setCursorVisible(false);

        TextStyle textRes = getCurTextRes();

        // In snap mode the background and border are cleared before capture, so the bitmap holds
        // only the text, outline and shadow.
        if (textRes.italic) {
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setBorder(textRes.strokeWidth, Color.TRANSPARENT);
        }
        // The style keeps the untrimmed text; only the displayed copy is trimmed and padded.
        textRes.text = editText.getText().toString();
        String pureText = textRes.text.trim();
        // Multi-line text with an outline goes through padLines; otherwise the text gets one space
        // on each side.
        if (editText.hasStroke()) {
            String[] lines = pureText.split("\n");
            if (lines.length > 1) {
                editText.setNewText(editText.padLines(lines));
            } else {
                pureText = " " + pureText + " ";
                editText.setNewText(pureText);
            }
        } else {
            pureText = " " + pureText + " ";
            editText.setNewText(pureText);
        }

        // Wrap content on both axes so that, after relayout, the view and its recorded size shrink
        // to the text.
        tlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        editText.setLayoutParams(tlp);

        // wait for the relayout, then render the text view into a bitmap
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // viewWidth and viewHeight come from the text view's latest onDraw; if still zero,
                // the width falls back to the screen width and the height to the container's
                // height, then the full height.
                int width = editText.viewWidth;
                if (width <= 0) width = DensityUtil2.getScreenWidth(getContext());
                int height = editText.viewHeight;
                if (height <= 0) height = textContainer.getLayoutParams().height;
                if (height <= 0) height = viewHeight;

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                editText.draw(canvas);
                TextStyle textRes = getCurTextRes();

                // The listener receives the same TextStyle object held in textRes, not a copy.
                if (listener != null) {
                    listener.onTextEdited(textRes, bitmap);
                }
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                editContainer.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * Receives the final style and a bitmap of the rendered text view.
     */
    public interface OnTextEditListener {
        void onTextEdited(TextStyle style, Bitmap bitmap);
    }
}
