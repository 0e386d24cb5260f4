/*
 * Places the whole photo into a chosen scene with a hole and lets it be moved as a sticker under
 * the scene. onCreate sets up the views, a background HandlerThread and the scene list, then loads
 * the photo and selects the scene chosen on the previous screen. Selecting a scene sets the
 * processing flag and posts loadEffectImages to the work thread, which cuts the hole and finds its
 * bounds; the result goes back to the UI thread, which sizes the container, sets the cut scene as
 * the sticker view's foreground and fits the photo sticker into the hole. onShareClicked renders
 * the scene at 1280 by 1280, saves it and opens the share screen.
 */
package com.belnotra.blurimage.effect.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.ShareDrinkActivity;
import com.belnotra.blurimage.base.BaseActivity;
import com.belnotra.blurimage.stickerview.StickerView;
import com.cunoraz.gifview.library.GifView;

import unnamed.AssetBitmapLoader;
import unnamed.BitmapUtils;
import unnamed.BuiltinEffectRepository;
import unnamed.EffectListAdapter;
import unnamed.EffectInfo;
import unnamed.ExecutorLock;
import unnamed.ImageUtils;
import unnamed.SpiralEffectRepository;
import unnamed.StickerItem;

/**
 * Picture-in-picture effects: the whole photo placed into a scene with a hole. A scene is a
 * background and an overlay whose opaque area is the hole: the hole is cut out of the background,
 * which is drawn over the photo, and the photo is fitted into the hole's bounds. No mask is needed.
 */
public class ImageEffectActivity extends BaseActivity {
    View viewContainer, progressContainer;
    StickerView stickerView;
    RecyclerView effectRecyclerView;
    TextView progressTextView;
    GifView gifView;

