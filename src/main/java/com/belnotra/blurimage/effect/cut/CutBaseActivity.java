/*
 * Base activity for the cut-out screens. onCreate either takes the photo and mask from
 * ManualAdjustMaskActivity's static fields, when the intent has no image path, or loads the
 * picture from its URI, trims it to even sides and gets the mask from the disk cache or from the
 * keying server on a worker thread. Whenever the photo or mask is ready or changes (first load,
 * manual edit, filter), the code calls the subclass's onImageReady on the UI thread. srcBitmap,
 * maskBitmap and the cached bounds maskRect are shared by all of these paths, and maskRect is set
 * back to null each time the mask changes. The filter panel and sticker bar are shown inside
 * textEditView. Stickers and text go to stickerView, at most 20 of them, and sharing saves
 * whatever renderResult returns.
 */
package com.belnotra.blurimage.effect.cut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.activity.ShareDrinkActivity;
import com.belnotra.blurimage.base.BaseActivity;
import com.belnotra.blurimage.effect.manual.ManualAdjustMaskActivity;
import com.belnotra.blurimage.effect.manual.NoRecycleImageView;
import com.belnotra.blurimage.effect.view.SaveCutBodyAsSticker;
import com.belnotra.blurimage.photoedit.bottomview.FilterBottomRootView;
import com.belnotra.blurimage.sticker.StickerLibraryActivity;
import com.belnotra.blurimage.sticker.StickerListBarView;
import com.belnotra.blurimage.stickerview.StickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belnotra.blurimage.text.TextEditView;
import unnamed.TextStyle;
import com.cunoraz.gifview.library.GifView;
import com.belnotra.blurimage.R;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import butterknife.ButterKnife;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.AssetBitmapLoader;
import unnamed.BitmapUtils;
import unnamed.DensityUtil2;
import unnamed.FilterItem;
import unnamed.FilterRenderer;
import unnamed.ImageAsset;
import unnamed.ImageFilterProcessor;
import unnamed.ImageResource;
import unnamed.MaterialInfo;
import unnamed.UiUtils;
import unnamed.ExecutorLock;
import unnamed.FirebaseTracker;
import unnamed.HttpClient;
import unnamed.ImageUtils;
import unnamed.StickerItem;
import unnamed.Urls;

/**
 * What the cut-out screens (effects and spiral) share: the photo and its person mask (from the
 * intent's picture and the mask cache or the keying server, or from ManualAdjustMaskActivity's
 * statics), the cut button that refines the mask by hand (292/293), text stickers, saving the cut
 * body as a sticker, the compare button, the dialogs and sharing.
 */
public abstract class CutBaseActivity extends BaseActivity {
    /**
     * REQUEST_CUT is the request code used to start ManualAdjustMaskActivity. That screen must
     * return RESULT_CUT_OK for onActivityResult to take the edited mask back.
     */
    public static final int REQUEST_CUT = 292, RESULT_CUT_OK = 293;

    NoRecycleImageView srcImgView, outputImgView, bgImgView;
    RecyclerView effectRecyclerView;
    CardView viewContainer;
    StickerView stickerView;
    View the_novice_prompt, the_novice_prompt2, progressContainer;
    TextView progressTextView;
    GifView gifView;
    FrameLayout bottomBar;
    TextView bottomTextView;
    RadioGroup bottomBtnContainer;
    View tipDialog, backDialog, delect_stickersDialog;
    TextEditView textEditView;
    FrameLayout top_save_cut_container;
    RelativeLayout top_ok_container;
    LinearLayout top_ok_container_button;
    ImageView top_ok_container_icon, top_ok_container_img;
    TextView top_ok_container_text;
    View the_save_dialog;
    SeekBar save_dialog_seekbar;
    TextView save_dialog_text;
    View cmpBtn;
    LinearLayout ll_title_bar;
    RadioButton dripBtn, cutBtn, filterBtn, stickerBtn, textBtn;

