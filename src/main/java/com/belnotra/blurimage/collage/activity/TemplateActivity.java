/*
 * Runs the template collage editor on top of the library collage activity, adding filters, text
 * and stickers, a save flow and an interstitial ad on back and after saving. Each toolbar callback
 * from the superclass closes the sticker bar and filter panel, records which tool was used, and
 * builds the panel it needs. Text and sticker images become StickerItems placed on the
 * StickerView. On save they are drawn onto a copy of the collage bitmap, which is written to
 * storage while a background thread counts from 1 to 100 and posts each count over EventBus. When
 * the count reaches 100, the main-thread subscriber opens the share screen with the saved path and
 * size.
 */
package com.belnotra.blurimage.collage.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.MyApplication;
import com.belnotra.blurimage.activity.ShareDrinkActivity;
import com.belnotra.blurimage.ads.AdInterstitialUtils;
import com.belnotra.blurimage.photoedit.bottomview.FilterBottomRootView;
import com.belnotra.blurimage.picchose.activity.SinglePicChoseActivity;
import com.belnotra.blurimage.sticker.StickerLibraryActivity;
import com.belnotra.blurimage.sticker.StickerListBarView;
import com.belnotra.blurimage.stickerview.StickerView;
import com.belnotra.blurimage.text.TextEditView;
import com.melralin.libcollage.activity.TemplateCollageActivity;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdConfigManager;
import unnamed.BarStyleHelper;
import unnamed.BitmapSizes;
import unnamed.ConfigManager;
import unnamed.DensityUtil2;
import org.greenrobot.eventbus.EventBus;
import unnamed.FilterRenderer;
import unnamed.FilterItem;
import com.bumptech.glide.Glide;
import unnamed.GlobalConfig;
import unnamed.ImageUtils;
import unnamed.UiUtils;
import unnamed.Logger;
import unnamed.MaterialInfo;
import unnamed.MutableInt;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import unnamed.StatusBarUtils;
import unnamed.ImageResource;
import unnamed.StickerItem;
import unnamed.ImageAsset;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TextStyle;
import com.bumptech.glide.request.transition.Transition;
import unnamed.FlurryTracker;

public class TemplateActivity extends TemplateCollageActivity {

