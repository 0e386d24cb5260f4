/*
 * Lets the user refine a cut-out mask over a photo by painting add or subtract strokes on a
 * SplashContainerView. The mask comes from bitmaps already held in the static sourceBitmap and
 * maskBitmap fields, from a cached PNG, or from an HTTP request that uploads a copy of the source
 * reduced by alignSize and gets back a grayscale mask. onCreate reads the intent and wires the
 * buttons, then initData picks a load path. That path can end in displayOrGenerateMask and
 * requestAutoMask, whose callbacks install the mask into the splash view and hide the loading
 * overlay; expandMaskToSize turns the returned mask into a full-size alpha mask. The OK button and
 * the cut-effect back path clear recycleOnExit so onDestroy leaves the static bitmaps alive;
 * otherwise onDestroy recycles them.
 */
package com.belnotra.blurimage.effect.manual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cunoraz.gifview.library.GifView;
import com.belnotra.blurimage.R;
import com.belnotra.blurimage.effect.cut.CutBaseActivity;
import com.belnotra.blurimage.effect.cut.CutEffectActivity;

import java.io.File;
import java.io.IOException;

import unnamed.BitmapUtils;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import unnamed.DensityUtil2;
import unnamed.ExecutorLock;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import unnamed.FirebaseTracker;
import okhttp3.Call;
import okhttp3.Callback;
import unnamed.HttpClient;
import unnamed.Urls;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.Logger;

public class ManualAdjustMaskActivity extends Activity {
    /**
     * Static, so the image and mask outlive this activity. initData reuses them when they are set
     * and not recycled, so a value left by an earlier screen skips loading.
     */
    public static Bitmap sourceBitmap;
    /**
     * Alpha mask of the source's size. It is replaced, with the old one recycled, by a cached file
     * or the server result, or it becomes an empty ARGB_8888 bitmap when nothing else is
     * available.
     */
    public static Bitmap maskBitmap;
    /**
     * Source reduced by alignSize in each dimension. It is built on the worker thread in
     * displayOrGenerateMask and freed in either request callback; it is kept between calls while
     * not recycled.
     */
    private Bitmap scaledBitmap = null;
    /**
     * Decides in onDestroy whether the static bitmaps are recycled. OK and the cut-effect back
     * path set it false to keep them; the plain back path sets it true.
     */
    private boolean recycleOnExit = true;
    boolean moveMode = false;//是否处于移动状态
    /**
     * Snapshot of the splash view's changed flag, taken when OK is pressed.
     */
    boolean maskChanged = false;
    private int brushStyle = 0;
    /**
     * Label colors for the mode buttons; onCreate replaces activeColor with main_sel_color from
     * resources.
     */
    int inactiveColor = 0xFF7F7F7F, activeColor = 0xFFF500B1;
    /**
     * Height in pixels given to the splash view; onCreate replaces this default.
     */
    int splashHeight = 1680;
    String imagePath = null;
    /**
     * Read from the incoming intent and forwarded unchanged to CutEffectActivity on OK; it is -1
     * when the extra is absent.
     */
    private int selIndex = -1;
    /**
     * True when the intent has no image URI or its From extra equals fromCutEffect. Such a launch
     * expects sourceBitmap to be set already, and it finishes with RESULT_CUT_OK instead of
     * starting CutEffectActivity.
     */
    boolean fromCutEffect = false;
    /**
     * Three steps must agree on this factor: loaded images are cropped to a multiple of it, the
     * upload copy is divided by it, and expandMaskToSize scales the returned mask back up by it.
     * expandMaskToSize handles only 1, 2 and 3; any other value makes it return null, so the
     * manual fallback runs.
     */
    int alignSize = 2;

    /**
     * Reads the intent before any view work, because initViews and initData depend on
     * fromCutEffect, selIndex and splashHeight.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set face in full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_manual_adjust);
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("loca_image_uri");
            Logger.debug("Test", "SrcPath:" + imagePath);
            if (TextUtils.isEmpty(imagePath)) {
                fromCutEffect = true;
            }
        }
        // Checked separately so that a launch that carries an image URI can still take the
        // cut-effect route.
        if ("fromCutEffect".equals(getIntent().getStringExtra("From"))) {
            fromCutEffect = true;
        }
        selIndex = getIntent().getIntExtra("SelIndex", -1);

        activeColor = getResources().getColor(R.color.main_sel_color);
        // Canvas height is the screen height minus 190dp. For example, a 2400px screen at density
        // 3 gives 2400 - 570 = 1830.
        splashHeight = DensityUtil2.getScreenHeight(this) - DensityUtil2.dpToPx(this, 190.0F);
        initViews();
        initData();
    }

    /**
     * Passes the recycle decision on to the splash view's release, then recycles the static
     * bitmaps only when recycleOnExit is still true. The private upload copy is freed in either
     * case.
     */
    @Override
    protected void onDestroy() {
        Logger.debug("Test", "ManualAdjustMaskActivity onDestroy!");
        if (splashView != null) splashView.release(recycleOnExit);
        if (recycleOnExit) {
            recycleBitmap(sourceBitmap);
            recycleBitmap(maskBitmap);
            sourceBitmap = null;
            maskBitmap = null;
        }
        if ((scaledBitmap != null) && (!scaledBitmap.isRecycled()))
            scaledBitmap.recycle();
        scaledBitmap = null;
        super.onDestroy();
    }