    /**
     * Read from the "loca_image_uri" extra. When it is empty, the bitmaps came through
     * ManualAdjustMaskActivity's static fields, and the name of a saved sticker file is then based
     * on a hash code instead of this path.
     */
    String imagePath;
    int selectedIndex;
    /**
     * srcBitmap is the photo on screen, and a filter replaces it. maskBitmap has the same size,
     * with each pixel white and its alpha marking the person, as built by expandMask.
     */
    Bitmap srcBitmap, maskBitmap, outputBitmap;
    /** Opaque bounds of the mask, computed once per mask under lock. */
    Rect maskRect = null;
    /**
     * Guards maskRect in computeMaskRect and in the reset done after a manual edit.
     */
    final Object lock = new Object();
    /**
     * Runs the upload for the mask request and the writing of sticker PNGs off the UI thread. The
     * thread is started in onCreate and quit in onDestroy.
     */
    Handler workHandler;
    HandlerThread workThread;
    /** The stage: the screen width, and the height left between the bars. */
    int baseWidth = 1080, baseHeight = 1080;
    /**
     * The current stage size, set by fitStage. New stickers and text are sized and centred within
     * it.
     */
    int viewWidth = 1080, viewHeight = 1080;
    /**
     * Set by the sticker listener whenever a sticker is selected or pressed.
     */
    StickerItem touchedSticker = null;
    SaveCutBodyAsSticker saveCutBodyView;
    StickerListBarView stickerBar;
    /**
     * Holds the long-pressed sticker between the long press and the answer in the delete dialog.
     */
    ImageResource stickerToDelete;
    /**
     * Created on the first tap of the filter button and reused after that.
     */
    FilterBottomRootView filterRoot;
    /** The photo before a filter: each filter is made from it. */
    Bitmap unfilteredBitmap;

    protected abstract int getLayoutId();

    /** The screen's root, which holds the save-as-sticker dialog. */
    protected abstract RelativeLayout getRootContainer();

    /** The photo and its mask are ready, the first time or after the mask was edited. */
    protected abstract void onImageReady();

    /** The picture to share; null when there is none yet. */
    protected abstract Bitmap renderResult();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so that the views it looks up exist.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        imagePath = getIntent().getStringExtra("loca_image_uri");
        // -1 when the intent has no "SelIndex" extra.
        selectedIndex = getIntent().getIntExtra("SelIndex", -1);

        baseWidth = getResources().getDisplayMetrics().widthPixels;
        // The screen height minus 210 dp for the bars. For example, 2340 px at density 3 gives
        // 2340 - 630 = 1710.
        baseHeight = getResources().getDisplayMetrics().heightPixels - (int) (210 * getResources().getDisplayMetrics().density);
        viewWidth = baseWidth;
        viewHeight = baseHeight;

