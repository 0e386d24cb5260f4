/*
 * Builds a text settings panel from a layout and turns its controls into calls on one
 * TextSettingListener: an alignment radio group, seek bars for text alpha, background alpha and
 * border size, a snap switch, and color bars for the background and the border. The public setters
 * push values back into those controls. The controls' own change listeners fire on those
 * programmatic changes whenever the value really changes, so a setter usually also notifies the
 * listener. The background and border fields are shared between the control callbacks and the
 * setters, so each color bar and its seek bar read the other's last value. Callbacks made while no
 * listener is set are dropped.
 */
package com.belnotra.blurimage.text.subview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import com.belnotra.blurimage.R;

public class TextSettingView extends LinearLayout {
    TextSettingListener listener;
    SwitchCompat snapSwitch;
    RadioGroup alignGroup;
    SeekBar alphaSeekBar, bgAlphaSeekBar, borderSizeSeekBar;
    ColorBarView bgColorBar, borderColorBar;
    RadioButton alignLeftButton, alignCenterButton, alignRightButton;

    /**
     * Stored by setTextAlpha on a 0 to 1 scale, matching alpha seek bar progress divided by 100.
     */
    float textAlpha = 1f;
    // Alignment codes: 4 = center, 2 = left, 3 = right
    int textAlign = 4;

    boolean snap = false;

    int bgColor = Color.BLACK;
    /**
     * Zero means no background; the color bar and the snap switch treat values below 0.05 as unset
     * and replace them with 0.5.
     */
    float bgAlpha = 0f;
    boolean pendingFlag = false;
    int borderColor = Color.WHITE;
    /**
     * Border width reported to onBorderChanged, 0 to 20 when it comes from the seek bar; the
     * border color bar treats 0 as unset and applies 10.
     */
    int borderSize = 0;

    public TextSettingView(Context context) {
        super(context);
        initView(context);
    }