    /**
     * Order matters: initSplashView must run first, because the default selections in
     * initModeButtons and initBrushControls reach splashView only when it is non-null. brushStyle
     * ends at 4, matching the dot brush that initBrushControls selects.
     */
    private void initViews() {
        initSplashView();
        initModeButtons();
        initActionButtons();
        initUndoRedoButtons();
        initBrushControls();
        //刚开始显示的笔刷
        brushStyle = 4;
        initLoadingViews();
    }

    /**
     * The overlay swallows every touch: onTouch returns true and the click does nothing. This
     * keeps the canvas and buttons beneath it from reacting while an image or mask loads.
     */
    private void initLoadingViews() {
        maskView = findViewById(R.id.maksView);
        //点上去后不生效：
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        maskTextView = (TextView) findViewById(R.id.maskTextView);
        loadingGif = (GifView) findViewById(R.id.gifView);
        loadingGif.setGifResource(R.drawable.img_loading);
    }

    View maskView, okContainer;
    TextView maskTextView;
    GifView loadingGif;

    /**
     * Sizes the canvas to the full screen width and splashHeight. The listener mirrors the view's
     * undo, redo, reset and position-reset availability onto both each button's container and its
     * icon, so the two look and act disabled together.
     */
    private void initSplashView() {
        splashView = (SplashContainerView) findViewById(R.id.color_splash_view);
        splashView.getLayoutParams().width = DensityUtil2.getScreenWidth(this);
        splashView.getLayoutParams().height = splashHeight;
        splashView.setPaintBrushStyle(4);
        splashView.setControlEnableListener(new SplashView.ControlEnableListener() {
            @Override
            public void onControlsChanged() {

            }

            @Override
            public void onUndoEnabled(boolean canUndo) {
                findViewById(R.id.splash_undu_container).setEnabled(canUndo);
                findViewById(R.id.splash_undo_view).setEnabled(canUndo);
            }

            @Override
            public void onResetEnabled(boolean canReset) {
                findViewById(R.id.splash_reset_container).setEnabled(canReset);
                findViewById(R.id.splash_reset_view).setEnabled(canReset);
            }

            @Override
            public void onRedoEnabled(boolean canRedo) {
                findViewById(R.id.splash_redu_container).setEnabled(canRedo);
                findViewById(R.id.splash_redu_view).setEnabled(canRedo);
            }

            @Override
            public void onPositionResetEnabled(boolean canPosReset) {
                findViewById(R.id.splash_pos_reset_container).setEnabled(canPosReset);
                findViewById(R.id.splash_pos_reset_view).setEnabled(canPosReset);
            }
        });
    }

    FrameLayout bottomBar;
    TextView moveLabel, addLabel, subLabel;
    ImageView moveIcon, addIcon, subIcon;
    SplashContainerView splashView;