    static String TAG = "TemplateActivity";
    View saveDialog;
    SeekBar saveProgressBar;
    TextView saveProgressText;
    FilterBottomRootView filterRootView;
    FrameLayout bottomBar;
    View bottomBarFinish;
    Handler handler = new Handler();
    StickerListBarView stickerListBar;
    TextEditView textEditView;
    Bitmap workingBitmap;
    StickerView stickerView;
    ImageResource pendingSticker;
    StickerItem activeSticker = null;
    StickerItem previousSticker;
    /**
     * Start at 1080 but are replaced in onCreate by the screen size minus margins; the
     * duplicate-sticker offsets are derived from them.
     */
    int canvasWidth = 1080;
    int canvasHeight = 1080;
    /**
     * Bounds used by duplicateSticker to decide whether a copy's centre has left the canvas and
     * must be pushed back.
     */
    int maxWidth = 1080;
    int maxHeight = 1080;
    /**
     * Time and target class of the last launch attempt, read and written only by isLaunchAllowed
     * to drop repeated launches within 500 ms.
     */
    private long lastLaunchTime;
    private String lastLaunchClassName;
    /**
     * Written by the progress thread started in onSaveBitmap and reset to 0 before each save.
     */
    private int saveProgress = 0;
    /**
     * Set by onSaveBitmap; the progress subscriber opens the share screen only when it is
     * non-empty.
     */
    String savedImagePath = "";
    /**
     * True when workingBitmap is this activity's own copy with stickers drawn on it, so the
     * progress subscriber may recycle it; false when it is the bitmap passed in by the caller.
     */
    boolean hasStickers = true;
    AdInterstitialUtils interstitialAd;
    private ConfigManager configManager;
    /**
     * Static, so every signature made for a Glide reload in loadStickerImage gets a new key,
     * across all instances.
     */
    static int stickerIndex;
    LinearLayout titleBar;
    boolean unusedFlag = false;
    /**
     * The used* flags are set by recordButtonClick and read in onSaveBitmap, which logs one save
     * event for each tool touched in this session.
     */
    boolean usedLayout = false;
    boolean usedBorder = false;
    boolean usedRatio = false;
    boolean usedBackground = false;
    boolean usedBlur = false;
    boolean usedFilter = false;
    boolean usedText = false;
    boolean usedSticker = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets shared bitmap-size config to the "high" quality size before the superclass sets up.
        GlobalConfig.enabled = BitmapSizes.enabled;
        GlobalConfig.sizeConfig = BitmapSizes.getSizeForQuality("high");
        GlobalConfig.firstStart = MyApplication.isFirstStartToday;
        setContentView(R.layout.activity_template);
        super.onCreate(savedInstanceState);
        // Worked example: on a 1080 x 2340 screen at density 3, width is 1080 - 60 = 1020 and
        // height is 2340 - 630 - 60 = 1650.
        canvasWidth = DensityUtil2.getScreenWidth(this) - DensityUtil2.dpToPx(this, 20.0F);
        canvasHeight = DensityUtil2.getScreenHeight(this) - DensityUtil2.dpToPx(this, 210.0F) - DensityUtil2.dpToPx(this, 20.0F);
        maxWidth = canvasWidth;
        maxHeight = canvasHeight;
        titleBar = (LinearLayout) findViewById(R.id.ll_title_bar_pic);
        // Below API 23 a light status bar cannot be requested, so a black title bar keeps the
        // white status icons readable.
        if (Build.VERSION.SDK_INT < 23) {
            titleBar.setBackgroundColor(Color.BLACK);
        }
        // Pads the title bar by the status bar height so its content is not drawn under the status
        // bar.
        StatusBarUtils.setStatusBarPaddingLinear(this, titleBar);
        // Styles 1 to 3 each call the matching StatusBarUtils dark or light mode; 4 leaves it as
        // is; any other value only recolours the title bar.
        switch (BarStyleHelper.getBarStyle()) {
            case 1:
                StatusBarUtils.setMiuiStatusBarDarkMode(this, true);
                break;
            case 2:
                StatusBarUtils.setMeizuStatusBarDarkMode(this, true);
                break;
            case 3:
                StatusBarUtils.setStatusBarLightMode(this, true);
                break;
            case 4:
                break;
            default:
                titleBar.setBackgroundColor(Color.parseColor("#ff00ff"));
        }
        configManager = ConfigManager.getInstance();
        if (BitmapSizes.enabled) {
            initInterstitialAd();
            initPlaceholderY();
            initPlaceholderW();
            initPlaceholderV();
        }
        textEditView = (TextEditView) findViewById(R.id.textEditView);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        initStickerListener();
        saveDialog = findViewById(R.id.the_save_dialog);
        saveProgressBar = (SeekBar) findViewById(R.id.save_dialog_seekbar);
        saveProgressText = (TextView) findViewById(R.id.save_dialog_text);
        FlurryTracker.logFlurryEvent("FucCollage");
        // EventBus throws if the same subscriber registers twice, hence the check; registration is
        // needed for SaveDialogNumericalEvent to receive progress.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bottomBar = (FrameLayout) findViewById(R.id.bottomBar);
        bottomBarFinish = findViewById(R.id.bottomBar_finish);
        // The finish button only hides the bottom bar; the filter panel stays a child of it until
        // the next filter click replaces it.
        bottomBarFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackClick() {
        // Finishes at once when no ad was created or the scale and ready state rule it out.
        // Example: percentScale 0.5 shows the ad; percentScale 1 with adConfigReady true finishes
        // directly; percentScale 2 with adConfigReady false shows the ad. finish() runs in the ad
        // callback whether the ad showed or not.
        if (interstitialAd == null || 
            !(AdConfigManager.percentScale < 1 ||
            (AdConfigManager.percentScale > 0 && !AdConfigManager.adConfigReady))) {
            finish();
            return;
        }
        interstitialAd.showAd(new AdInterstitialUtils.ShowListener() {
            @Override
            public void onResult(boolean success) {
                finish();
            }
        });
    }

    private void initPlaceholderY() {
    }

    private void initPlaceholderW() {
    }