    EffectListAdapter effectAdapter;
    /**
     * srcBitmap is the loaded photo and also the sticker's bitmap; foregroundBitmap is the scene
     * with its hole cut, owned here and recycled when it is replaced.
     */
    Bitmap srcBitmap, foregroundBitmap;
    StickerItem stickerItem;
    EffectInfo selectedEffect;
    /**
     * Set on the UI thread when scene work is posted and cleared when its result is applied; while
     * set, scene picks and sharing are ignored.
     */
    private boolean processing = false;
    /**
     * The largest size the scene may take on screen: the screen width, and the screen height minus
     * the space left for the bars.
     */
    int baseWidth, baseHeight;
    Handler workHandler;
    /**
     * One background thread, so posted scene loads run one at a time, in the order they were
     * posted.
     */
    HandlerThread workThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_effect);
        viewContainer = findViewById(R.id.viewContainer);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        effectRecyclerView = (RecyclerView) findViewById(R.id.effectRecyclerView);
        progressContainer = findViewById(R.id.progressContainer);
        progressTextView = (TextView) findViewById(R.id.progressTextView);
        gifView = (GifView) findViewById(R.id.gifView);
        gifView.setGifResource(R.drawable.img_loading);
        stickerView.enableDraw();

        baseWidth = getResources().getDisplayMetrics().widthPixels;
        // 200 dp are kept free for the bars; at a density of 3 that is 600 pixels off the screen
        // height.
        baseHeight = getResources().getDisplayMetrics().heightPixels - (int) (200 * getResources().getDisplayMetrics().density);
        workThread = new HandlerThread("handlerThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        findViewById(R.id.top_back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View.OnClickListener share = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClicked();
            }
        };
        findViewById(R.id.top_ok_container).setOnClickListener(share);
        findViewById(R.id.top_ok_container_button).setOnClickListener(share);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecyclerView.setLayoutManager(manager);
        effectAdapter = new EffectListAdapter(this, true);
        effectAdapter.setListener(new EffectListAdapter.OnEffectSelectedListener() {
            @Override
            public void onItemSelected(final EffectInfo effect, int index) {
                // Ignores a null effect, a tap on the scene already shown, a tap while a scene is
                // being built, and any tap before the photo has loaded.
                if (effect == null || processing || effect == selectedEffect || srcBitmap == null)
                    return;
                // Recorded at once so a repeated tap is dropped even before the work finishes.
                selectedEffect = effect;
                processing = true;
                showProgress("Process...");
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the work thread; it hands its result back to the UI thread
                        // itself.
                        loadEffectImages(effect);
                    }
                });
            }
        });
        effectRecyclerView.setAdapter(effectAdapter);

        // Without a photo path there is nothing to show, so the screen closes with a message.
        String imagePath = getIntent().getStringExtra("loca_image_uri");
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, "Please select an image!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        showProgress("Load image...");
        ExecutorLock.loadBitmap(this, Uri.parse(imagePath), 1440, new ExecutorLock.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // The loader callback hides the progress shown for loading; a null bitmap, or a
                // screen already closing, ends the activity.
                hideProgress();
                if (bitmap == null || isFinishing()) {
                    Toast.makeText(ImageEffectActivity.this, "Please select an image!", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                srcBitmap = bitmap;
                // The chooser's index names a scene of the built-in list; its place in this list
                // is found by name.
                int index = 0;
                // SelIndex defaults to -1; when that scene is unknown or not in this list, the
                // first scene (index 0) is selected.
                EffectInfo chosen = BuiltinEffectRepository.getInstance().getEffect(getIntent().getIntExtra("SelIndex", -1));
                if (chosen != null && SpiralEffectRepository.getInstance().indexOf(chosen.name) >= 0)
                    index = SpiralEffectRepository.getInstance().indexOf(chosen.name);
                effectAdapter.selectItem(index);
            }
        });
    }

    /** On the work thread: the scene's background with its hole cut, and the hole's bounds. */
    private void loadEffectImages(final EffectInfo effect) {
        Bitmap bgBm = null;
        // Fallback hole: a baseWidth square at the origin, used when the scene cannot be loaded.
        Rect targetRect = new Rect(0, 0, baseWidth, baseWidth);
        try {
            // If this load throws, bgBm stays null and the UI step uses the screen-sized defaults.
            bgBm = AssetBitmapLoader.loadBitmap(getResources(), effect.bgPath);
            targetRect = new Rect(0, 0, bgBm.getWidth(), bgBm.getHeight());
            Bitmap overlay = AssetBitmapLoader.loadBitmap(getResources(), effect.overlayPath);
            // A fresh ARGB_8888 bitmap has an alpha channel, so the hole can be made transparent.
            Bitmap fgBm = Bitmap.createBitmap(bgBm.getWidth(), bgBm.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fgBm);
            canvas.drawBitmap(bgBm, 0, 0, null);
            Paint paint = new Paint();
            // DST_OUT clears the background wherever the overlay is opaque: the hole.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The overlay is drawn at the origin over the whole background with the clearing mode.
            canvas.drawBitmap(overlay, 0, 0, paint);
            // The plain background is recycled and the cut copy takes its place.
            bgBm.recycle();
            bgBm = fgBm;
            // The hole's bounds are the overlay's opaque area, in scene pixels; if the overlay
            // step throws, the bounds stay the full background.
            targetRect = BitmapUtils.getOpaqueBounds(overlay);
            overlay.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Bitmap cutBitmap = bgBm;
        final Rect holeRect = targetRect;
        // View sizes, the sticker view and the flag may only be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int width = baseWidth;
                int height = baseHeight;
                float ratio = 1.0f;
                if (cutBitmap != null) {
                    // Fits to the width first and falls back to the height limit. Example:
                    // baseWidth 1080, baseHeight 1480, scene 800x1200 gives height 1620, too tall,
                    // so height 1480 and width 986 (integer division); ratio 986/800, about 1.23.
                    height = baseWidth * cutBitmap.getHeight() / cutBitmap.getWidth();
                    if (height > baseHeight) {
                        height = baseHeight;
                        width = height * cutBitmap.getWidth() / cutBitmap.getHeight();
                    }
                    // Scene pixels to view pixels.
                    ratio = (float) width / (float) cutBitmap.getWidth();
                }
                viewContainer.getLayoutParams().width = width;
                viewContainer.getLayoutParams().height = height;
                viewContainer.requestLayout();
                stickerView.setFg(cutBitmap);
                // The previous scene is recycled only after the sticker view has been given the
                // new one.
                if (foregroundBitmap != null && foregroundBitmap != cutBitmap) foregroundBitmap.recycle();
                foregroundBitmap = cutBitmap;

                // The photo is fitted inside the hole's bounds and centred there.
                float rectWidth = holeRect.width() * ratio;
                float rectHeight = holeRect.height() * ratio;
                float scale = rectWidth / srcBitmap.getWidth();
                if (srcBitmap.getHeight() * scale > rectHeight) scale = rectHeight / srcBitmap.getHeight();
                float x = holeRect.left * ratio - (srcBitmap.getWidth() * scale - rectWidth) / 2f;
                float y = holeRect.top * ratio - (srcBitmap.getHeight() * scale - rectHeight) / 2f;
                // One sticker is made for the photo and reused for every later scene; its matrices
                // are reset each time.
                if (stickerItem == null) {
                    stickerItem = new StickerItem();
                    stickerItem.setBitmap(srcBitmap);
                    stickerView.addSticker(stickerItem);
                }
                stickerItem.initMatrices();
                Matrix translate = new Matrix();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.postScale(scale, scale);
                // The sticker scales about its centre: this puts its scaled top-left at (x, y).
                translate.postTranslate(x - (srcBitmap.getWidth() / 2f - scale * srcBitmap.getWidth() / 2f), y - (srcBitmap.getHeight() / 2f - scale * srcBitmap.getHeight() / 2f));
                // An identity rotation, so a scene change also drops any turn the user gave the
                // photo.
                stickerItem.applyRotate(new Matrix());
                stickerItem.applyTranslate(translate);
                stickerItem.applyScale(scaleMatrix);
                stickerItem.setVisible(true);
                stickerView.hideTransPanel();
                stickerView.invalidate();
                // Work is done: new scene picks and sharing are accepted again.
                processing = false;
                hideProgress();
            }
        });
    }

    /** The scene at 1280x1280 with the photo in its hole, saved and handed to the share screen. */
    void onShareClicked() {
        // Nothing happens while a scene is being built or before one has been applied.
        if (processing || selectedEffect == null) return;
        Bitmap target = Bitmap.createBitmap(1280, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // The canvas is filled with the effect's order value, used as a colour, before the
        // stickers and scene are drawn.
        canvas.drawColor(selectedEffect.order);
        // The sticker view draws its content scaled to the 1280x1280 target.
        stickerView.drawStickers(canvas, 1280, 1280);
        String path = ImageUtils.saveBitmap(this, target);
        // The share screen is opened only when saving returned a path; the saved size goes along
        // with it.
        if (!TextUtils.isEmpty(path)) {
            startActivity(new Intent(this, ShareDrinkActivity.class).putExtra("image_save_path", path)
                    .putExtra("image_save_width", target.getWidth()).putExtra("image_save_height", target.getHeight()));
            target.recycle();
        }
    }

    private void showProgress(String message) {
        progressTextView.setText(message);
        // The loading animation plays only while the progress panel is shown.
        gifView.play();
        progressContainer.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressContainer.setVisibility(View.GONE);
        // Pausing stops the animation while it is hidden.
        gifView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the work thread's looper.
        workThread.quit();
        // The sticker view lets go of the scene and the photo sticker before both bitmaps are
        // recycled.
        stickerView.setFg(null);
        stickerView.removeAllExcept(null);
        if (foregroundBitmap != null) foregroundBitmap.recycle();
        if (srcBitmap != null) srcBitmap.recycle();
    }
}