    /**
     * Caches the mode labels and icons and makes add the starting mode. Each click handler first
     * calls resetModeButtons, which clears move mode and grays all three buttons, then highlights
     * its own button.
     */
    private void initModeButtons() {
        bottomBar = (FrameLayout) findViewById(R.id.splash_bottom_bar);
        okContainer = findViewById(R.id.top_ok_container);
        moveLabel = (TextView) findViewById(R.id.color_splash_moveControl_txtview);
        addLabel = (TextView) findViewById(R.id.color_splash_add_txtview);
        subLabel = (TextView) findViewById(R.id.color_splash_sub_txtview);
        moveIcon = (ImageView) findViewById(R.id.color_splash_moveControl);
        addIcon = (ImageView) findViewById(R.id.color_splash_add_imgview);
        subIcon = (ImageView) findViewById(R.id.color_splash_sub_imgview);
        findViewById(R.id.splash_add_linear).setSelected(true);
        if (splashView != null) splashView.setAddMode(true);//默认为ADD模式
        findViewById(R.id.splash_add_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //add/sub如果处于移动状态，则切换过来，取消移动状态，回到add模式
                if (splashView != null) splashView.setAddMode(true);
                resetModeButtons();
                addIcon.setSelected(true);
                addLabel.setTextColor(activeColor);
            }
        });
        findViewById(R.id.splash_sub_Linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashView != null) splashView.setAddMode(false);
                resetModeButtons();
                subIcon.setSelected(true);
                subLabel.setTextColor(activeColor);
            }
        });
        findViewById(R.id.splash_move_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Move mode is set after resetModeButtons because that call always turns move mode
                // off.
                resetModeButtons();
                if (splashView != null) {
                    moveMode = true;
                    splashView.setMoveMode(moveMode);
                }
                moveIcon.setSelected(true);
                moveLabel.setTextColor(activeColor);
            }
        });
    }

    /**
     * OK stores the splash view's result in the static maskBitmap and clears recycleOnExit, so
     * onDestroy keeps the source and mask. Nothing happens while splashView is null.
     */
    private void initActionButtons() {
        findViewById(R.id.top_ok_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null) {
                    maskChanged = splashView.isMaskChanged();
                    maskBitmap = splashView.getResultBitmap();
                    recycleOnExit = false;
                    // A cut-effect launch returns to its caller with a result code. Any other
                    // launch starts CutEffectActivity with the selection index, while the bitmaps
                    // stay in the static fields.
                    if (fromCutEffect) {
                        // RESULT_CUT_OK is returned by both the OK path and the back path when
                        // started from the cut effect.
                        setResult(CutBaseActivity.RESULT_CUT_OK);
                        finish();
                    } else {

                        Intent intent = new Intent(ManualAdjustMaskActivity.this, CutEffectActivity.class);
                        intent.putExtra("SelIndex", selIndex);

                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        findViewById(R.id.top_back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From the cut effect, the splash view's result bitmap is recycled unless it is
                // one of the static bitmaps, and the statics themselves are kept. A normal back
                // closes with recycleOnExit true, so onDestroy frees them.
                if (fromCutEffect) {
                    Bitmap b = splashView.getResultBitmap();
                    if (b != null && (!b.isRecycled()) && b != sourceBitmap && b != maskBitmap)
                        b.recycle();
                    recycleOnExit = false;
                    setResult(CutBaseActivity.RESULT_CUT_OK);
                    finish();
                } else {
                    recycleOnExit = true;
                    closeActivity();
                }
            }
        });
    }

    /**
     * The hardware back key is routed through the on-screen back button, so both follow the same
     * recycle and result rules.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.top_back_container).performClick();
            Logger.debug("Test", "On back key onLoadCacheDataFinish!");
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    /**
     * These four buttons only forward to the splash view. Their enabled state is driven by the
     * listener set in initSplashView and starts off below.
     */
    private void initUndoRedoButtons() {
        findViewById(R.id.splash_redu_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null) splashView.redo();
            }
        });
        findViewById(R.id.splash_undu_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null) splashView.undo();
            }
        });
        findViewById(R.id.splash_pos_reset_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null) splashView.resetPosition();
            }
        });
        findViewById(R.id.splash_reset_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null) splashView.reset();
            }
        });
        //默认为false,也需要确保不可用
        findViewById(R.id.splash_undo_view).setEnabled(false);
        findViewById(R.id.splash_redu_view).setEnabled(false);
        findViewById(R.id.splash_reset_view).setEnabled(false);
        findViewById(R.id.splash_pos_reset_view).setEnabled(false);
        findViewById(R.id.splash_undu_container).setEnabled(false);
        findViewById(R.id.splash_redu_container).setEnabled(false);
        findViewById(R.id.splash_reset_container).setEnabled(false);
        findViewById(R.id.splash_pos_reset_container).setEnabled(false);
    }

    /**
     * brushStyle is forced to 0 here so that the default performClick on the dot brush passes its
     * brushStyle != 4 guard and actually applies style 4.
     */
    private void initBrushControls() {
        ///做一个默认选择
        brushStyle = 0;
        findViewById(R.id.splash_sold_paint_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard skips the work when the solid brush, style 3, is already active.
                if (splashView != null && brushStyle != 3) {
                    resetBrushButtons();
                    brushStyle = 3;
                    splashView.setPaintBrushStyle(brushStyle);
                    findViewById(R.id.splash_sold_paint_view).setSelected(true);
                }
            }
        });

        findViewById(R.id.splash_dot_paint_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (splashView != null && brushStyle != 4) {
                    brushStyle = 4;
                    splashView.setPaintBrushStyle(4);
                    resetBrushButtons();
                    findViewById(R.id.splash_dot_paint_view).setSelected(true);
                }
            }
        });
        //做一个默认选择
        findViewById(R.id.splash_dot_paint_container).performClick();

        // The slider runs from 0 to 80dp in pixels and the stroke width is progress + 20. At
        // density 3, maxWidth is 240, so widths span 20 to 260 and the default progress of 160
        // gives 180.
        final int maxWidth = DensityUtil2.dpToPxInt(this, 80);
        SeekBar seekBar = (SeekBar) findViewById(R.id.splash_brush_width_seekBar);
        seekBar.setIndeterminateDrawable(new ColorDrawable(getResources().getColor(R.color.main_sel_color)));
        seekBar.setMax(maxWidth);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (splashView != null) {
                    splashView.setStrokeWidth(progress + 20);
                    splashView.onStrokeWidthChanging();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (splashView != null) {
                    splashView.onStrokeWidthChangeFinished();
                }
            }
        });
        //default strike width
        seekBar.setProgress(maxWidth * 2 / 3);
        // A programmatic setProgress reaches onProgressChanged but is followed by no
        // onStopTrackingTouch, so the finish callback is called here to complete the default
        // width.
        if (splashView != null) {
            splashView.onStrokeWidthChangeFinished();
        }
    }

    /**
     * Shows the hint image at most once: the ShowPrompt flag in SplashCfg is set to 1 and
     * committed before the view appears. Only the auto-mask failure paths call this.
     */
    private void showPromptOnce() {
        SharedPreferences sp = getSharedPreferences("SplashCfg", Context.MODE_PRIVATE);
        int shown = sp.getInt("ShowPrompt", 0);
        if (shown == 0) {
            sp = getSharedPreferences("SplashCfg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("ShowPrompt", 1);
            //提交修改
            editor.commit();
            final NoRecycleImageView promptView = (NoRecycleImageView) findViewById(R.id.prompt_imageview);
            // The square side is the screen width minus 150dp; a 1080px screen at density 3 gives
            // 1080 - 450 = 630px.
            int HproSize = DensityUtil2.getScreenWidth(this) - DensityUtil2.dpToPx(this, 150.0F);
            promptView.setBackgroundResource(R.drawable.splash_prompt_icon);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) promptView.getLayoutParams();
            lp.height = HproSize;
            lp.width = HproSize;
            lp.leftMargin = 50;
            promptView.setLayoutParams(lp);
            promptView.setVisibility(View.VISIBLE);
            // Tapping the hint hides it and drops its images.
            promptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promptView.setBackgroundResource(0);
                    promptView.setImageBitmap(null);
                    //不回收
                    promptView.setVisibility(View.GONE);
                }
            });
            // Moves from x +100 to -100 and from y 0 to +100 pixels in 500ms. repeatCount 5 with
            // REVERSE plays it six times over 3 seconds, alternating direction, so it ends at the
            // start offset, where fillAfter holds it.
            Animation animation = new TranslateAnimation(100, -100, 0, 100);
            animation.setDuration(500);
            animation.setRepeatCount(5);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setRepeatMode(Animation.REVERSE);
            animation.setFillAfter(true);//设置动画结束后是否恢复原状
            promptView.startAnimation(animation);
        }
    }

    /**
     * Accepts null and already-recycled bitmaps.
     */
    private void recycleBitmap(Bitmap b) {
        if (b != null && (!b.isRecycled())) b.recycle();
    }

    /**
     * Also turns off move mode on the splash view, so it needs splashView to be assigned already.
     */
    void resetModeButtons() {
        moveMode = false;
        splashView.setMoveMode(moveMode);
        moveLabel.setTextColor(inactiveColor);
        addLabel.setTextColor(inactiveColor);
        subLabel.setTextColor(inactiveColor);
        moveIcon.setSelected(false);
        addIcon.setSelected(false);
        subIcon.setSelected(false);
    }

    void resetBrushButtons() {
        findViewById(R.id.splash_dot_paint_view).setSelected(false);
        findViewById(R.id.splash_sold_paint_view).setSelected(false);
    }

    private void closeActivity() {
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //数据加载以及初始化
    void initData() {
        // Picks a load path. A cut-effect launch reuses the static source. Any other launch reuses
        // a static source if one is present, or else decodes imagePath through ExecutorLock.
        if (fromCutEffect) {
            //直接显示即可：SourceImage
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                // With no mask yet, the user starts from a fully transparent bitmap of the
                // source's size.
                if (maskBitmap == null || maskBitmap.isRecycled()) {
                    maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (splashView != null) {
                            splashView.setBitmaps(sourceBitmap, maskBitmap, splashHeight);
                            splashView.invalidate();
                        }
                        maskView.setVisibility(View.GONE);
                        loadingGif.pause();
                        okContainer.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                Logger.error("Test", "ManualAdjustMaskActivity initData src is null or isRecycled! isNull:" + sourceBitmap);
                Toast.makeText(this, "Please select an image!", Toast.LENGTH_LONG).show();
                // Clicking back while fromCutEffect is true finishes with RESULT_CUT_OK.
                findViewById(R.id.top_back_container).performClick();
            }
        } else {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                if (splashView != null) {
                    splashView.setBitmaps(sourceBitmap, maskBitmap, splashHeight);
                }
                // With no usable mask, this continues into the cache lookup and the server
                // request.
                if (maskBitmap == null || maskBitmap.isRecycled()) displayOrGenerateMask();
            } else {
                // With no static source and no path there is nothing to edit, so the screen
                // closes.
                if (TextUtils.isEmpty(imagePath)) {
                    Logger.error("Test", "ManualAdjustMaskActivity initData srcPath is null!");
                    Toast.makeText(this, "Please select an image!", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // The overlay stays on and OK stays hidden while the image loads.
                maskView.setVisibility(View.VISIBLE);
                loadingGif.play();
                okContainer.setVisibility(View.INVISIBLE);
                maskTextView.setText("Load image...");
                // A null or recycled bitmap in onLoaded does nothing further, so the overlay stays
                // up.
                ExecutorLock.loadBitmap(this, Uri.parse(imagePath), 1440, new ExecutorLock.LoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            //保证像素是可被2整除的
                            int wRest = w % alignSize;
                            int hRest = h % alignSize;
                            int nw = w - wRest;
                            int nh = h - hRest;
                            // Cropping to a multiple of alignSize lets the upload copy divide
                            // exactly and lets the size check in expandMaskToSize pass. With
                            // alignSize 2 the remainder is 0 or 1, so the source rect starts at
                            // 0,0 and at most the last column and row are dropped: 1081x1921
                            // becomes 1080x1920.
                            if (wRest > 0 || hRest > 0) {
                                Bitmap b = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);
                                Canvas m_canvas = new Canvas(b);
                                m_canvas.drawBitmap(bitmap, new Rect(wRest / 2, hRest / 2, nw, nh), new Rect(0, 0, nw, nh), null);
                                // The original is recycled once copied, so only the cropped bitmap
                                // is kept as sourceBitmap.
                                bitmap.recycle();
                                bitmap = b;
                            }
                            sourceBitmap = bitmap;
                            //加载相应的Mask，如果没有的话，就交给AutoProcess
                            String maskPath = BitmapUtils.getMaskPath(ManualAdjustMaskActivity.this, imagePath);
                            // A mask file found through getMaskPath for this image takes priority
                            // over any earlier static mask, which is recycled.
                            File maskFile = new File(maskPath);
                            if (maskFile.exists()) {
                                try {
                                    Bitmap mask = BitmapFactory.decodeFile(maskPath);
                                    if (mask != null && !mask.isRecycled()) {
                                        if (maskBitmap != null && !maskBitmap.isRecycled())
                                            maskBitmap.recycle();
                                        maskBitmap = mask;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // With a mask the screen is ready. Otherwise the overlay text changes
                            // and displayOrGenerateMask tries the cache directory and then the
                            // server.
                            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (splashView != null) {
                                            splashView.setBitmaps(sourceBitmap, maskBitmap, splashHeight);
                                            splashView.invalidate();
                                        }
                                        maskView.setVisibility(View.GONE);
                                        loadingGif.pause();
                                        okContainer.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        maskTextView.setText("Auto process ...");
                                        if (splashView != null) {
                                            splashView.setBitmaps(sourceBitmap, maskBitmap, splashHeight);
                                            splashView.invalidate();
                                        }
                                        //先显示
                                        displayOrGenerateMask();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * A usable mask is shown at once. Otherwise the overlay is raised and a worker thread tries
     * the cached mask file before sending the server request. With a missing or recycled source it
     * returns before starting the thread and leaves the overlay up.
     */
    private void displayOrGenerateMask() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskView.setVisibility(View.GONE);
            loadingGif.pause();
            findViewById(R.id.top_ok_container).setVisibility(View.VISIBLE);
            if (splashView != null)
                splashView.setBitmaps(sourceBitmap, maskBitmap, splashHeight);
        } else {
            maskView.setVisibility(View.VISIBLE);
            loadingGif.play();
            okContainer.setVisibility(View.INVISIBLE);
            if (sourceBitmap == null || sourceBitmap.isRecycled()) return;
            //启动AutoProcess
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //尝试加载MaskBitmap
                    String maskPath = BitmapUtils.getCachePath(ManualAdjustMaskActivity.this) + BitmapUtils.getMaskFileName(imagePath);
                    // Looks under getCachePath plus getMaskFileName, where onResponse saves server
                    // masks, so a mask fetched earlier is reused without a network call.
                    File maskFile = new File(maskPath);
                    if (maskFile.exists()) {
                        try {
                            final Bitmap mask = BitmapFactory.decodeFile(maskPath);
                            if (mask != null && !mask.isRecycled()) {
                                if (maskBitmap != null && !maskBitmap.isRecycled()) maskBitmap.recycle();
                                maskBitmap = mask;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        maskView.setVisibility(View.GONE);
                                        loadingGif.pause();
                                        okContainer.setVisibility(View.VISIBLE);
                                        if (splashView != null)
                                            splashView.setBitmaps(sourceBitmap, maskBitmap, splashHeight);
                                    }
                                });
                                //mask load success:return because not need Request Mask
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The reduced copy is built once and reused if a previous call left it
                    // unrecycled. With alignSize 2, a 1080x1920 source gives a 540x960 upload, and
                    // the returned mask must also be 540x960 to pass expandMaskToSize.
                    if (scaledBitmap == null || scaledBitmap.isRecycled()) {
                        int scaledW = sourceBitmap.getWidth() / alignSize;
                        int scaledH = sourceBitmap.getHeight() / alignSize;
                        scaledBitmap = Bitmap.createBitmap(scaledW, scaledH, Bitmap.Config.ARGB_8888);
                        Canvas m_canvas = new Canvas(scaledBitmap);
                        Rect src = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        Rect dst = new Rect(0, 0, scaledW, scaledH);
                        m_canvas.drawBitmap(sourceBitmap, src, dst, null);
                    }
                    //request Mask
                    requestAutoMask(scaledBitmap);
                }
            }).start();
        }
    }

    /**
     * Sends the reduced image as a base64 form field named img to Urls.KEYING_URL and handles the
     * reply in callbacks. A null or recycled argument returns before anything is logged or sent.
     */
    private void requestAutoMask(final Bitmap scaleBitmap) {
        if (scaleBitmap == null || scaleBitmap.isRecycled()) return;
        FirebaseTracker.logEvent(this, "AIdentify");
        // Times only the base64 encoding, for the debug log.
        long t = System.currentTimeMillis();
        HttpClient client = new HttpClient();
        String base64 = BitmapUtils.encodeToBase64(scaleBitmap);
        Logger.debug("Test", " Encode Time:" + (System.currentTimeMillis() - t));
        FormBody requestBody = new FormBody.Builder()
                .add("img", base64)
                .build();
        client.newCall(new Request.Builder().url(Urls.KEYING_URL).post(requestBody).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a transport failure the upload copy is freed and the user moves to
                        // manual editing, starting from an empty mask if no usable one exists.
                        FirebaseTracker.logEvent(ManualAdjustMaskActivity.this, "AIdentifyFailure");
                        FirebaseTracker.logEventWithValue(ManualAdjustMaskActivity.this, "AIdentifyFailure", e.toString());
                        if (scaledBitmap != null && !scaledBitmap.isRecycled() && scaledBitmap != sourceBitmap)
                            scaledBitmap.recycle();
                        scaledBitmap = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ManualAdjustMaskActivity.this, "Recognized onLoadCacheDataFailure! Please mark area by manual!", Toast.LENGTH_LONG).show();
                                showPromptOnce();
                                if (maskBitmap == null || maskBitmap.isRecycled())
                                    maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                maskView.setVisibility(View.GONE);
                                loadingGif.pause();
                                okContainer.setVisibility(View.VISIBLE);
                                if (splashView != null)
                                    splashView.setBitmaps(sourceBitmap, maskBitmap, splashHeight);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The upload copy is freed first, whatever the outcome, because it is not
                        // reused after a reply.
                        if (scaledBitmap != null && !scaledBitmap.isRecycled() && scaledBitmap != sourceBitmap)
                            scaledBitmap.recycle();
                        scaledBitmap = null;//not need it again!
                        try {
                            String bodyStr = response.body().string();
                            long t = System.currentTimeMillis();
                            // The body is parsed by hand: split on commas, strip braces and take
                            // the entry that starts with the quoted key result. For example,
                            // {"result": "abc", "time_used": 120} yields the entry "result":
                            // "abc"; the part after the colon is trimmed to "abc" and then loses
                            // its first and last characters, giving abc. If splitting on colons
                            // does not give exactly two parts, value stays null.
                            String[] kvs = bodyStr.split(",");
                            String value = null;
                            for (int i = 0; i < kvs.length; i++) {
                                String kv = kvs[i].replace("{", "");
                                kv = kv.replace("}", "");
                                kv = kv.trim();
                                if (kv.indexOf("\"result\"") == 0) {
                                    String vs[] = kv.split(":");
                                    if (vs.length == 2) {
                                        value = vs[1].trim();
                                        value = value.substring(1, value.length() - 1);
                                    }
                                } else if (kv.indexOf("\"time_used\"") == 0) {
                                    String vs[] = kv.split(":");
                                    if (vs.length == 2) {
                                        String time = vs[1].trim();
                                    }
                                } else if (kv.indexOf("\"key\"") == 0) {
                                    Logger.debug("Test", " key :" + kv);
                                }
                            }
                            Logger.info("test", "Body sagment time:" + (System.currentTimeMillis() - t));
                            if (value != null) {
                                // 这里返回的是一个图片(img64 decode)
                                final Bitmap resultBitmap = BitmapUtils.decodeFromBase64(value);
                                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                    FirebaseTracker.logEvent(ManualAdjustMaskActivity.this, "AIdentifySuccess");
                                    //mask bitmap
                                    final Bitmap maskBitmap = expandMaskToSize(sourceBitmap, resultBitmap, alignSize);//调整Mask到图片尺寸大小
                                    // The new mask replaces the static one, and the previous
                                    // bitmap is recycled first.
                                    if (maskBitmap != null && !maskBitmap.isRecycled()) {
                                        //修改了maskBitmap
                                        if (ManualAdjustMaskActivity.maskBitmap != null && !ManualAdjustMaskActivity.maskBitmap.isRecycled())
                                            ManualAdjustMaskActivity.maskBitmap.recycle();
                                        ManualAdjustMaskActivity.maskBitmap = maskBitmap;
                                        // The mask is written as a PNG to the cache path, after
                                        // deleting an older file or creating the directory, so
                                        // displayOrGenerateMask finds it next time.
                                        String filePath = BitmapUtils.getCachePath(ManualAdjustMaskActivity.this);
                                        File dirFile = new File(filePath);
                                        filePath += BitmapUtils.getMaskFileName(imagePath);
                                        File maskFile = new File(filePath);
                                        if (maskFile.exists()) {
                                            try {
                                                maskFile.delete();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                if (!dirFile.exists()) dirFile.mkdirs();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        BitmapUtils.saveAsPng(maskBitmap, maskFile);
                                    }
                                    // When goalSize is 1, expandMaskToSize returns the decoded
                                    // bitmap itself, so this identity check keeps the active mask
                                    // from being recycled.
                                    if (resultBitmap != null && !resultBitmap.isRecycled() && resultBitmap != maskBitmap)
                                        resultBitmap.recycle();
                                    if (maskBitmap != null && !maskBitmap.isRecycled()) runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            maskView.setVisibility(View.GONE);
                                            loadingGif.pause();
                                            okContainer.setVisibility(View.VISIBLE);
                                            if (splashView != null) {
                                                splashView.setBitmaps(sourceBitmap, ManualAdjustMaskActivity.maskBitmap, splashHeight);
                                                splashView.invalidate();
                                            }

                                            // These checks only log; the view already holds
                                            // whatever the fields contained.
                                            if (sourceBitmap == null) {
                                                Logger.error("Test", "srcbitmap is null !");
                                            } else if (sourceBitmap.isRecycled()) {
                                                Logger.error("Test", "srcbitmap is isRecycled !");
                                            }
                                            if (ManualAdjustMaskActivity.maskBitmap == null || ManualAdjustMaskActivity.maskBitmap.isRecycled())
                                                Logger.error("Test", "maskBitmap is null or isRecycled!");
                                        }
                                    });
                                    // Returning here skips the failure handling at the end. Every
                                    // other path (no result value, failed decode, failed expansion,
                                    // exception) falls through to it.
                                    if (maskBitmap != null && !maskBitmap.isRecycled()) return;
                                }
                            } else {
                                // With no result entry, the body is scanned for error markers and
                                // each is logged as an event through FirebaseTracker. A marker
                                // counts only when found after the body's first character, and
                                // only the first matching branch runs; the balance text is checked
                                // inside the authorization case.
                                if (bodyStr.indexOf("CONCURRENCY_LIMIT_EXCEEDED") > 0) {
                                    FirebaseTracker.logEvent(ManualAdjustMaskActivity.this, "AIdentifyOutOfLimit");
                                } else if (bodyStr.indexOf("AUTHORIZATION_ERROR") > 0) {
                                    FirebaseTracker.logEvent(ManualAdjustMaskActivity.this, "AIdentifyAUTHORIZATION_ERROR");
                                    if (bodyStr.indexOf("Insufficient Account Balance") > 0)
                                        FirebaseTracker.logEvent(ManualAdjustMaskActivity.this, "AIdentifyNoMoney");
                                } else if (bodyStr.indexOf("INTERNAL_ERROR") > 0) {
                                    FirebaseTracker.logEvent(ManualAdjustMaskActivity.this, "AIdentifyINTERNAL_ERROR");
                                } else if (bodyStr.indexOf("Request Entity Too Large") > 0) {
                                    FirebaseTracker.logEvent(ManualAdjustMaskActivity.this, "AIdentifyRequestTooLarge");
                                }
                            }
                        } catch (Exception e) {
                            // Any parse, decode or I/O exception is logged here and falls through
                            // to the manual fallback below.
                            e.printStackTrace();
                            FirebaseTracker.logEvent(ManualAdjustMaskActivity.this, "AIdentifyResultError");
                            FirebaseTracker.logEventWithValue(ManualAdjustMaskActivity.this, "AIdentifyResultError", e.toString());
                        }
                        Logger.error("Test", "Request onLoadCacheDataFailure !");
                        // Shared fallback: shows the hint and the toast and, when the source is
                        // usable, an empty full-size mask if none exists, so the user can paint by
                        // hand.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPromptOnce();
                                Toast.makeText(ManualAdjustMaskActivity.this, "Recognized onLoadCacheDataFailure! Please mark area by manual!", Toast.LENGTH_LONG).show();
                                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                                    if (maskBitmap == null || maskBitmap.isRecycled())
                                        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                    maskView.setVisibility(View.GONE);
                                    loadingGif.pause();
                                    okContainer.setVisibility(View.VISIBLE);
                                    if (splashView != null) {
                                        splashView.setBitmaps(sourceBitmap, maskBitmap, splashHeight);
                                        splashView.invalidate();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    //把从Server获得的Mask，调整到goalSize大小来
    private Bitmap expandMaskToSize(Bitmap srcBitmap, Bitmap mask, int goalSize) {
        // Rebuilds a full-size mask from the server's reduced grayscale mask, using each pixel's
        // low byte as its gray level; the output is white with alpha taken from that level. The
        // mask must be exactly 1/goalSize of srcBitmap in each dimension, or it is recycled and
        // null is returned. Unsupported goalSize values throw inside the try and also yield null.
        Bitmap result = null;
        int new_w = 0, new_h = 0;
        try {
            int orgWidth = mask.getWidth();
            int orgHeight = mask.getHeight();

            if (orgWidth * goalSize != srcBitmap.getWidth() || orgHeight * goalSize != srcBitmap.getHeight()) {
                mask.recycle();
                Logger.error("Test", "Size Changed!");
                return null;
            }
            int[] pixels = new int[orgWidth * orgHeight];
            mask.getPixels(pixels, 0, orgWidth, 0, 0, orgWidth, orgHeight);
            result = null;

            //如果原图(Mask图)是小图(小于256像素)
            boolean smallMask = false;
            // Masks no larger than 256 by 256 take a separate path: they are enlarged as opaque
            // gray, blurred, and only then turned into alpha.
            if (orgWidth <= 256 && orgHeight <= 256)
                smallMask = true;

            new_w = srcBitmap.getWidth();
            new_h = srcBitmap.getHeight();
            int[] new_pixels = new int[new_w * new_h];
            int maxPos = pixels.length;
            // With goalSize 1 no scaling is needed, so the pixels are rewritten in place and the
            // input bitmap itself is returned.
            if (goalSize == 1) {
                //复用as result
                for (int pos = 0; pos < maxPos; pos++) {
                    int value = pixels[pos];
                    value = (value & 0xFF);
                    int newPixel = (value << 24) | 0xFFFFFF;
                    pixels[pos] = newPixel;
                }
                mask.setPixels(pixels, 0, new_w, 0, 0, orgWidth, orgHeight);
                return mask;
            } else if (smallMask) {
                new_pixels = new int[new_w * new_h];
                if (goalSize == 2) {
                    for (int pos = 0; pos < maxPos; pos++) {
                        // x is the row and y the column of the source pixel, and each pixel fills
                        // a goalSize-by-goalSize block. Example: with orgWidth 200 and new_w 400,
                        // pos 201 gives x 1 and y 1, so new_pos is 2*400 + 2 = 802 and the block
                        // covers 802, 803, 1202 and 1203.
                        int x = pos / orgWidth;
                        int y = pos % orgWidth;
                        int value = (pixels[pos] & 0xFF);
                        int newPixel = (0xFF << 24) | (value << 16) | (value << 8) | value;
                        int new_pos = (x * goalSize) * new_w + y * goalSize;
                        new_pixels[new_pos] = newPixel;
                        new_pixels[new_pos + 1] = newPixel;
                        new_pixels[new_pos + new_w] = newPixel;
                        new_pixels[new_pos + new_w + 1] = newPixel;
                    }
                } else if (goalSize == 3) {
                    for (int pos = 0; pos < maxPos; pos++) {
                        int value = (pixels[pos] & 0xFF);
                        int x = pos / orgWidth;
                        int y = pos % orgWidth;
                        int newPixel = (0xFF << 24) | (value << 16) | (value << 8) | value;
                        int new_pos = (x * goalSize) * new_w + y * goalSize;
                        new_pixels[new_pos] = newPixel;
                        new_pixels[new_pos + 1] = newPixel;
                        new_pixels[new_pos + 2] = newPixel;

                        new_pixels[new_pos + new_w] = newPixel;
                        new_pixels[new_pos + new_w + 1] = newPixel;
                        new_pixels[new_pos + new_w + 2] = newPixel;

                        new_pixels[new_pos + new_w * 2] = newPixel;
                        new_pixels[new_pos + new_w * 2 + 1] = newPixel;
                        new_pixels[new_pos + new_w * 2 + 2] = newPixel;
                    }
                } else {
                    throw new Exception("Not Support");
                }
                result = Bitmap.createBitmap(new_w, new_h, Bitmap.Config.ARGB_8888);
                result.setPixels(new_pixels, 0, new_w, 0, 0, new_w, new_h);
                // 放大后的灰度Mask先做平滑，再按阈值转换成Alpha
                GPUImage runner = new GPUImage(this);
                // The blur runs on the enlarged blocks, so their hard edges become gradients
                // before the threshold below.
                runner.setFilter(new GPUImageGaussianBlurFilter(2.0f));
                Bitmap dst = runner.getBitmapWithFilterApplied(result);
                dst.getPixels(new_pixels, 0, new_w, 0, 0, new_w, new_h);
                int pixelLen = new_pixels.length;
                for (int pos = 0; pos < pixelLen; pos++) {
                    int value = (new_pixels[pos] & 0xFF);
                    int a;
                    // Gray above 150 becomes opaque and below 90 transparent; from 90 to 150 the
                    // alpha ramps linearly. For example, 120 gives (30/60)*256 = 128, and 150
                    // gives 256, which is clamped to 255.
                    if (value > 150) {
                        a = 0xFF;
                    } else if (value < 90) a = 0;
                    else {
                        value -= 90;
                        float ratio = (value / 60.f);
                        a = Math.min(0xFF, (int) (ratio * 256));
                    }
                    new_pixels[pos] = (a << 24) | 0XFFFFFF;
                }
                // The blurred copy is freed once its pixels are read. result still holds the
                // unblurred enlargement until it is overwritten with new_pixels at the end.
                dst.recycle();
            } else if (goalSize == 2) {
                for (int pos = 0; pos < maxPos; pos++) {
                    int value = (pixels[pos] & 0xFF);
                    int x = pos / orgWidth;
                    int y = pos % orgWidth;
                    int newPixel = (value << 24) | 0xFFFFFF;
                    int new_pos = (x * goalSize) * new_w + y * goalSize;
                    new_pixels[new_pos] = newPixel;
                    new_pixels[new_pos + 1] = newPixel;
                    new_pixels[new_pos + new_w] = newPixel;
                    new_pixels[new_pos + new_w + 1] = newPixel;
                }
            } else if (goalSize == 3) {
                for (int pos = 0; pos < maxPos; pos++) {
                    int value = (pixels[pos] & 0xFF);
                    int x = pos / orgWidth;
                    int y = pos % orgWidth;
                    int newPixel = (value << 24) | 0xFFFFFF;
                    int new_pos = (x * goalSize) * new_w + y * goalSize;
                    new_pixels[new_pos] = newPixel;
                    new_pixels[new_pos + 1] = newPixel;
                    new_pixels[new_pos + 2] = newPixel;

                    new_pixels[new_pos + new_w] = newPixel;
                    new_pixels[new_pos + new_w + 1] = newPixel;
                    new_pixels[new_pos + new_w + 2] = newPixel;

                    new_pixels[new_pos + new_w * 2] = newPixel;
                    new_pixels[new_pos + new_w * 2 + 1] = newPixel;
                    new_pixels[new_pos + new_w * 2 + 2] = newPixel;
                }
            } else {
                throw new Exception("Not Support");
            }
            // The large-mask paths have not created result yet, so it is allocated here before the
            // pixels are written.
            if (result == null || (result.isRecycled())) {
                result = Bitmap.createBitmap(new_w, new_h, Bitmap.Config.ARGB_8888);
            }
            result.setPixels(new_pixels, 0, new_w, 0, 0, new_w, new_h);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null on any failure, including a size mismatch or an unsupported goalSize.
        return result;
    }

}