    private void initInterstitialAd() {
        // Loaded early in onCreate so an ad can be ready by the time the user backs out or saves.
        interstitialAd = new AdInterstitialUtils(this, AdConfigManager.AdSlot.MainBackSave);
        interstitialAd.loadAd();
    }
    
    /**
     * Delivered on the main thread for each count posted by the save thread, so views can be
     * updated here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SaveDialogNumericalEvent(MutableInt progressCount) {
        saveDialog.setVisibility(View.VISIBLE);
        // Consuming every touch keeps the editor under the visible dialog from reacting while
        // saving.
        saveDialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        saveProgressBar.setProgress(progressCount.getValue());
        saveProgressText.setText("" + progressCount.getValue());
        // The thread stops at 100, so this branch runs once per save: it hides the dialog and, if
        // saving produced a path, moves on to the share screen.
        if (progressCount.getValue() >= 100) {
            saveProgressBar.setProgress(100);
            saveProgressText.setText("100");
            saveDialog.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(savedImagePath)) {
                // Read into locals now because the bitmap may be recycled below before the ad
                // callback runs.
                int width = workingBitmap.getWidth();
                int height = workingBitmap.getHeight();
                if (interstitialAd != null) {
                    interstitialAd.showAd(new AdInterstitialUtils.ShowListener() {
                        @Override
                        public void onResult(boolean success) {
                            startActivity(new Intent(TemplateActivity.this, ShareDrinkActivity.class).putExtra("image_save_path", savedImagePath).putExtra("image_save_width", width).putExtra("image_save_height", height).putExtra("from", "ShareCollage"));
                        }
                    });
                } else {
                    startActivity(new Intent(this, ShareDrinkActivity.class).putExtra("image_save_path", savedImagePath).putExtra("image_save_width", width).putExtra("image_save_height", height).putExtra("from", "ShareCollage"));
                }
                // Recycles only the copy made for stickers, never a bitmap that belongs to the
                // caller.
                if (hasStickers) {
                    workingBitmap.recycle();
                }
            }
        }
    }

    private void initPlaceholderV() {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLayoutClick() {
        super.onLayoutClick();
        // Each tool callback clears the sticker bar and hides the bottom filter bar first, so only
        // one panel is open at a time.
        textEditView.removeView(stickerListBar);
        textEditView.removeView(textEditView);
        bottomBar.setVisibility(View.GONE);
        recordButtonClick("Layout");
    }

    @Override
    public void onBorderClick() {
        super.onBorderClick();
        textEditView.removeView(stickerListBar);
        textEditView.removeView(textEditView);
        bottomBar.setVisibility(View.GONE);
        recordButtonClick("Border");
    }

    @Override
    public void onBackgroundClick() {
        super.onBackgroundClick();
        textEditView.removeView(stickerListBar);
        bottomBar.setVisibility(View.GONE);
        recordButtonClick("Background");
    }

    @Override
    public void onEditClick() {
        super.onEditClick();
        textEditView.removeView(stickerListBar);
        textEditView.removeView(textEditView);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onRatioClick() {
        super.onRatioClick();
        textEditView.removeView(stickerListBar);
        textEditView.removeView(textEditView);
        bottomBar.setVisibility(View.GONE);
        recordButtonClick("Ratio");
    }

    @Override
    public void onBlurClick() {
        super.onBlurClick();
        textEditView.removeView(stickerListBar);
        textEditView.removeView(textEditView);
        bottomBar.setVisibility(View.GONE);
        recordButtonClick("Blur");
    }

    @Override
    public void onSaveBitmap(Bitmap bitmap) {
        // A null or recycled bitmap ends the save before any event is logged or the progress
        // dialog appears.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        FlurryTracker.logFlurryEvent("FucCollage_Save");
        saveProgress = 0;
        // The count takes about 100 x 33 ms, roughly 3.3 s, to reach 100. It runs on its own
        // thread, while the compositing and saving below run on the calling thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The loop exits once saveProgress is 100, so the last event posted carries
                // exactly 100.
                while (saveProgress < 100) {
                    saveProgress++;
                    try {
                        Thread.sleep(33L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    MutableInt progressCount = new MutableInt();
                    progressCount.setValue(saveProgress);
                    EventBus.getDefault().post(progressCount);
                }
            }
        }.start();
        if (usedLayout) {
            FlurryTracker.logFlurryEventWithParam("FucCollage_BtnSave", "name", "Layout");
        }
        if (usedBorder) {
            FlurryTracker.logFlurryEventWithParam("FucCollage_BtnSave", "name", "Border");
        }
        if (usedRatio) {
            FlurryTracker.logFlurryEventWithParam("FucCollage_BtnSave", "name", "Ratio");
        }
        if (usedBackground) {
            FlurryTracker.logFlurryEventWithParam("FucCollage_BtnSave", "name", "Background");
        }
        if (usedBlur) {
            FlurryTracker.logFlurryEventWithParam("FucCollage_BtnSave", "name", "Blur");
        }
        if (usedFilter) {
            FlurryTracker.logFlurryEventWithParam("FucCollage_BtnSave", "name", "Filter");
        }
        if (usedText) {
            FlurryTracker.logFlurryEventWithParam("FucCollage_BtnSave", "name", "Text");
        }
        if (usedSticker) {
            FlurryTracker.logFlurryEventWithParam("FucCollage_BtnSave", "name", "Sticker");
        }
        workingBitmap = bitmap;
        // With stickers, copies into a mutable ARGB_8888 bitmap and draws the stickers at full
        // output size, leaving the input bitmap untouched.
        if (stickerView != null && stickerView.getStickersCount() > 0) {
            hasStickers = true;
            workingBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(workingBitmap);
            stickerView.drawStickers(canvas, workingBitmap.getWidth(), workingBitmap.getHeight());
        } else {
            hasStickers = false;
        }
        // ImageUtils.saveBitmap returns the path later handed to the share screen.
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            savedImagePath = ImageUtils.saveBitmap(this, workingBitmap);
        }
    }

    @Override
    public void onFilterClick(boolean applyToAll, Bitmap bitmap) {
        super.onFilterClick(applyToAll, bitmap);
        textEditView.removeView(stickerListBar);
        textEditView.removeView(textEditView);
        recordButtonClick("Filter");
        // Any earlier filter panel is removed so the bottom bar never holds two of them.
        if (filterRootView != null) {
            bottomBar.removeView(filterRootView);
        }
        filterRootView = new FilterBottomRootView(this);
        filterRootView.setBackgroundColor(Color.WHITE);
        // The panel gets a 54 dp square thumbnail of the bitmap to preview filters on, rather than
        // the full image.
        int filterCircleSize = DensityUtil2.dpToPx(this, 54.0F);
        Bitmap filterSrcBmp = UiUtils.scaleBitmap(bitmap, filterCircleSize, filterCircleSize);
        filterRootView.setSrcBmp(filterSrcBmp);
        // An empty click listener makes the panel take taps, so they do not reach views
        // underneath.
        filterRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        filterRootView.setFilterViewListener(new FilterBottomRootView.FilterViewListener() {
            @Override
            public void onFilterSelected(FilterItem filterItem, float alpha) {
                // In apply-to-all mode each source bitmap is filtered and swapped into the list.
                // Collections.replaceAll swaps every equal entry, so a bitmap listed twice is
                // replaced in both places by one render. The list is then pushed back to the
                // superclass.
                if (applyToAll) {
                    List<Bitmap> bitmaps = getSourceBitmaps();
                    for (int i = 0; i < bitmaps.size(); i++) {
                        Bitmap out = FilterRenderer.renderFilter(getApplicationContext(), filterItem.getFilterType(), bitmaps.get(i), alpha);
                        Collections.replaceAll(bitmaps, bitmaps.get(i), out);
                    }
                    setSourceBitmaps(bitmaps);
                    return;
                }
                Bitmap out = FilterRenderer.renderFilter(getApplicationContext(), filterItem.getFilterType(), getSelectedBitmap(), alpha);
                setSelectedBitmap(out);
            }
        });
        // A new panel has no layout params yet, so this builds a full-width one that is 130 dp
        // tall and pinned to the top of the bar.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterRootView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.height = DensityUtil2.dpToPx(this, 130.0F);
            params.gravity = Gravity.TOP;
        }
        if (bottomBar.indexOfChild(filterRootView) < 0) {
            bottomBar.addView(filterRootView, params);
        }
        // Apply-to-all mode makes the bar 130 dp with a 66 dp bottom margin and no finish button.
        // Single-image mode makes it 180 dp, flush with the bottom, and shows the finish button.
        if (applyToAll) {
            RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            bottomBarParams.height = DensityUtil2.dpToPx(this, 130.0F);
            bottomBarParams.bottomMargin = DensityUtil2.dpToPx(this, 66.0F);
            bottomBar.setLayoutParams(bottomBarParams);
        } else {
            bottomBarFinish.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams bottomBarParams2 = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            bottomBarParams2.height = DensityUtil2.dpToPx(this, 180.0F);
            bottomBarParams2.bottomMargin = 0;
            bottomBar.setLayoutParams(bottomBarParams2);
        }
        // Reads the height just set as the animation target, so the params must be set first.
        animateBottomBarIn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Cleared so a late back press after destroy finishes directly instead of using a
        // destroyed ad.
        interstitialAd = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 546 is the request code used by onChoosePhoto; result code 4 carries the chosen image
        // path. 1910 is the sticker library request from the sticker bar; 1911 makes the bar
        // reload.
        if (requestCode == 546 && resultCode == 4 && data != null) {
            onPhotoChosen(data.getStringExtra("loca_collage_item_url"));
        } else if (requestCode == 1910 && resultCode == 1911 && stickerListBar != null) {
            stickerListBar.reset();
        }
    }

    @Override
    public void onIconClick(String iconName) {
        textEditView.removeView(stickerListBar);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onTextClick() {
        super.onTextClick();
        recordButtonClick("Text");
        textEditView.removeView(stickerListBar);
        bottomBar.setVisibility(View.GONE);
        // The editor is reset before each session; its callback places the rendered text bitmap as
        // a sticker.
        textEditView.reset();
        textEditView.setTextEditViewListener(new TextEditView.OnTextEditListener() {
            @Override()
            public void onTextEdited(final TextStyle style, final Bitmap bitmap) {
                stickerView.invalidate();
                // The 50 ms delay gives the invalidated StickerView time to report its width and
                // height before they are read.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        int canvasW = stickerView.getmWidth();
                        int canvasH = stickerView.getmHeight();
                        int bmpW = bitmap.getWidth();
                        int bmpH = bitmap.getHeight();
                        // Plain text is centred at 80% size. Example: canvas 1020 x 1650 and a 500
                        // x 200 bitmap give x = (1020 - 400) / 2 = 310 and y = (1650 - 160) / 2 =
                        // 745. With an italic style it sits at the left edge, at the style's
                        // paddingTop.
                        if (style == null || !style.italic) {
                            float scale = 0.80F;
                            int x = (canvasW - (int) ((float) bmpW * scale)) / 2;
                            int y = (canvasH - (int) ((float) bmpH * scale)) / 2;
                            StickerItem sticker = addStickerToCanvas(bitmap, canvasW, canvasH, scale, x, y);
                            sticker.setStyle(style);
                            sticker.setDeletable(true);
                        } else {
                            StickerItem sticker = addStickerToCanvas(bitmap, canvasW, canvasH, 0.80F, 0, style.paddingTop);
                            sticker.setStyle(style);
                            sticker.setDeletable(true);
                            sticker.setText(true);
                        }
                    }
                }, 50L);
            }
        });
    }

    @Override
    public void onStickerClick() {
        super.onStickerClick();
        recordButtonClick("Sticker");
        textEditView.removeView(stickerListBar);
        textEditView.removeView(textEditView);
        bottomBar.setVisibility(View.GONE);
        if (stickerListBar == null) {
            initStickerListBar();
        }
        // The bar is added only if it is not already a child of textEditView; rule 12 is
        // RelativeLayout.ALIGN_PARENT_BOTTOM, which pins it to the bottom.
        if (textEditView.indexOfChild(stickerListBar) < 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerListBar.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            params.addRule(12);
            textEditView.addView(stickerListBar, params);
        }
    }

    public void initStickerListBar() {
        stickerListBar = new StickerListBarView(this, false);
        stickerListBar.setStickerBarViewListener(new StickerListBarView.StickerBarViewListener() {
            @Override
            public void onStickerClick(ImageResource sticker) {
                // At most 20 stickers, text included, since text is added to the same StickerView;
                // past that a toast is shown instead.
                if (stickerView.getStickersCount() < 20) {
                    addStickerFromItem((ImageAsset) sticker);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TemplateActivity.this, "Add up to 20 stickers/text!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onTabSelected(int pos) {
                Intent intent = new Intent(TemplateActivity.this, StickerLibraryActivity.class);
                startActivityForResult(intent, 1910);
            }

            @Override()
            public void onStickerLongClick(ImageResource sticker) {
                pendingSticker = new ImageResource();
                pendingSticker = sticker;
            }

            @Override
            public void onGroupDownload(MaterialInfo info) {
                Logger.info("onStickerListBarOnlineResClick:" + info.getPath());
            }

            @Override
            public void onClose() {
                if (textEditView.indexOfChild(stickerListBar) >= 0) {
                    textEditView.removeView(stickerListBar);
                }
            }
        });
    }

    private void addStickerFromItem(ImageAsset item) {
        loadStickerImage(item, false);
    }

    private void loadStickerImage(final ImageAsset item, final boolean useSignature) {
        String path;
        // Cached asset stickers are loaded through the android_asset URI scheme; every other case
        // uses the stored path as it is.
        if (item.isCached() && item.getType() == ImageResource.SourceType.ASSERT) {
            path = "file:///android_asset/" + item.getPath();
        } else if (item.isCached() && item.getType() == ImageResource.SourceType.FILE) {
            path = item.getPath();
        } else {
            path = item.getPath();
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (useSignature) {
            // a fresh signature forces a reload instead of the cached, recycled bitmap
            options.signature(new ObjectKey(Integer.valueOf(stickerIndex)));
            stickerIndex++;
        }
        Glide.with(this).applyDefaultRequestOptions(options).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // Only BitmapDrawables are handled; any other drawable type is dropped without
                // placing a sticker.
                if (resource == null || !(resource instanceof BitmapDrawable)) {
                    return;
                }
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                // Detaching the callback stops the drawable from holding a reference to the target
                // after the bitmap is taken out.
                resource.setCallback(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    int canvasW = stickerView.getmWidth();
                    int canvasH = stickerView.getmHeight();
                    int bmpW = bitmap.getWidth();
                    int bmpH = bitmap.getHeight();
                    // Uses the smaller of two scales so the sticker fits in a third of the canvas
                    // on both axes. Example: canvas 1020 x 1650 and a 300 x 300 bitmap give 1.133
                    // and 1.833, so 1.133 is used and x = (1020 - 340) / 2 plus an offset from -50
                    // to 49.
                    float scale = canvasW / 3.0F / bmpW;
                    float scaleH = canvasH / 3.0F / bmpH;
                    if (scaleH >= scale) {
                        scaleH = scale;
                    }
                    Random random = new Random();
                    int x = (canvasW - (int) ((float) bmpW * scaleH)) / 2 + random.nextInt(100) - 50;
                    int y = (canvasH - (int) ((float) bmpH * scaleH)) / 2 + random.nextInt(100) - 50;
                    StickerItem sticker = addStickerToCanvas(bitmap, canvasW, canvasH, scaleH, x, y);
                    sticker.setDeletable(true);
                    sticker.setCopyable(true);
                } else if (bitmap != null && !useSignature) {
                    loadStickerImage(item, true);
                }
            }
        });
    }

    /**
     * Returns null for a missing or recycled bitmap, so callers that use the result at once need a
     * live bitmap.
     */
    private StickerItem addStickerToCanvas(Bitmap bitmap, int canvasWidth, int canvasHeight, float scale, float translateX, float translateY) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        StickerItem sticker = new StickerItem();
        sticker.setBitmap(bitmap);
        sticker.initMatrices();
        Matrix rotateMatrix = new Matrix();
        Matrix translateMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        int bmpW = bitmap.getWidth();
        int bmpH = bitmap.getHeight();
        // Shifts the position left by half the width lost to scaling. Example: a 300 px bitmap at
        // scale 0.8 gives 150 - 120 = 30, so offsetX = translateX - 30.
        float offsetX = translateX - ((float) bmpW / 2.0F - (float) bmpW * scale / 2.0F);
        float offsetY = translateY - ((float) bmpH / 2.0F - (float) bmpH * scale / 2.0F);
        translateMatrix.postTranslate(offsetX, offsetY);
        // Rotation is set to identity; translation and scale go in as separate matrices that the
        // sticker combines.
        sticker.applyRotate(rotateMatrix);
        sticker.applyTranslate(translateMatrix);
        sticker.applyScale(scaleMatrix);
        stickerView.addSticker(sticker);
        // Hides the transform panel so a newly added sticker starts unselected.
        stickerView.hideTransPanel();
        stickerView.invalidate();
        return sticker;
    }

    private void initStickerListener() {
        stickerView.enableDraw();
        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override()
            public void onBlankTouched() {
            }

            @Override
            public void onStickerSelected(StickerItem sticker) {
                activeSticker = sticker;
            }

            @Override
            public void onStickerDown(StickerItem sticker) {
                activeSticker = sticker;
            }

            @Override
            public void onStickerDeleteTapped(StickerItem sticker) {
                if (sticker == null || stickerView == null) {
                    return;
                }
                stickerView.removeSticker(sticker);
                // Recycles a deleted sticker's bitmap only when it differs from previousSticker's
                // bitmap and the sticker is not locked. Copies from duplicateSticker share their
                // source's bitmap and are locked, so deleting a copy never frees a bitmap still on
                // screen.
                if (previousSticker != null && sticker != previousSticker && sticker.getBitmap() != previousSticker.getBitmap()) {
                    if (!sticker.isLocked()) {
                        sticker.recycle();
                    }
                }
                stickerView.invalidate();
            }

            @Override
            public void onStickerFlipTapped(StickerItem sticker) {
                duplicateSticker(sticker);
            }

            @Override()
            public void onStickerDoubleTapped(StickerItem sticker) {
                // Only text stickers carry a TextStyle; double-tapping one removes it and sends
                // its style back to the text editor for editing.
                if (sticker != null) {
                    TextStyle style = sticker.getStyle();
                    if (style != null) {
                        stickerView.removeStickerAndRecycle(sticker, true);
                        textEditView.setTextRes(style);
                    }
                }
            }

            @Override()
            public void onStickerScrolled(StickerItem sticker) {
            }
        });
    }

    private void duplicateSticker(StickerItem sticker) {
        if (sticker == null || sticker.getBitmap() == null || sticker.getBitmap().isRecycled()) {
            return;
        }
        Bitmap bitmap = sticker.getBitmap();
        StickerItem copy = new StickerItem();
        // The copy shares the source bitmap rather than copying pixels; it is locked below so
        // deleting it never recycles that bitmap.
        copy.setBitmap(bitmap);
        copy.initMatrices();
        copy.rotateMatrix = new Matrix(sticker.rotateMatrix);
        copy.translateMatrix = new Matrix(sticker.translateMatrix);
        copy.scaleMatrix = new Matrix(sticker.scaleMatrix);
        copy.committedRotate = new Matrix(sticker.committedRotate);
        copy.committedTranslate = new Matrix(sticker.committedTranslate);
        copy.committedScale = new Matrix(sticker.committedScale);
        copy.setText(sticker.isText());
        copy.setStyle(sticker.getStyle());
        Matrix translateMatrix = new Matrix();
        // Offsets are between one and two steps of 1/40 of the canvas in a random direction.
        // Example: width 1020 gives a step of 25 and a shift of 25 to 49 px. nextInt needs a
        // positive bound, so the canvas must be at least 40 px each way.
        int stepX = canvasWidth / 40;
        int stepY = canvasHeight / 40;
        Random random = new Random();
        float offsetX = (float) (random.nextFloat() > 0.5 ? 1 : -1) * (random.nextInt(stepX) + stepX);
        float offsetY = (float) (random.nextFloat() > 0.5 ? 1 : -1) * (random.nextInt(stepY) + stepY);
        translateMatrix.postTranslate(offsetX, offsetY);
        copy.applyTranslate(translateMatrix);
        // Maps the copy's centre through its draw matrix to see where the first shift put it.
        Matrix drawMatrix = copy.getDrawMatrix();
        float centerX = copy.getWidth() / 2.0F;
        float centerY = copy.getHeight() / 2.0F;
        float[] transformedCenter = new float[] { centerX, centerY };
        drawMatrix.mapPoints(transformedCenter);
        // If the centre left the area from 0 to maxWidth or maxHeight, the offset on that axis is
        // replaced by one pointing back inward, larger by another one to two steps.
        if (transformedCenter[0] < 0.0F) {
            offsetX = Math.abs(offsetX) + random.nextInt(stepX) + stepX;
        } else if (transformedCenter[0] > (float) maxWidth) {
            offsetX = -Math.abs(offsetX) - (random.nextInt(stepX) + stepX);
        }
        if (transformedCenter[1] < 0.0F) {
            offsetY = Math.abs(offsetY) + random.nextInt(stepY) + stepY;
        } else if (transformedCenter[1] > (float) maxHeight) {
            offsetY = -Math.abs(offsetY) - (random.nextInt(stepY) + stepY);
        }
        Matrix finalTranslate = new Matrix();
        finalTranslate.postTranslate(offsetX, offsetY);
        copy.applyTranslate(finalTranslate);
        float[] centerAfter = new float[] { centerX, centerY };
        copy.getDrawMatrix().mapPoints(centerAfter);
        copy.setLocked(true);
        copy.setDeletable(true);
        stickerView.addSticker(copy);
        stickerView.updateSticker(copy);
        stickerView.invalidate();
    }

    @Override
    public void onChoosePhoto() {
        Intent intent = new Intent(this, SinglePicChoseActivity.class);
        intent.putExtra("intnet_from", TemplateActivity.class.getName());
        startActivityForResult(intent, 546);
    }

    private void recordButtonClick(String name) {
        FlurryTracker.logFlurryEventWithParam("FucCollage_BtnClick", "BtnName", name);
        // Unknown names are still logged but set no flag, so they add nothing to the save events.
        if ("Layout".equals(name)) {
            usedLayout = true;
        } else if ("Border".equals(name)) {
            usedBorder = true;
        } else if ("Ratio".equals(name)) {
            usedRatio = true;
        } else if ("Background".equals(name)) {
            usedBackground = true;
        } else if ("Blur".equals(name)) {
            usedBlur = true;
        } else if ("Filter".equals(name)) {
            usedFilter = true;
        } else if ("Text".equals(name)) {
            usedText = true;
        } else if ("Sticker".equals(name)) {
            usedSticker = true;
        }
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Every startActivityForResult call is routed through isLaunchAllowed, so a quick second
        // tap does not open the same screen twice.
        if (isLaunchAllowed(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * An intent with neither component nor action is always allowed and leaves the stored time and
     * name unchanged.
     */
    protected boolean isLaunchAllowed(Intent intent) {
        String className;
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            className = intent.getAction();
        } else {
            return true;
        }
        // Blocks a launch when the class matches the last one and less than 500 ms have passed.
        // Example: a launch at 1000 ms then the same target at 1300 ms gives 1000 < 800, false, so
        // it is blocked. The time is stored even for blocked attempts, so steady tapping keeps
        // extending the window.
        boolean allowed = !className.equals(lastLaunchClassName) || lastLaunchTime < SystemClock.uptimeMillis() - 500L;
        lastLaunchClassName = className;
        lastLaunchTime = SystemClock.uptimeMillis();
        return allowed;
    }

    private void animateBottomBarIn() {
        if (bottomBar == null) {
            return;
        }
        bottomBar.setVisibility(View.VISIBLE);
        // Brought to the front so the growing bar draws over the collage views.
        bottomBar.bringToFront();
        final int targetHeight = bottomBar.getLayoutParams().height;
        // Grows the height from 0 to the set value over 300 ms. Example: 130 dp at density 3 goes
        // from 0 to 390 px, with a layout request on every frame.
        ValueAnimator anim = ValueAnimator.ofInt(0, targetHeight);
        anim.setDuration(300L);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = ((Integer) animation.getAnimatedValue()).intValue();
                int height = targetHeight;
                if (bottomBar != null) {
                    bottomBar.getLayoutParams().height = val;
                    bottomBar.requestLayout();
                }
            }
        });
        anim.start();
    }
}
