/*
 * Binds three ColorBarViews, three SeekBars and a direction RadioGroup from ly_text_color_view to
 * one TextColorListener, and turns each control change into a text color, stroke or shadow update.
 * Stroke and shadow values are held in fields, so each stroke or shadow callback carries all of
 * its current values rather than only the part that changed. Shadow direction is stored as sign
 * multipliers in shadowDirX and shadowDirY, and a shadow edit made while both are 0 switches the
 * group to right-bottom first. The set methods push outside values back into the controls, and
 * setShadow uses ignoreCheck so that its own radio change is not reported back.
 */
package com.belnotra.blurimage.text.subview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.belnotra.blurimage.R;

public class TextColorView extends LinearLayout {
    ColorBarView textColorBar;

    public interface TextColorListener {
        public void onTextColorChanged(int color);

        public void onStrokeChanged(int size, int color);

        public void onShadowChanged(float radius, float offsetX, float offsetY, int color);
    }

    TextColorListener listener;
    /**
     * Stroke size runs from 0 to 10; 0 means no stroke, and picking a stroke color raises it to 5.
     */
    int strokeSize = 0;
    int strokeColor = Color.RED;
    int shadowColor = Color.BLACK;
    float shadowOffsetX = 3;
    float shadowOffsetY = 3;
    float shadowRadius = 5;
    /**
     * Multipliers of -1, 0 or 1 applied to the offsets; both 0 means no shadow direction is
     * chosen.
     */
    int shadowDirX = 0;
    int shadowDirY = 0;
    ColorBarView strokeColorBar;
    SeekBar strokeSeekBar;
    ColorBarView shadowColorBar;
    SeekBar shadowSizeSeekBar, shadowDisSeekBar;
    RadioGroup shadowRadioGroup;
    RadioButton shadowRightBottomButton;
    // false: the next checked change of the radio group is skipped
    boolean ignoreCheck = true;

    public TextColorView(Context context) {
        super(context);
        init(context);
    }

    public TextColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each init step looks views up by id from the inflated layout, so inflation has to come
     * first.
     */
    private void init(Context context) {
        //init views
        inflate(context, R.layout.ly_text_color_view, this);
        // 文字颜色
        initTextColorBar();
        // 描边
        initStrokeControls();
        // 阴影
        initShadowControls();
    }

    private void initTextColorBar() {
        textColorBar = (ColorBarView) findViewById(R.id.textColorBar);
        textColorBar.setOnTextColorBarListener(new ColorBarView.OnTextColorBarListener() {
            @Override
            public void onColorSelected(int color, int index) {
                if (listener != null) {
                    listener.onTextColorChanged(color);
                }
            }
        });
    }