        // The worker thread has to be running before loadSourceImage or requestMask posts work to
        // it.
        workThread = new HandlerThread("handlerThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        gifView.setGifResource(R.drawable.img_loading);
        // The loading GIF stays paused until showProgress plays it.
        gifView.pause();
        top_save_cut_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCutBodyAsSticker();
            }
        });
        // While pressed, only the original image is shown.
        cmpBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    onCompare(true);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    onCompare(false);
                }
                // Consuming ACTION_DOWN is what makes the UP or CANCEL that follows reach this
                // listener, so the compare view is always released.
                return true;
            }
        });
        setupStickerListener();
        textEditView.setTextEditViewListener(new TextEditView.OnTextEditListener() {
            @Override
            public void onTextEdited(TextStyle style, Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) return;
                // Places the text at 80% scale in the middle of the stage. A 500 px wide bitmap
                // becomes 400 px, so on a 1080 px stage x = (1080 - 400) / 2 = 340.
                int x = (viewWidth - (int) (bitmap.getWidth() * 0.8f)) / 2;
                int y = (viewHeight - (int) (bitmap.getHeight() * 0.8f)) / 2;
                StickerItem sticker = createSticker(bitmap, viewWidth, viewHeight, 0.8f, x, y);
                sticker.setStyle(style);
                sticker.setDeletable(true);
            }
        });

        if (TextUtils.isEmpty(imagePath)) {
            // Back from ManualAdjustMaskActivity's OK: the bitmaps come through its statics.
            srcBitmap = ManualAdjustMaskActivity.sourceBitmap;
            maskBitmap = ManualAdjustMaskActivity.maskBitmap;
            // Clearing the statics means a later launch without a path does not pick up these
            // bitmaps again.
            ManualAdjustMaskActivity.sourceBitmap = null;
            ManualAdjustMaskActivity.maskBitmap = null;
            // Only the photo is checked here. The mask may be null, and computeMaskRect then
            // treats it as empty.
            if (srcBitmap == null || srcBitmap.isRecycled()) {
                Toast.makeText(this, "Please select an image!", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            srcImgView.setImageBitmap(srcBitmap);
            onImageReady();
        } else {
            // Loading is asynchronous; onImageReady runs only once a mask or a failure has been
            // settled.
            loadSourceImage();
        }
    }

    /** Shows the original alone while pressed; the screen's result again on release. */
    protected void onCompare(boolean pressed) {
        // The source view stays visible in both states; only the output view is hidden while the
        // button is pressed.
        srcImgView.setVisibility(View.VISIBLE);
        outputImgView.setVisibility(pressed ? View.INVISIBLE : View.VISIBLE);
    }

    private void loadSourceImage() {
        showProgress("Load image...");
        ExecutorLock.loadBitmap(this, Uri.parse(imagePath), 1440, new ExecutorLock.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // A missing picture, or an activity already finishing, ends the screen instead of
                // going on with a null bitmap.
                if (bitmap == null || bitmap.isRecycled() || isFinishing()) {
                    hideProgress();
                    Toast.makeText(CutBaseActivity.this, "Please select an image!", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // Even sides, so the half-size mask grows back to the photo's size.
                int w = bitmap.getWidth() - bitmap.getWidth() % 2, h = bitmap.getHeight() - bitmap.getHeight() % 2;
                // Crops only when a side is odd. A 1441x1080 picture becomes 1440x1080, and the
                // uncropped bitmap is recycled.
                if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
                    Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, w, h);
                    bitmap.recycle();
                    bitmap = b;
                }
                srcBitmap = bitmap;
                srcImgView.setImageBitmap(srcBitmap);
                String maskPath = BitmapUtils.getMaskPath(CutBaseActivity.this, imagePath);
                // A cached mask file is never used when the image path ends in
                // "take_photo_image.jpg".
                if (new File(maskPath).exists() && !imagePath.endsWith("take_photo_image.jpg")) {
                    Bitmap mask = AssetBitmapLoader.loadBitmap(CutBaseActivity.this, maskPath);
                    // The cached mask is used only when it matches the trimmed photo's size
                    // exactly; what is kept is a mutable ARGB_8888 copy.
                    if (mask != null && mask.getWidth() == w && mask.getHeight() == h)
                        maskBitmap = mask.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (maskBitmap != null) {
                    FirebaseTracker.logFirebaseEvent(CutBaseActivity.this, "AIdentifyUseCache");
                    hideProgress();
                    onImageReady();
                } else {
                    // Without a usable cached mask, the photo goes to the server.
                    requestMask();
                }
            }
        });
    }

    /** Sends the photo at half size to the keying server, which answers the person's grey mask. */
    private void requestMask() {
        showProgress("Auto process ...");
        FirebaseTracker.logFirebaseEvent(this, "AIdentify");
        // The photo is captured here so that the response can tell, at the check on srcBitmap !=
        // src, whether the photo was replaced while the request was running.
        final Bitmap src = srcBitmap;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Halves each side. Because the sides are even, 1440x1080 becomes 720x540, and
                // expandMask can check for exactly double that size.
                Bitmap scaled = Bitmap.createScaledBitmap(src, src.getWidth() / 2, src.getHeight() / 2, true);
                FormBody body = new FormBody.Builder().add("img", BitmapUtils.encodeToBase64(scaled)).build();
                scaled.recycle();
                // OkHttp runs these callbacks on its own thread, so any UI work goes through
                // runOnUiThread.
                new HttpClient().newCall(new Request.Builder().url(Urls.KEYING_URL).post(body).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        FirebaseTracker.logEventWithValue(CutBaseActivity.this, "AIdentifyFailure", e.toString());
                        onMaskFailed();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Bitmap mask = null;
                        try {
                            // optString gives null when the "result" key is missing, which leaves
                            // the mask null and ends in onMaskFailed.
                            String result = new JSONObject(response.body().string()).optString("result", null);
                            if (result != null) mask = expandMask(BitmapUtils.decodeFromBase64(result), src);
                        } catch (Exception e) {
                            FirebaseTracker.logEventWithValue(CutBaseActivity.this, "AIdentifyResultError", e.toString());
                        }
                        if (mask == null) {
                            onMaskFailed();
                            return;
                        }
                        // The mask is written next to the cache path that loadSourceImage checks,
                        // so the next load of the same image can skip the server.
                        File maskFile = new File(BitmapUtils.getMaskPath(CutBaseActivity.this, imagePath));
                        maskFile.getParentFile().mkdirs();
                        BitmapUtils.saveAsPng(mask, maskFile);
                        final Bitmap newMask = mask;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If srcBitmap changed meanwhile, for example through a filter or
                                // a manual edit, this mask belongs to an older photo and is
                                // dropped.
                                if (srcBitmap != src) return;
                                maskBitmap = newMask;
                                // Clears the cached bounds so that computeMaskRect measures the
                                // new mask.
                                maskRect = null;
                                hideProgress();
                                onImageReady();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The server's grey levels (half size) as the photo-sized mask (a << 24) | 0xFFFFFF; null when
     * the size does not match or no pixel is chosen.
     */
    static Bitmap expandMask(Bitmap grey, Bitmap src) {
        if (grey == null) return null;
        // The grey image must be exactly half the photo's size. For a 1440x1080 photo, only
        // 720x540 is accepted.
        if (grey.getWidth() * 2 != src.getWidth() || grey.getHeight() * 2 != src.getHeight()) {
            grey.recycle();
            return null;
        }
        // Bilinear upscaling back to the photo's size.
        Bitmap big = Bitmap.createScaledBitmap(grey, src.getWidth(), src.getHeight(), true);
        int[] pixels = new int[big.getWidth() * big.getHeight()];
        big.getPixels(pixels, 0, big.getWidth(), 0, 0, big.getWidth(), big.getHeight());
        boolean any = false;
        for (int i = 0; i < pixels.length; i++) {
            // Takes the low byte, the blue channel, as the grey level, and makes the pixel white
            // with that level as alpha. A level of 128 gives 0x80FFFFFF.
            int a = pixels[i] & 0xFF;
            any |= a > 0;
            pixels[i] = (a << 24) | 0xFFFFFF;
        }
        Bitmap mask = Bitmap.createBitmap(big.getWidth(), big.getHeight(), Bitmap.Config.ARGB_8888);
        mask.setPixels(pixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        // createScaledBitmap can return its input, so big is recycled only when it is a separate
        // bitmap.
        if (big != grey) big.recycle();
        grey.recycle();
        // A mask with every level at zero counts as no person found, and the caller treats it as a
        // failure.
        return any ? mask : null;
    }

    /** No mask: the screen says so, and a blank mask is left to paint by hand with the cut button. */
    private void onMaskFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the photo has gone, there is nothing to fall back on.
                if (srcBitmap == null || srcBitmap.isRecycled()) return;
                // An existing mask is kept; otherwise a fully transparent mask the size of the
                // photo is created.
                if (maskBitmap == null || maskBitmap.isRecycled())
                    maskBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                maskRect = null;
                hideProgress();
                Toast.makeText(CutBaseActivity.this, "Auto recognize Failed! No portraits.", Toast.LENGTH_LONG).show();
                // The save-as-sticker button is hidden, since there is no cut-out to save.
                top_save_cut_container.setVisibility(View.GONE);
                onImageReady();
            }
        });
    }

    /** The opaque bounds of the mask; a mask with none stays, so it can be painted by hand. */
    Rect computeMaskRect() {
        synchronized (lock) {
            // The bounds are computed at most once per mask. A missing or recycled mask gives an
            // empty Rect, so hasCutOut returns false.
            if (maskRect == null)
                maskRect = maskBitmap == null || maskBitmap.isRecycled() ? new Rect() : BitmapUtils.getOpaqueBounds(maskBitmap);
            return maskRect;
        }
    }

    boolean hasCutOut() {
        Rect r = computeMaskRect();
        // True only when both the width and the height of the bounds are positive.
        return r.right - r.left > 0 && r.bottom - r.top > 0;
    }

    void showProgress(String message) {
        progressTextView.setText(message);
        // Plays the GIF together with showing the overlay; hideProgress pauses it again.
        gifView.play();
        progressContainer.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        progressContainer.setVisibility(View.GONE);
        gifView.pause();
    }

    private void setupStickerListener() {
        stickerView.enableDraw();
        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerSelected(StickerItem sticker) {
                touchedSticker = sticker;
            }

            @Override
            public void onStickerDown(StickerItem sticker) {
                touchedSticker = sticker;
            }

            @Override
            public void onBlankTouched() {
            }

            @Override
            public void onStickerDeleteTapped(StickerItem sticker) {
                if (sticker != null) {
                    stickerView.removeSticker(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerFlipTapped(StickerItem sticker) {
            }

            @Override
            public void onStickerScrolled(StickerItem sticker) {
            }

            @Override
            public void onStickerDoubleTapped(StickerItem sticker) {
                // Only text stickers carry a style, so a double tap reopens the editor for text
                // stickers and does nothing for image stickers.
                if (sticker != null && sticker.getStyle() != null) textEditView.setTextRes(sticker.getStyle());
            }
        });
    }

    StickerItem createSticker(Bitmap bitmap, int bgWidth, int bgHeight, float newScale, float newOrgX, float newOrgY) {
        // Returns null without adding anything when the bitmap is missing or recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        StickerItem stickerItem1 = new StickerItem();
        stickerItem1.setBitmap(bitmap);
        stickerItem1.initMatrices();
        Matrix translateMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(newScale, newScale);
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        // Puts the scaled top-left at (newOrgX, newOrgY): the sticker scales about its centre.
        translateMatrix.postTranslate(newOrgX - (imageWidth / 2f - newScale * imageWidth / 2f), newOrgY - (imageHeight / 2f - newScale * imageHeight / 2f));
        // Every new sticker starts with an identity rotation.
        stickerItem1.applyRotate(new Matrix());
        stickerItem1.applyTranslate(translateMatrix);
        stickerItem1.applyScale(scaleMatrix);
        stickerView.addSticker(stickerItem1);
        // New stickers are added with the transform panel hidden.
        stickerView.hideTransPanel();
        stickerView.invalidate();
        return stickerItem1;
    }

    /**
     * Fits the stage to the picture's aspect within baseWidth x baseHeight and keeps its size in
     * viewWidth and viewHeight. The multiply comes before the integer divide to keep precision.
     * Example: base 1080x1500 with a 2000x3000 picture gives height 1620, which is too tall, so
     * the size becomes 1000x1500.
     */
    protected void fitStage(Bitmap picture) {
        viewWidth = baseWidth;
        // Multiplies before dividing, in integer arithmetic, to keep precision. A picture with
        // zero width would divide by zero here.
        viewHeight = baseWidth * picture.getHeight() / picture.getWidth();
        if (viewHeight > baseHeight) {
            viewHeight = baseHeight;
            viewWidth = viewHeight * picture.getWidth() / picture.getHeight();
        }
        // Sizes the card to the stage; requestLayout applies the change.
        viewContainer.getLayoutParams().width = viewWidth;
        viewContainer.getLayoutParams().height = viewHeight;
        viewContainer.requestLayout();
    }

    /** Saves the picture to share and opens the share screen with it. */
    public void onShareClicked() {
        Bitmap result = renderResult();
        // Nothing is shared until the subclass has a result.
        if (result == null || result.isRecycled()) return;
        FirebaseTracker.logFirebaseEvent(this, "ShareCutEffect");
        // An empty path means the save failed, and the share screen is not opened.
        final String path = ImageUtils.saveBitmap(this, result);
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "Save Failure!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The share screen receives the saved file's path and the result's size.
        startActivity(new Intent(this, ShareDrinkActivity.class).putExtra("image_save_path", path)
                .putExtra("image_save_width", result.getWidth()).putExtra("image_save_height", result.getHeight()));
    }

    /** Hands the photo and mask to the manual mask screen; its 293 brings the edited mask back. */
    public void onCutBtnClicked() {
        if (srcBitmap == null || srcBitmap.isRecycled()) return;
        // The bitmaps pass through static fields, not the intent; onActivityResult reads them back
        // and clears them.
        ManualAdjustMaskActivity.sourceBitmap = srcBitmap;
        ManualAdjustMaskActivity.maskBitmap = maskBitmap;
        startActivityForResult(new Intent(this, ManualAdjustMaskActivity.class).putExtra("From", "fromCutEffect"), REQUEST_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1910 is the request code used to start the sticker library. When it returns 1911, the
        // bar reloads.
        if (requestCode == 1910 && resultCode == 1911 && stickerBar != null) {
            stickerBar.reset();
        }
        if (requestCode == REQUEST_CUT && resultCode == RESULT_CUT_OK) {
            // The source is replaced only if a live bitmap came back; otherwise the current photo
            // stays.
            if (ManualAdjustMaskActivity.sourceBitmap != null && !ManualAdjustMaskActivity.sourceBitmap.isRecycled())
                srcBitmap = ManualAdjustMaskActivity.sourceBitmap;
            Bitmap mask = ManualAdjustMaskActivity.maskBitmap;
            ManualAdjustMaskActivity.sourceBitmap = null;
            ManualAdjustMaskActivity.maskBitmap = null;
            // The old mask is recycled only when a different, live mask arrives. The same object
            // coming back is kept as it is.
            if (mask != null && !mask.isRecycled() && mask != maskBitmap) {
                if (maskBitmap != null && !maskBitmap.isRecycled()) maskBitmap.recycle();
                maskBitmap = mask;
            }
            synchronized (lock) {
                // The bounds are cleared under the lock so that computeMaskRect measures the
                // edited mask.
                maskRect = null;
            }
            srcImgView.setImageBitmap(srcBitmap);
            onImageReady();
        }
    }

    /** The filter panel: a filter of the photo as it came, then the screen's effect made again. */
    public void onFilterBtnClicked() {
        if (srcBitmap == null || srcBitmap.isRecycled()) return;
        closePanels();
        if (filterRoot == null) {
            // Captured only on the first open. Every later filter is applied to this photo, not to
            // the previous filter's result, so filters do not stack.
            unfilteredBitmap = srcBitmap;
            // The panel's preview is the photo scaled to a 54 dp square.
            int size = DensityUtil2.dp2px(this, 54.0F);
            filterRoot = new FilterBottomRootView(this);
            filterRoot.setSrcBmp(UiUtils.scaleBitmap(srcBitmap, size, size));
            filterRoot.setFilterViewListener(new FilterBottomRootView.FilterViewListener() {
                @Override
                public void onFilterSelected(FilterItem filterItem, float intensity) {
                    if (filterItem == null) return;
                    FilterRenderer.renderFilterAsync(CutBaseActivity.this, filterItem.getFilterType(), unfilteredBitmap, intensity, new ImageFilterProcessor.ResultCallback() {
                        @Override
                        public void onResult(Bitmap result) {
                            if (result == null || result.isRecycled() || isFinishing()) return;
                            // The filtered photo replaces srcBitmap while the mask stays the same.
                            // This also makes a pending mask response for the old photo get
                            // dropped.
                            srcBitmap = result;
                            srcImgView.setImageBitmap(srcBitmap);
                            onImageReady();
                        }
                    });
                }
            });
        }
        showPanel(filterRoot);
    }

    /** The sticker bar: a tap adds the sticker, a long press offers to delete a saved one. */
    public void onStickerBtnClicked() {
        closePanels();
        if (stickerBar == null) {
            stickerBar = new StickerListBarView(this, false);
            stickerBar.setStickerBarViewListener(new StickerListBarView.StickerBarViewListener() {
                @Override
                public void onTabSelected(int tabIndex) {
                    // Any tab opens the sticker library with request code 1910, which
                    // onActivityResult watches for.
                    startActivityForResult(new Intent(CutBaseActivity.this, StickerLibraryActivity.class), 1910);
                }

                @Override
                public void onClose() {
                    textEditView.removeView(stickerBar);
                }

                @Override
                public void onStickerClick(ImageResource stickerData) {
                    // The limit of 20 counts text and image stickers together, the same as in
                    // onTextBtnClicked.
                    if (stickerView.getStickersCount() < 20) addStickerFromSource((ImageAsset) stickerData);
                    else Toast.makeText(CutBaseActivity.this, "Add up to 20 stickers/text!", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onGroupDownload(MaterialInfo resItem) {
                }

                @Override
                public void onStickerLongClick(ImageResource stickerData) {
                    // The deletion waits for the dialog: delectStickerYes deletes, delectStickerNo
                    // just hides the dialog.
                    stickerToDelete = stickerData;
                    delect_stickersDialog.setVisibility(View.VISIBLE);
                }
            });
        }
        showPanel(stickerBar);
    }

    private void showPanel(View panel) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Over the effect list, above the tool buttons.
        param.bottomMargin = bottomBtnContainer.getHeight();
        // The panel takes the place of the effect list while it is shown.
        bottomBar.setVisibility(View.GONE);
        // The panels are children of textEditView; closePanels removes them from there.
        textEditView.addView(panel, param);
    }

    void closePanels() {
        textEditView.hideEditor();
        // Called before any panel is shown, so at most one panel or the text editor is open at a
        // time.
        if (stickerBar != null) textEditView.removeView(stickerBar);
        if (filterRoot != null) textEditView.removeView(filterRoot);
    }

    private void addStickerFromSource(ImageAsset source) {
        String path = source.isCached() && source.getType() == ImageResource.SourceType.ASSERT ? "file:///android_asset/" + source.getPath() : source.getPath();
        if (TextUtils.isEmpty(path)) return;
        Glide.with(this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // A third of the stage, in its middle.
                float scale = Math.min(viewWidth / 3f / bitmap.getWidth(), viewHeight / 3f / bitmap.getHeight());
                // Example: a 600x600 sticker on a 1080x1500 stage gets scale min(360 / 600, 500 /
                // 600) = 0.6. It becomes 360 px, placed at x = 360, y = 570.
                createSticker(bitmap, viewWidth, viewHeight, scale, (viewWidth - bitmap.getWidth() * scale) / 2, (viewHeight - bitmap.getHeight() * scale) / 2);
            }
        });
    }

    public void onTextBtnClicked() {
        closePanels();
        // The text itself arrives in onTextEdited in onCreate, which adds it as a sticker.
        if (stickerView.getStickersCount() < 20) {
            textEditView.reset();
        } else {
            Toast.makeText(this, "Add up to 20 stickers/text!", Toast.LENGTH_LONG).show();
        }
    }

    public void delectStickerNo() {
        delect_stickersDialog.setVisibility(View.GONE);
    }

    /** Deletes the saved sticker that was pressed long in the sticker bar. */
    public void delectStickerYes() {
        if (stickerToDelete != null) {
            // Deletes the sticker's file on disk and shows whether that worked.
            Toast.makeText(this, UiUtils.deleteFileIfExists(stickerToDelete.getPath()) ? "Delete the success!" : "Delete failed!", Toast.LENGTH_LONG).show();
            stickerToDelete = null;
        }
        // Reloads the bar so that the deleted sticker no longer shows.
        if (stickerBar != null) stickerBar.reset();
        delect_stickersDialog.setVisibility(View.GONE);
    }

    public void onEffectBtnClicked() {
        closePanels();
        bottomBar.setVisibility(View.VISIBLE);
    }

    public void onEffectCloseBtnClicked() {
        bottomBar.setVisibility(View.GONE);
    }

    public void onTipDialogOkBtnClicked() {
        tipDialog.setVisibility(View.GONE);
    }

    public void onTipDialogCancelBtnClicked() {
        tipDialog.setVisibility(View.GONE);
    }

    public void onBackImpl() {
        backDialog.setVisibility(View.VISIBLE);
    }

    public void onBackDialogClicked() {
    }

    public void onBackDialogOkBtnClicked() {
        finish();
    }

    public void onBackDialogCancelBtnClicked() {
        backDialog.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back toggles the leave dialog instead of finishing; only its OK button finishes the
            // activity.
            backDialog.setVisibility(backDialog.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Offers the cut-out person, cropped to the mask, to be kept as a sticker. */
    void saveCutBodyAsSticker() {
        // Needs a photo and a mask with non-empty opaque bounds.
        if (srcBitmap == null || srcBitmap.isRecycled() || maskBitmap == null || !hasCutOut()) return;
        final Rect cropRect = computeMaskRect();
        final String stickerDir = BitmapUtils.getStickerDir(this);
        // Without an image path, the file name is based on the bitmap's hash code.
        final String stickerPath = stickerDir + BitmapUtils.getStickerFileName(imagePath == null ? "" + srcBitmap.hashCode() : imagePath);
        final File cacheFile = new File(stickerPath);
        // Whether the file exists is read once, when the dialog opens; the dialog shows it through
        // setStickerExist.
        final boolean exists = cacheFile.exists();
        final RelativeLayout root = getRootContainer();
        saveCutBodyView = new SaveCutBodyAsSticker(this);
        saveCutBodyView.setSaveCutBodyAsStickerListener(new SaveCutBodyAsSticker.SaveCutBodyAsStickerListener() {
            @Override
            public void onSaveClicked() {
                File target = cacheFile;
                if (exists)
                    target = new File(stickerPath.substring(0, stickerPath.length() - 4) + System.currentTimeMillis() / 1000 + ".png");
                else
                    new File(stickerDir).mkdirs();
                close(target);
            }

            @Override
            public void onReplaceClicked() {
                // Replace deletes the old file and writes the new one under the same name.
                cacheFile.delete();
                close(cacheFile);
            }

            @Override
            public void onCancelSaveClicked() {
                close(null);
            }

            private void close(final File target) {
                root.removeView(saveCutBodyView);
                // The bitmap is taken before the view is dropped. Cancel passes a null target, and
                // nothing is written.
                final Bitmap bmp = saveCutBodyView.getStickerBmp();
                saveCutBodyView.setStickerBmp(null);
                saveCutBodyView = null;
                if (target == null) return;
                // The PNG is written on the worker thread, and the toast with the result is shown
                // back on the UI thread.
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean saved = BitmapUtils.saveAsPng(bmp, target);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CutBaseActivity.this, saved ? "Save Success!" : "Save Failure!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
        saveCutBodyView.setStickerExist(exists);
        // Applies the mask's alpha to the photo, then copies only the mask's bounds. For example,
        // a rect from (100,200) to (500,800) gives a 400x600 body.
        Bitmap whole = BitmapUtils.combineAlpha(srcBitmap, maskBitmap);
        Bitmap body = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
        new Canvas(body).drawBitmap(whole, cropRect, new Rect(0, 0, cropRect.width(), cropRect.height()), null);
        // Only the cropped copy is kept, so the full-size combined bitmap is recycled right away.
        whole.recycle();
        saveCutBodyView.setStickerBmp(body);
        root.addView(saveCutBodyView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the worker thread drops any work still queued on it, such as a sticker save
        // that has not started.
        if (workThread != null) workThread.quit();
        // The image views let go of their bitmaps when the screen is destroyed.
        srcImgView.setImageBitmap(null);
        outputImgView.setImageBitmap(null);
    }
}