    public TextSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the layout's views to this panel; every findViewById below depends on it having
        // run first.
        inflate(context, R.layout.ly_text_setting_view, this);
        alignGroup = findViewById(R.id.textAlignRadioGroup);
        alignGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps the checked button to an alignment code; any other id, such as the one a
                // cleared group reports, is ignored.
                switch (checkedId){
                    case R.id.textAlignCenter:
                        if(listener != null)
                            listener.onAlignChanged(4);
                        break;
                    case R.id.textAlignLeft:
                        if(listener != null)
                            listener.onAlignChanged(2);
                        break;
                    case R.id.textAlignRight:
                        if(listener != null)
                            listener.onAlignChanged(3);
                        break;
                }

            }
        });
        alignLeftButton = findViewById(R.id.textAlignLeft);
        alignCenterButton = findViewById(R.id.textAlignCenter);
        alignRightButton = findViewById(R.id.textAlignRight);
        alphaSeekBar = findViewById(R.id.textAlpahSeekBar);

        //?? 프로그래스 설정하고 Listener설정해야한다.
        alphaSeekBar.setProgress(100);
        // Progress 0 to 100 becomes alpha 0 to 1, e.g. 75 gives 0.75; this also fires on
        // programmatic setProgress, so setTextAlpha reaches the listener when the value changes.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(listener != null)
                    listener.onTextAlphaChanged(((float)progress)/100f);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        snapSwitch = findViewById(R.id.snapSwitch);
        snapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(listener != null){
                    listener.onSnapChanged(isChecked);
                }
                // On every toggle, on or off, a background that is effectively invisible becomes
                // half-transparent black; moving the alpha seek bar in turn sends onBgChanged.
                if(bgAlpha < 0.05)
                    setBgColorAndAlpha(Color.BLACK, 0.5f);
            }
        });
        bgAlphaSeekBar = findViewById(R.id.textBgAlphaSeekBar);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 1 to 4 gives 0.01 to 0.04, which is forced to 0, so the background is
                // either off or at least 0.05.
                if(progress == 0){
                    bgAlpha = 0;
                }else{
                    bgAlpha = progress/100f;
                    if(bgAlpha < 0.05)
                        bgAlpha = 0;
                }
                if(listener != null)
                    listener.onBgChanged(bgColor, bgAlpha);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bgColorBar = findViewById(R.id.textBgColorBar);
        bgColorBar.setOnTextColorBarListener(new ColorBarView.OnTextColorBarListener() {
            @Override
            public void onColorSelected(int selectedColor, int alpha) {

                bgColor = selectedColor;
                // Picking a color while the background is off turns it on at 0.5: the seek bar
                // moves to 50, its callback sets bgAlpha and reports once, and the call below
                // reports again with the same values.
                if(bgAlpha == 0)
                    setBgColorAndAlpha(bgColor, 0.5f);

                if(listener != null)
                    listener.onBgChanged(bgColor, bgAlpha);
            }
        });

        borderColorBar = findViewById(R.id.borderColorBar);
        borderColorBar.setOnTextColorBarListener(new ColorBarView.OnTextColorBarListener() {
            @Override
            public void onColorSelected(int selectedColor, int alpha) {
                borderColor = selectedColor;
                if(listener != null) {
                    // If no border is set yet, it gets size 10: setBorder moves the seek bar to
                    // 50, whose callback stores 10 and reports, and the next line reports again.
                    if(borderSize == 0)
                        setBorder(10, borderColor);
                    listener.onBorderChanged(borderSize, borderColor);
                }
            }
        });

        borderSizeSeekBar = findViewById(R.id.borderSizeSeekBar);

        borderSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int maxSize = 20;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress == 0){
                    borderSize = 0;
                }else{
                    // Scales progress to a width of 0 to 20, truncating: 50 gives 10, 100 gives
                    // 20, 4 gives 0.8, which truncates to 0.
                    borderSize = (int) (maxSize *(progress/100f));
                }
                if(listener != null)
                    listener.onBorderChanged(borderSize, borderColor);


            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setTextSettingListener(TextSettingListener listener){
        this.listener = listener;
    }

    /**
     * Alpha is scaled to progress and clamped, e.g. 0.5 gives 50 and 1.2 gives 120, which is cut
     * to 100.
     */
    public void setTextAlpha(float _alpha){
        textAlpha = _alpha;
        if(alphaSeekBar != null){
            int progress = (int) (textAlpha*100);

            if(progress>100)
                progress =100;
            else if(progress <0)
                progress = 0;

            // The animated setProgress overload exists only from API level 24, so older devices
            // jump straight to the value.
            if(Build.VERSION.SDK_INT>=24)
                alphaSeekBar.setProgress(progress,true);
            else
                alphaSeekBar.setProgress(progress);

        }
    }

    public void setTextAlign(int _align){
        textAlign = _align;
        if(alignGroup != null){
            // Codes other than the three handled here are stored but leave the radio buttons as
            // they were.
            if(_align == 4){
                alignCenterButton.setChecked(true);
            }else if(_align == 2){
                alignLeftButton.setChecked(true);
            }else if(_align == 3){
                alignRightButton.setChecked(true);
            }
        }
    }

    public void setSnap(boolean snap){
        this.snap = snap;
        if(snapSwitch != null){
            // setChecked notifies only on a real change, and that runs the whole snap callback,
            // including the background default.
            snapSwitch.setChecked(snap);
        }
    }
    /**
     * The fields are set before the seek bar moves because its callback reads bgColor and
     * recomputes bgAlpha from the whole-number progress, e.g. 0.555 gives progress 55 and a stored
     * 0.55.
     */
    public void setBgColorAndAlpha(int color, float alpha){
        this.bgAlpha = alpha;
        this.bgColor = color;
        if(bgColorBar != null)
            bgColorBar.setSelectColor(color);


        if(bgAlphaSeekBar != null) {
            int progress = (int) (bgAlpha * 100);
            if (progress > 100)
                progress = 100;
            else if (progress < 0)
                progress = 0;

            if (Build.VERSION.SDK_INT >= 24)
                bgAlphaSeekBar.setProgress(progress, true);
            else
                bgAlphaSeekBar.setProgress(progress);
        }
    }

    /**
     * Changes only the color and the color bar selection; alpha and the seek bar are left alone.
     */
    public void setBgColor(int color){
        this.bgColor = color;
        if(bgColorBar != null)
            bgColorBar.setSelectColor(color);
    }
    public void setBorder(int size, int color){
        borderColor = color;
        if(borderColorBar != null)
            borderColorBar.setSelectColor(borderColor);

        borderSize = size;
        if(borderSizeSeekBar != null) {

            if (borderSize == 0) {
                borderSizeSeekBar.setProgress(0);

            }else{
                // The inverse of the seek bar's 20-unit scale: size 10 gives 50, and size 30 gives
                // 150, which is cut to 100.
                int progress = (int) ((borderSize/20f)*100);
                if(progress > 100)
                    progress = 100;
                else if(progress < 0)
                    progress = 0;

                if (Build.VERSION.SDK_INT >= 24)
                    borderSizeSeekBar.setProgress(progress, true);
                else
                    borderSizeSeekBar.setProgress(progress);
            }
        }
    }



    /**
     * Values reported are text alpha from 0 to 1, an alignment code, a background color with alpha
     * from 0 to 1, and a border width with its color.
     */
    public interface TextSettingListener{
        void onTextAlphaChanged(float alpha);
        void onAlignChanged(int align);
        void onSnapChanged(boolean snap);
        void onBgChanged(int color, float alpha);
        void onBorderChanged(int border, int color);
    }

}