    private void initStrokeControls() {
        strokeColorBar = (ColorBarView) findViewById(R.id.strokeColorBar);
        strokeColorBar.setOnTextColorBarListener(new ColorBarView.OnTextColorBarListener() {
            @Override
            public void onColorSelected(int color, int index) {
                // Stored before the seekbar moves, because setProgress fires onProgressChanged,
                // which reports strokeColor; that call and the one below both carry the new color.
                strokeColor = color;
                if (strokeSize == 0) {
                    strokeSize = 5;
                    // Size 5 maps to progress 50, the inverse of the seekbar formula below.
                    int progress = (int) ((strokeSize / 10.0f) * 100);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        strokeSeekBar.setProgress(progress, true);
                    } else
                        strokeSeekBar.setProgress(progress);
                }
                if (listener != null) {
                    listener.onStrokeChanged(strokeSize, color);
                }
            }
        });
        strokeSeekBar = (SeekBar) findViewById(R.id.strokeSeekBar);
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..100 maps to whole sizes 0..10 by truncation, e.g. progress 47 gives
                // 4.7 and size 4.
                strokeSize = (int) ((progress / 100.0f) * 10);
                if (listener != null) {
                    listener.onStrokeChanged(strokeSize, strokeColor);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initShadowControls() {
        shadowColorBar = (ColorBarView) findViewById(R.id.shadowColorBar);
        shadowColorBar.setOnTextColorBarListener(new ColorBarView.OnTextColorBarListener() {
            @Override
            public void onColorSelected(int color, int index) {
                shadowColor = color;
                // If the checked id changes, check() runs onCheckedChanged, which reports a shadow
                // of its own; the multipliers are also set here so the report below never uses 0
                // and 0.
                if (shadowDirX == 0 && shadowDirY == 0) {
                    shadowRadioGroup.check(R.id.textShadowRightBottom);
                    shadowDirX = 1;
                    shadowDirY = 1;
                }
                if (listener != null) {
                    listener.onShadowChanged(shadowRadius, shadowOffsetX * shadowDirX, shadowOffsetY * shadowDirY, shadowColor);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // A seekbar at 0 is moved to a default, and setProgress runs that seekbar's
                    // listener, so progress 30 gives radius 3.1 and progress 50 gives offsets of
                    // 3.0, and each is reported again.
                    if (shadowSizeSeekBar.getProgress() == 0) {
                        // 显示默认大小
                        shadowSizeSeekBar.setProgress(30, true);
                    }
                    if (shadowDisSeekBar.getProgress() == 0) {
                        // 显示默认大小
                        shadowDisSeekBar.setProgress(50, true);
                    }
                } else {
                    if (shadowSizeSeekBar.getProgress() == 0) {
                        // 显示默认大小
                        shadowSizeSeekBar.setProgress(30);
                    }
                    if (shadowDisSeekBar.getProgress() == 0) {
                        // 显示默认大小
                        shadowDisSeekBar.setProgress(50);
                    }
                }
            }
        });
        shadowSizeSeekBar = (SeekBar) findViewById(R.id.textShadowSizeSeekBar);
        shadowSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 改变阴影大小
                shadowRadius = (progress / 100.0f) * 7 + 1;
                if (shadowDirX == 0 && shadowDirY == 0) {
                    shadowRadioGroup.check(R.id.textShadowRightBottom);
                    shadowDirX = 1;
                    shadowDirY = 1;
                }
                if (listener != null) {
                    listener.onShadowChanged(shadowRadius, shadowOffsetX * shadowDirX, shadowOffsetY * shadowDirY, shadowColor);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadowDisSeekBar = (SeekBar) findViewById(R.id.textShadowDisSeekBar);
        shadowDisSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //改变阴影位移
                float dis = (progress / 100.0f) * 6;
                shadowOffsetX = dis;
                shadowOffsetY = dis;
                if (shadowDirX == 0 && shadowDirY == 0) {
                    shadowRadioGroup.check(R.id.textShadowRightBottom);
                    shadowDirX = 1;
                    shadowDirY = 1;
                }
                if (listener != null) {
                    listener.onShadowChanged(shadowRadius, shadowOffsetX * shadowDirX, shadowOffsetY * shadowDirY, shadowColor);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadowRightBottomButton = (RadioButton) findViewById(R.id.textShadowRightBottom);
        shadowRadioGroup = (RadioGroup) findViewById(R.id.textShadowRadioGroup);
        shadowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A false flag set by setShadow swallows exactly one change and then restores
                // itself, so a selection made in code neither reports to the listener nor changes
                // the multipliers.
                if (!ignoreCheck) {
                    ignoreCheck = true;
                    return;
                }
                switch (checkedId) {

                    case R.id.textShadowBottom:
                        shadowDirX = 0;
                        shadowDirY = 1;
                        if (listener != null) {
                            // Bottom only: the x offset is reported as 0, while shadowOffsetX
                            // keeps its value for a later direction.
                            listener.onShadowChanged(shadowRadius, 0, shadowOffsetY, shadowColor);
                        }
                        break;
                    case R.id.textShadowLeftBottom:
                        shadowDirX = -1;
                        shadowDirY = 1;
                        if (listener != null) {
                            listener.onShadowChanged(shadowRadius, -shadowOffsetX, shadowOffsetY, shadowColor);
                        }
                        break;
                    case R.id.textShadowNone:
                        shadowDirX = 0;
                        shadowDirY = 0;
                        if (listener != null) {
                            // Radius -1 tells the listener the shadow is off; the offsets and
                            // color are still passed.
                            listener.onShadowChanged(-1, shadowOffsetX, shadowOffsetY, shadowColor);
                        }
                        return;
                    case R.id.textShadowRightBottom:
                        shadowDirX = 1;
                        shadowDirY = 1;
                        if (listener != null) {
                            listener.onShadowChanged(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
                        }
                        break;
                }
                // Skipped after None is chosen, so seekbars at 0 stay at 0 and the shadow stays off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (shadowSizeSeekBar.getProgress() == 0) {
                        // 显示默认大小
                        shadowSizeSeekBar.setProgress(30, true);
                    }
                    if (shadowDisSeekBar.getProgress() == 0) {
                        // 显示默认大小
                        shadowDisSeekBar.setProgress(50, true);
                    }
                } else {
                    if (shadowSizeSeekBar.getProgress() == 0) {
                        // 显示默认大小
                        shadowSizeSeekBar.setProgress(30);
                    }
                    if (shadowDisSeekBar.getProgress() == 0) {
                        // 显示默认大小
                        shadowDisSeekBar.setProgress(50);
                    }
                }
            }
        });
    }

    /**
     * Updates fields and controls only; shadowDirX and shadowDirY keep their previous values. When
     * a seekbar's progress changes, its listener runs, recomputes the radius or offsets from the
     * clamped progress and reports them.
     */
    public void setShadow(float radius, float offsetX, float offsetY, int color) {
        this.shadowRadius = radius;
        this.shadowOffsetX = offsetX;
        this.shadowOffsetY = offsetY;
        this.shadowColor = color;
        if (shadowColorBar != null) {
            shadowColorBar.setSelectColor(color);
        }
        if (shadowSizeSeekBar != null) {
            if (radius < 1) {
                shadowSizeSeekBar.setProgress(0);
            } else {
                // Inverse of the seekbar formula, clamped to 0..100; e.g. radius 4.5 gives (3.5 /
                // 7) * 100 = 50.
                int pg = (int) ((radius - 1) / 7.0f * 100);
                if (pg > 100)
                    pg = 100;
                if (pg < 0)
                    pg = 0;
                shadowSizeSeekBar.setProgress(pg);
            }
        }
        if (shadowDisSeekBar != null) {
            if (radius < 1) {
                shadowDisSeekBar.setProgress(0);
            } else {
                // Distance comes from offsetY alone, e.g. offsetY 3 gives 50; the bar is also set
                // to 0 whenever the radius is below 1.
                int pg = (int) (offsetY / 6.0f * 100);
                if (pg > 100)
                    pg = 100;
                if (pg < 0)
                    pg = 0;
                shadowDisSeekBar.setProgress(pg);
            }
        }
        // Arms the one-shot skip so that the setChecked calls below are not reported to the
        // listener.
        ignoreCheck = false;
        // Direction follows the offset signs: negative x with positive y is left-bottom, zero x is
        // bottom and positive x is right-bottom. Other sign pairs leave the group as it is, and
        // zero offsets or a zero radius select none.
        if ((offsetX != 0 || offsetY != 0) && radius != 0) {
            if (offsetX < 0 && offsetY > 0) {
                ((RadioButton) findViewById(R.id.textShadowLeftBottom)).setChecked(true);
            } else if (offsetX == 0 && offsetY > 0) {
                ((RadioButton) findViewById(R.id.textShadowBottom)).setChecked(true);
            } else if (offsetX > 0 && offsetY > 0) {
                ((RadioButton) findViewById(R.id.textShadowRightBottom)).setChecked(true);
            }
        } else {
            ((RadioButton) findViewById(R.id.textShadowNone)).setChecked(true);
        }
        // Reset in case no checked change fired, for example when the target button was already
        // checked, so the next user change is not skipped.
        ignoreCheck = true;

    }

    /**
     * Only the color bar is updated; strokeSeekBar keeps its current position.
     */
    public void setStroke(int size, int color) {
        this.strokeSize = size;
        this.strokeColor = color;
        if (strokeColorBar != null) {
            strokeColorBar.setSelectColor(color);
        }

    }

    public void setTextColorListener(TextColorListener listener) {
        this.listener = listener;
    }

    /**
     * The marker moves when the bar next draws, and no listener call is made.
     */
    public void setTextColor(int color) {
        if (textColorBar != null) {
            textColorBar.setSelectColor(color);
        }
    }
}
