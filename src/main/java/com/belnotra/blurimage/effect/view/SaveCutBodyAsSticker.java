/*
 * A frame layout that inflates the save-sticker dialog into itself, shows a preview bitmap, and
 * forwards its save, replace and cancel buttons to one listener. The host sets the listener, the
 * bitmap and whether a sticker already exists; clicks are dropped while no listener is set.
 */
package com.belnotra.blurimage.effect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnotra.blurimage.R;

public class SaveCutBodyAsSticker extends FrameLayout {

    /**
     * Kept as given even when recycled, so getStickerBmp can return a recycled bitmap; only the
     * preview checks for recycling.
     */
    Bitmap stickerBmp = null;
    ImageView saveImageView;
    TextView saveTextView;

    /**
     * May stay null; each click handler checks it, so taps before setSaveCutBodyAsStickerListener
     * do nothing.
     */
    SaveCutBodyAsStickerListener listener;
    public void setSaveCutBodyAsStickerListener(SaveCutBodyAsStickerListener listener) {
        this.listener = listener;
    }

    public SaveCutBodyAsSticker(@NonNull Context context) {
        this(context, null);
    }

    public SaveCutBodyAsSticker(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaveCutBodyAsSticker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this makes the layout's children children of this frame, which is why the
        // findViewById calls below resolve; they must run after inflation.
        LayoutInflater.from(context).inflate( R.layout.ly_save_sticker_dialog, this);
        saveTextView = findViewById(R.id.saveBtnTextView);
        saveImageView = findViewById(R.id.saveImgView);

        findViewById(R.id.saveBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSaveClicked();
            }
        });

        findViewById(R.id.replaceBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onReplaceClicked();
            }
        });
        findViewById(R.id.cancelSaveBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancelSaveClicked();
            }
        });
    }

    public void setStickerBmp(Bitmap stickerBmp) {
        this.stickerBmp = stickerBmp;
        if (stickerBmp != null && !stickerBmp.isRecycled()) {
            saveImageView.setImageBitmap(stickerBmp);
        } else {
            // A null or recycled bitmap clears the preview, so the image view never draws a
            // recycled bitmap.
            saveImageView.setImageBitmap(null);
        }
    }

    public void setStickerExist(boolean exist) {
        // With an existing sticker the replace button is shown and the save label switches to the
        // save-new text; otherwise replace is hidden with GONE and takes no space.
        if (exist) {
            findViewById(R.id.replaceBtn).setVisibility(View.VISIBLE);
            saveTextView.setText(getResources().getString(R.string.text_sticker_save_new));
        } else {
            findViewById(R.id.replaceBtn).setVisibility(View.GONE);
            saveTextView.setText(getResources().getString(R.string.text_sticker_save));
        }
    }

    public Bitmap getStickerBmp() {
        return stickerBmp;
    }


    public interface SaveCutBodyAsStickerListener {
        void onSaveClicked();
        void onReplaceClicked();
        void onCancelSaveClicked();
    }
}
