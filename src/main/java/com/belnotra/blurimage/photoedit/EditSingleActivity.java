package com.belnotra.blurimage.photoedit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cunoraz.gifview.library.GifView;
import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubView;
import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.MyApplication;
import com.belnotra.blurimage.activity.ShareDrinkActivity;
import com.belnotra.blurimage.ads.AdInterstitialUtils;
import com.belnotra.blurimage.base.BaseActivity;
import com.belnotra.blurimage.effect.bean.SpiralMaterialBean;
import com.belnotra.blurimage.effect.cut.CutBaseActivity;
import com.belnotra.blurimage.effect.cut.CutSpiralActivity;
import com.belnotra.blurimage.effect.manual.ManualAdjustMaskActivity;
import com.belnotra.blurimage.effect.manual.NoRecycleImageView;
import com.belnotra.blurimage.effect.view.SaveCutBodyAsSticker;
import com.belnotra.blurimage.effect.view.SpiralView;
import com.belnotra.blurimage.nativeutils.EncryptUtil;
import com.belnotra.blurimage.photoedit.bottomview.AdjustBottomRootView;
import com.belnotra.blurimage.photoedit.bottomview.BgBottomRootView;
import com.belnotra.blurimage.photoedit.bottomview.BlurBottomRootView;
import com.belnotra.blurimage.photoedit.bottomview.EditorBottomRootView;
import com.belnotra.blurimage.photoedit.bottomview.FilterBottomRootView;
import com.belnotra.blurimage.photoedit.bottomview.RatioBottomRootView;
import com.belnotra.blurimage.picchose.activity.SinglePicChoseActivity;
import com.belnotra.blurimage.sticker.StickerLibraryActivity;
import com.belnotra.blurimage.sticker.StickerListBarView;
import com.belnotra.blurimage.stickerview.StickerView;
import com.belnotra.blurimage.text.TextEditView;
import com.belnotra.blurimage.views.CustomImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import org.greenrobot.eventbus.ThreadMode;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import unnamed.ConfigManager;
import unnamed.HttpClient;
import unnamed.CacheMode;
import unnamed.JsonCallback;
import unnamed.Response;
import unnamed.GetRequest;
import unnamed.BarStyleHelper;
import unnamed.BannerAdLoader;
import unnamed.AdConfigManager;
import unnamed.ImageResource;
import unnamed.ValueHolder;
import unnamed.SpiralMaterialAdapter;
import unnamed.SpiralTabAdapter;
import unnamed.SpiralMaterialCache;
import unnamed.SpiralMaterialItem;
import unnamed.BitmapUtils;
import unnamed.MutableInt;
import unnamed.ImageFilterProcessor;
import unnamed.FilterItem;
import unnamed.FilterRenderer;
import unnamed.RemoteConfigHelper;
import unnamed.ItemClickListener;
import unnamed.ListItem;
import unnamed.RatioItem;
import unnamed.ImageSelectionListener;
import unnamed.ItemActionListener;
import unnamed.ImageAsset;
import unnamed.MaterialInfo;
import unnamed.StickerItem;
import unnamed.TextStyle;
import unnamed.SoftKeyboardResizer;
import unnamed.ExecutorLock;
import unnamed.ImageUtils;
import unnamed.Urls;
import unnamed.DensityUtil2;
import unnamed.DownloadManager;
import unnamed.FirebaseTracker;
import unnamed.FlurryTracker;
import unnamed.UiUtils;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.SharedPrefsUtils;
import unnamed.RsaUtils;
import unnamed.SpaceItemDecoration;
import unnamed.StatusBarUtils;
import unnamed.ZipUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

public class EditSingleActivity extends BaseActivity
        implements ItemClickListener, ImageSelectionListener, ItemActionListener,
        FilterBottomRootView.FilterViewListener, CustomImageView.OnMyTouchListener {
    private static int[] imageSize;
    @BindView(R.id.edit_one_rb_ratio)
    RadioButton mEditOneRbRatio;
    @BindView(R.id.edit_one_rb_fit)
    RadioButton mEditOneRbFit;
    @BindView(R.id.edit_one_rb_blur)
    RadioButton mEditOneRbBlur;
    @BindView(R.id.edit_one_rb_bg)
    RadioButton mEditOneRbBg;
    @BindView(R.id.edit_one_rb_filter)
    RadioButton mEditOneRbFilter;
    @BindView(R.id.edit_one_rb_text)
    RadioButton mEditOneRbText;
    @BindView(R.id.edit_one_rb_sticker)
    RadioButton mEditOneRbSticker;
    @BindView(R.id.edit_one_rb_shadow)
    RadioButton mEditOneRbShadow;
    @BindView(R.id.edit_one_rb_editor)
    RadioButton mEditOneEditor;
    @BindView(R.id.edit_one_rb_adjust)
    RadioButton mEditOneAdjust;
    @BindView(R.id.edit_one_fl_bottom)
    FrameLayout mEditOneFlBottom;
    @BindView(R.id.edit_one_rg_line)
    TextView mEditOneRgLine;
    @BindView(R.id.edit_one_rg)
    RadioGroup mEditOneRg;
    @BindView(R.id.edit_one_custom_img)
    CustomImageView mEditOneCustomImg;
    @BindView(R.id.edit_one_rl_img_root)
    RelativeLayout mEditOneRlImgRoot;
    @BindView(R.id.stickerView)
    StickerView mStickerView;
    @BindView(R.id.textEditView)
    TextEditView textEditView;
    double scaleY;
    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.scrollview)
    View scrollview;
    @BindView(R.id.bottomBar)
    FrameLayout bottomBar;
    @BindView(R.id.srcImgView)
    NoRecycleImageView srcImgView;
    @BindView(R.id.outputImgView)
    NoRecycleImageView outputImgView;
    @BindView(R.id.bgImgView)
    NoRecycleImageView bgImgView;
    @BindView(R.id.effect_tab)
    RecyclerView effectTab;
    @BindView(R.id.effectRecyclerView)
    RecyclerView effectRecyclerView;
    @BindView(R.id.progressContainer)
    View progressContainer;
    @BindView(R.id.gifView)
    GifView gifView;
    @BindView(R.id.progressTextView)
    TextView progressTextView;
    @BindView(R.id.top_ok_container)
    RelativeLayout top_ok_container;
    @BindView(R.id.top_ok_container_text)
    TextView top_ok_container_text;
    @BindView(R.id.top_ok_container_img)
    ImageView top_ok_container_img;
    @BindView(R.id.top_ok_container_icon)
    ImageView top_ok_container_icon;
    @BindView(R.id.top_ok_container_button)
    LinearLayout top_ok_container_button;
    @BindView(R.id.the_novice_prompt)
    View the_novice_prompt;
    @BindView(R.id.the_novice_prompt2)
    View the_novice_prompt2;
    @BindView(R.id.the_save_dialog)
    View the_save_dialog;
    @BindView(R.id.save_dialog_seekbar)
    SeekBar save_dialog_seekbar;
    @BindView(R.id.save_dialog_text)
    TextView save_dialog_text;
    @BindView(R.id.top_save_cut_container)
    FrameLayout top_save_cut_container;
    @BindView(R.id.cmpBtn)
    View cmpBtn;
    @BindView(R.id.cmpImage)
    ImageView cmpImage;
    @BindView(R.id.edit_sing_relative)
    RelativeLayout cutspiralcontainer;
    @BindView(R.id.delect_stickersDialog)
    View delect_stickersDialog;
    @BindView(R.id.backDialog)
    View backDialog;
    @BindView(R.id.tipDialog)
    View tipDialog;
    @BindView(R.id.spiralBtn)
    RadioButton spiralBtn;
    private String imagePath;
    private int screenWidth;
    private int defaultWidth;
    private int maxHeight;
    private BlurBottomRootView blurRoot;
    private BgBottomRootView bgRoot;
    private RatioBottomRootView ratioRoot;
    private FilterBottomRootView filterRoot;
    private EditorBottomRootView editorRoot;
    private AdjustBottomRootView adjustRoot;
    private Bitmap blurBitmap;
    private Bitmap srcBitmap;
    private Bitmap filterBitmap;
    private Bitmap adjustedBitmap;
    private Bitmap fitBitmap;
    private BannerAdLoader bannerAd;
    private SpiralView spiralView;
    private SpiralMaterialItem pendingSpiral;
    private StickerItem spiralSticker;
    private Bitmap maskBitmap;
    Handler uiHandler;
    Handler workHandler;
    HandlerThread workThread;
    ImageResource stickerToDelete;
    SpiralMaterialBean onlineSpiral;
    SpiralTabAdapter tabAdapter;
    SpiralMaterialAdapter spiralAdapter;
    AdInterstitialUtils interstitialAds;
    SaveCutBodyAsSticker saveCutBodyView;
    StickerListBarView stickerBar;
    Bitmap outputBitmap;
    Bitmap requestBitmap;
    EncryptUtil encryptUtil;
    static int signatureSeed;
    double scaleX;
    private int saveProgress = 0;
    private int blurRadius = 3;
    private boolean useBlurBackground = true;
    int maxImageSize = 1440;
    boolean comparing = false;
    int brightnessValue = 50;
    int contrastValue = 50;
    int saturationValue = 50;
    int sharpenValue = 50;
    private boolean ratioUsed = false;
    private boolean blurUsed = false;
    private boolean frameUsed = false;
    private boolean filterUsed = false;
    private boolean textUsed = false;
    private boolean stickerUsed = false;
    private boolean spiralUsed = false;
    int imageWidth = 1080;
    int imageHeight = 1080;
    int animFromWidth = 1080;
    int animFromHeight = 1080;
    int spiralWidth = 1080;
    int spiralHeight = 1080;
    Rect cropRect = null;
    private String aiToken = null;
    private boolean spiralBusy = false;
    private Object syncLock = new Object();
    private long lastStickerTime = 0;
    private boolean spiralMode = false;
    private boolean textEditing = false;
    String savedPath = "";
    boolean firstAdjust = true;
    List<GPUImageFilter> filterChain = new LinkedList<>();
    GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter();
    GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
    GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();
    GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
    int adjustMode = 1;
    int selectedAdjust = 0;
    private float saturationLevel = 0.0F;
    private float contrastLevel = 0.0F;
    private float brightnessLevel = 1.0F;
    private float sharpenLevel = 0.0F;
    int alignSize = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_single);
        ButterKnife.bind(this);
        uiHandler = new Handler();
        if (Build.VERSION.SDK_INT < 23) {
            ll_title_bar.setBackgroundColor(Color.BLACK);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarUtils.setStatusBarPadding(this, ll_title_bar);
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
            default:
                break;
        }
        FlurryAgent.onStartSession(this);
        FlurryAgent.onPageView();
        FlurryTracker.logFlurryEvent("FucPages");
        FlurryTracker.logFlurryEvent("FucSingle");
        Resources res = getResources();
        this.mEditOneRbRatio.setButtonDrawable(new BitmapDrawable(res, (Bitmap) null));
        this.mEditOneRbFit.setButtonDrawable(new BitmapDrawable(res, (Bitmap) null));
        this.mEditOneRbBlur.setButtonDrawable(new BitmapDrawable(res, (Bitmap) null));
        this.mEditOneRbShadow.setButtonDrawable(new BitmapDrawable(res, (Bitmap) null));
        this.mEditOneRbBg.setButtonDrawable(new BitmapDrawable(res, (Bitmap) null));
        this.mEditOneRbFilter.setButtonDrawable(new BitmapDrawable(res, (Bitmap) null));
        this.mEditOneRbText.setButtonDrawable(new BitmapDrawable(res, (Bitmap) null));
        this.mEditOneRbSticker.setButtonDrawable(new BitmapDrawable(res, (Bitmap) null));
        this.mEditOneEditor.setButtonDrawable(new BitmapDrawable(res, (Bitmap) null));
        this.mEditOneAdjust.setButtonDrawable(new BitmapDrawable(res, (Bitmap) null));
        spiralBtn.setButtonDrawable(new BitmapDrawable(res, (Bitmap) null));
        initWorker();
        initRoots();
        initStickerListener();
        initTextListener();
        initRadioGroup();
        initAds();
        FirebaseTracker.logFirebaseEventVersioned(this, "EnterSinglePage");
        initRadioIcons();
        gifView.setGifResource(R.drawable.img_loading);
        gifView.pause();

        String topContainerText = SharedPrefsUtils.getString(mContext, "TestIngName", "top_ok_container_text");
        String topContainerColor = SharedPrefsUtils.getString(mContext, "TestIngName", "top_ok_container_color");
        String topContainerIcon = SharedPrefsUtils.getString(mContext, "TestIngName", "top_ok_container_icon");
        String topContainerTextcolor = SharedPrefsUtils.getString(mContext, "TestIngName", "top_ok_container_textcolor");
        if (!"".equals(topContainerIcon) && topContainerIcon != null) {
            top_ok_container.setVisibility(View.GONE);
            top_ok_container_button.setVisibility(View.VISIBLE);
            if (topContainerText != null) {
                top_ok_container_text.setText(topContainerText);
            } else {
                top_ok_container_text.setVisibility(View.GONE);
            }

            if (topContainerTextcolor != null && !"".equals(topContainerTextcolor)) {
                top_ok_container_text.setTextColor(Color.parseColor(topContainerTextcolor));
            }

            if (topContainerColor != null) {
                UiUtils.setRoundedBackground(top_ok_container_button, 13, 13, 13, 13, topContainerColor);
            }

            if ("icon0".equals(topContainerIcon)) {
                top_ok_container_img.setVisibility(View.GONE);
                top_ok_container_icon.setVisibility(View.GONE);
            } else if ("icon1".equals(topContainerIcon)) {
                top_ok_container_img.setVisibility(View.VISIBLE);
                top_ok_container_icon.setVisibility(View.GONE);
            } else if ("icon2".equals(topContainerIcon)) {
                top_ok_container_img.setVisibility(View.GONE);
                top_ok_container_icon.setVisibility(View.VISIBLE);
            }
        }

        this.mEditOneRbFit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        if (!SharedPrefsUtils.containsKey(this, "NEWBIE_GUIDE", "SINGLE_NEWBIE_GUIDE")) {
            SharedPrefsUtils.putString(this, "NEWBIE_GUIDE", "SINGLE_NEWBIE_GUIDE", "true");
        }

        cmpBtn.setVisibility(View.GONE);

        encryptUtil = new EncryptUtil();

        top_save_cut_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTracker.logFlurryEvent("FucEffect_SaveSticker");
                saveCutBodyAsSticker();
            }
        });

        loadOnlineSpiral();

        effectRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int tabPosition = 0;
            int lastPosition = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                List<Integer> categoryPosionList = new ArrayList<>();
                if (SharedPrefsUtils.containsKey(getApplicationContext(), "SPIRAL_MATERIAL", "DATA_BEAN")) {
                    SpiralMaterialBean materials = SharedPrefsUtils.getObject(getApplicationContext(), "SPIRAL_MATERIAL", "DATA_BEAN", SpiralMaterialBean.class);
                    if (materials != null && materials.getData() != null) {
                        for (int i = 0; i < materials.getData().size(); i++) {
                            categoryPosionList.add(materials.getData().get(i).getConf().size());
                        }
                    }
                }
                if (dx > 0) {
                    if (categoryPosionList.size() > 0) {
                        int tablePosition = tabAdapter.getSelectedPosition();
                        int contentItemPosition = categoryPosionList.get(0);
                        for (int i = 1; i <= tablePosition; i++) {
                            if (categoryPosionList.size() > i) {
                                contentItemPosition += categoryPosionList.get(i);
                            }
                        }
                        if (firstPosition - 1 == contentItemPosition) {
                            int nextPosition = tablePosition + 1;
                            tabAdapter.selectItem(nextPosition);
                            effectTab.smoothScrollToPosition(nextPosition);
                        }
                    }
                } else {
                    int tablePosition = tabAdapter.getSelectedPosition();
                    int contentItemPosition = 0;
                    for (int i = 0; i < tablePosition; i++) {
                        if (categoryPosionList.size() > i) {
                            contentItemPosition += categoryPosionList.get(i);
                        }
                    }
                    if (firstPosition == contentItemPosition && tablePosition != 0) {
                        int previousPosition = tablePosition - 1;
                        tabAdapter.selectItem(previousPosition);
                        effectTab.smoothScrollToPosition(previousPosition);
                    }
                }
            }
        });
    }

    public void initEffectTabs() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (tabAdapter == null) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            effectTab.addItemDecoration(new SpaceItemDecoration(width));
        }
        effectTab.setLayoutManager(linearLayoutManager);
        tabAdapter = new SpiralTabAdapter(this);
        tabAdapter.setListener(new SpiralTabAdapter.OnMaterialSelectedListener() {
            @Override
            public void onItemSelected(SpiralMaterialBean.DataBean dataBean, int position) {
                Logger.e("onclick_tab:" + position);
                Logger.e("onclick_tab:" + dataBean.getName());
                if (onlineSpiral == null) {
                    return;
                }
                List<Integer> categoryPosionList = new ArrayList<>();
                for (int i = 0; i < onlineSpiral.getData().size(); i++) {
                    categoryPosionList.add(onlineSpiral.getData().get(i).getConf().size());
                }
                int moveToPostion = 0;
                for (int i = 0; i < position; i++) {
                    moveToPostion += categoryPosionList.get(i);
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) effectRecyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(moveToPostion == 0 ? 0 : moveToPostion + 1, 0);
                linearLayoutManager.setStackFromEnd(false);
            }
        });
        effectTab.setAdapter(tabAdapter);
        tabAdapter.selectItem(0);
    }

    private void initTextListener() {
        SoftKeyboardResizer.attach(this);
        this.textEditView.setTextEditViewListener(new TextEditView.OnTextEditListener() {
            @Override
            public void onTextEdited(final TextStyle style, final Bitmap bitmap) {
                mStickerView.invalidate();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int width = mStickerView.getmWidth();
                            int height = mStickerView.getmHeight();
                            textUsed = true;
                            int bw = bitmap.getWidth();
                            int bh = bitmap.getHeight();
                            if (style == null || !style.italic) {
                                int x = (width - ((int) (((float) bw) * 0.8f))) / 2;
                                int y = (height - ((int) (((float) bh) * 0.8f))) / 2;
                                StickerItem sticker = addStickerBitmap(bitmap, width, height, 0.8f, (float) x, (float) y);
                                sticker.setStyle(style);
                                sticker.setDeletable(true);
                            } else {
                                StickerItem sticker2 = addStickerBitmap(bitmap, width, height, 0.8f, 0.0f, style.paddingTop);
                                sticker2.setStyle(style);
                                sticker2.setDeletable(true);
                                sticker2.setText(true);
                            }
                        }
                    }
                }, 50);
            }
        });
    }

    private void initStickerListener() {
        mStickerView.enableDraw();
        mStickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerDeleteTapped(final StickerItem addedSticker) {
                if (addedSticker != null && mStickerView != null) {
                    mStickerView.removeSticker(addedSticker);
                    mStickerView.invalidate();
                }
            }

            @Override
            public void onStickerFlipTapped(StickerItem copyedSticker) {
                copyStickerWithJitter(copyedSticker);
            }

            @Override
            public void onBlankTouched() {

            }

            @Override
            public void onStickerSelected(final StickerItem addedSticker) {

            }

            @Override
            public void onStickerDoubleTapped(final StickerItem edittedSticker) {
                if (edittedSticker != null) {
                    TextStyle style = edittedSticker.getStyle();
                    if (style != null) {
                        textEditView.removeView(stickerBar);
                        mStickerView.removeStickerAndRecycle(edittedSticker, true);
                        textEditView.setTextRes(style);
                    }
                }
            }

            @Override
            public void onStickerDown(final StickerItem changedSticker) {
            }

            @Override
            public void onStickerScrolled(final StickerItem deletedSticker) {

            }
        });
    }

    private void initAds() {
        initInterstitial();
        initBanner();
    }

    private void initWorker() {
        workThread = new HandlerThread("handlerThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        return;
                }
            }
        };
    }

    private void initInterstitial() {
        interstitialAds = new AdInterstitialUtils(this, AdConfigManager.AdSlot.MainBackSave);
        interstitialAds.loadAd();
    }

    private void initBanner() {
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.adbanner_container);
        MoPubView mopub = (MoPubView) findViewById(R.id.mopubView);
        bannerAd = new BannerAdLoader(this,
                AdConfigManager.AdSlot.MainBanner, adContainer, mopub);
        bannerAd.loadBanner();
    }

    private void initRoots() {
        imageSize = new int[2];
        maxHeight = DensityUtil2.getScreenHeight(mContext) - DensityUtil2.dp2px(mContext, 110.0F);
        Logger.e("EditSingleActivity==height_max==" + maxHeight + " width==");
        screenWidth = DensityUtil2.getScreenWidth(mContext);
        defaultWidth = screenWidth;
        Logger.e("EditSingleActivity==width_1==" + screenWidth);
        maxImageSize = 1440;
        {
            double totalMemoryMb = MediaUtils.getTotalMemoryMb(getApplicationContext());
            if (totalMemoryMb < 2560) {
                maxImageSize = 1080;
            } else if (totalMemoryMb < 3584) {
                maxImageSize = 1280;
            }
        }
        imagePath = getIntent().getStringExtra("loca_image_uri");
        if (imagePath != null) {
            loadImage(imagePath, false);
            mEditOneCustomImg.setUnUpdateLayout(false);
        }
        this.blurRoot = new BlurBottomRootView(this.mContext);
        this.blurRoot.setListener(this);
        this.blurRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.bgRoot = new BgBottomRootView(this.mContext);
        this.bgRoot.setItemListener(this::onMyItemClick);
        this.bgRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.ratioRoot = new RatioBottomRootView(this.mContext);
        this.ratioRoot.setItemListener(this::onMyItemClick);
        this.ratioRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.editorRoot = new EditorBottomRootView(this.mContext);
        this.editorRoot.setListener(this);
        this.editorRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        adjustRoot = new AdjustBottomRootView(this.mContext);
        adjustRoot.setListener(this);
        adjustRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.mEditOneCustomImg.setOnMyTouchListener(this::onDown);
    }

    @OnClick(R.id.cmpBtn)
    public void cmpBtnOnclick() {

        if (comparing) {
            mEditOneCustomImg.setImageBitmap(renderFilteredBitmap());
            cmpImage.setImageResource(R.drawable.src_cmp_icon);
            adjustRoot.applySeekBarVisible(true);
            comparing = false;
            adjustRoot.setClick(selectedAdjust);
        } else {
            cmpImage.setImageResource(R.drawable.src_cmp_icon_pressed);
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                mEditOneCustomImg.setImageBitmap(srcBitmap);
            }
            adjustRoot.applySeekBarHidden(true);
            adjustRoot.applySeekBarVisible(false);
            comparing = true;
        }
    }

    private void initRadioGroup() {
        this.mEditOneRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
                final int radioid = radioGroup.getCheckedRadioButtonId();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean needShowBottom = mEditOneFlBottom.getVisibility() == View.GONE;
                        mEditOneCustomImg.setUnUpdateLayout(true);
                        mEditOneFlBottom.removeAllViews();
                        mEditOneFlBottom.setVisibility(View.GONE);
                        textEditView.removeView(stickerBar);
                        cmpBtn.setVisibility(View.GONE);
                        {
                            if (spiralView != null) {
                                spiralView.setVisibility(View.GONE);
                                srcImgView.setVisibility(View.GONE);
                            }
                            hideProgress();
                            mEditOneCustomImg.setVisibility(View.VISIBLE);
                            mStickerView.setVisibility(View.VISIBLE);
                            spiralMode = false;
                        }
                        switch (radioId) {
                            case R.id.spiralBtn:
                                textEditView.hideEditor();
                                UiUtils.disableGroup(mEditOneRg);
                                FlurryTracker.logFlurryEventWithParam("FucSingle_BtnClick", "name", "Spiral");
                                enterSpiralMode();
                                needShowBottom = false;
                                break;
                            case R.id.edit_one_rb_adjust:
                                textEditView.hideEditor();
                                textEditView.removeView(stickerBar);
                                FlurryTracker.logFlurryEventWithParam("FucSingle_BtnClick", "name", "Blur");
                                cmpBtn.setVisibility(View.VISIBLE);
                                if (radioid != R.id.edit_one_rb_adjust) {
                                    break;
                                }
                                mEditOneFlBottom.setVisibility(View.VISIBLE);
                                mEditOneFlBottom.addView(adjustRoot);
                                mEditOneFlBottom.requestFocus();

                                break;
                            case R.id.edit_one_rb_bg:
                                textEditView.hideEditor();
                                textEditView.removeView(stickerBar);
                                FlurryTracker.logFlurryEventWithParam("FucSingle_BtnClick", "name", "Fram");

                                if (radioid != R.id.edit_one_rb_bg) {
                                    break;
                                }
                                mEditOneFlBottom.setVisibility(View.VISIBLE);
                                mEditOneFlBottom.addView(bgRoot);
                                mEditOneFlBottom.requestFocus();
                                break;
                            case R.id.edit_one_rb_blur:
                                textEditView.hideEditor();
                                textEditView.removeView(stickerBar);
                                FlurryTracker.logFlurryEventWithParam("FucSingle_BtnClick", "name", "Blur");

                                if (radioid != R.id.edit_one_rb_blur) {
                                    break;
                                }
                                mEditOneFlBottom.setVisibility(View.VISIBLE);
                                mEditOneFlBottom.addView(blurRoot);
                                mEditOneFlBottom.requestFocus();
                                break;
                            case R.id.edit_one_rb_editor:
                                textEditView.hideEditor();
                                textEditView.removeView(stickerBar);
                                FlurryTracker.logFlurryEventWithParam("FucSingle_BtnClick", "name", "Blur");

                                if (radioid != R.id.edit_one_rb_editor) {
                                    break;
                                }
                                mEditOneFlBottom.setVisibility(View.VISIBLE);
                                mEditOneFlBottom.addView(editorRoot);
                                mEditOneFlBottom.requestFocus();
                                break;
                            case R.id.edit_one_rb_filter:
                                textEditView.hideEditor();
                                textEditView.removeView(stickerBar);
                                FlurryTracker.logFlurryEventWithParam("FucSingle_BtnClick", "name", "Filter");

                                if (radioid == R.id.edit_one_rb_filter) {
                                    {
                                        if (filterRoot == null) {
                                            int size = DensityUtil2.dp2px(EditSingleActivity.this, 54.0F);
                                            Bitmap src = UiUtils.scaleBitmap(srcBitmap, size, size);
                                            filterRoot = new FilterBottomRootView(mContext);
                                            filterRoot.setSrcBmp(src);
                                            filterRoot.setFilterViewListener(EditSingleActivity.this);
                                            filterRoot.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                }
                                            });
                                        }
                                        mEditOneFlBottom.setVisibility(View.VISIBLE);
                                        mEditOneFlBottom.addView(filterRoot);
                                        mEditOneFlBottom.requestFocus();
                                    }
                                }
                                break;
                            case R.id.edit_one_rb_ratio:
                                textEditView.hideEditor();
                                textEditView.removeView(stickerBar);
                                FlurryTracker.logFlurryEventWithParam("FucSingle_BtnClick", "name", "Ratio");

                                if (radioid != R.id.edit_one_rb_ratio) {
                                    break;
                                }
                                mEditOneFlBottom.setVisibility(View.VISIBLE);
                                mEditOneFlBottom.addView(ratioRoot);
                                mEditOneFlBottom.requestFocus();
                                break;
                            case R.id.edit_one_rb_sticker:
                                textEditView.hideEditor();

                                FlurryTracker.logFlurryEventWithParam("FucSingle_BtnClick", "name", "Sticker");

                                if (radioid == R.id.edit_one_rb_sticker) {
                                    long now = System.currentTimeMillis();
                                    if (now - lastStickerTime < 500) {
                                        return;
                                    }
                                    lastStickerTime = now;
                                    if (stickerBar == null) {
                                        initStickerBar();
                                    }

                                    if (textEditView.indexOfChild(stickerBar) < 0) {
                                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
                                        if (param == null) {
                                            param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        }
                                        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        textEditView.addView(stickerBar, param);
                                    }
                                }
                                break;
                            case R.id.edit_one_rb_text:
                                textEditView.removeView(stickerBar);
                                FlurryTracker.logFlurryEventWithParam("FucSingle_BtnClick", "name", "Text");

                                if (radioid == R.id.edit_one_rb_text) {
                                    if (textEditing) {
                                        textEditing = false;
                                    } else {
                                        long now = System.currentTimeMillis();
                                        if (now - lastStickerTime < 500) {
                                            return;
                                        }
                                        lastStickerTime = now;
                                        if (mStickerView.getStickersCount() < 20) {
                                            textEditView.reset();
                                        } else {
                                            Toast toast = Toast.makeText(EditSingleActivity.this, "Add up to 20 stickers/text!", Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                        textEditing = true;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        if (needShowBottom) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bottomBar.setVisibility(View.GONE);
                                    LayoutTransition transition = new LayoutTransition();
                                    transition.setDuration(150);
                                    transition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "translationY", new float[]{mEditOneFlBottom.getHeight(), 0.0f}));
                                    transition.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(null, "translationY", new float[]{0.0f, mEditOneFlBottom.getHeight()}));
                                    mEditOneFlBottom.setLayoutTransition(transition);
                                }
                            }, 30);
                        }
                    }
                }, 50);
            }
        });
    }


    private void enterSpiralMode() {
        spiralMode = true;
        mStickerView.setVisibility(View.GONE);
        mEditOneCustomImg.setVisibility(View.GONE);
        srcImgView.setVisibility(View.VISIBLE);
        showProgress("");
        initEffectTabs();
        initSpiralList();
        srcImgView.setImageBitmap(srcBitmap);
        maskBitmap = ManualAdjustMaskActivity.maskBitmap;
        int CWidth = srcImgView.getWidth();
        int CHeight = srcImgView.getHeight();
        int SWidth = srcBitmap != null ? srcBitmap.getWidth() : 0;
        int SHeight = srcBitmap != null ? srcBitmap.getHeight() : 0;

        if (SWidth * (CHeight / (double) SHeight) < CWidth) {

            imageHeight = srcImgView.getHeight();
            imageWidth = (int) (srcBitmap.getWidth() * (srcImgView.getHeight() / (double) srcBitmap.getHeight()));
        } else {

            imageWidth = srcImgView.getWidth();

            imageHeight = (int) (srcBitmap.getHeight() * (srcImgView.getWidth() / (double) srcBitmap.getWidth()));
        }
        spiralWidth = imageWidth;
        spiralHeight = imageHeight;

        spiralView = new SpiralView(MyApplication.getAppContext(), spiralHeight, spiralWidth, the_novice_prompt, the_novice_prompt2);
        ViewGroup spiralContainer = (ViewGroup) findViewById(R.id.ly_spiral_container);
        spiralContainer.removeAllViews();
        spiralContainer.addView(spiralView, new FrameLayout.LayoutParams(spiralWidth, imageHeight, Gravity.CENTER));
        loadSourceImage();
        textEditView.removeView(stickerBar);
        showBottomBar();


    }

    private void showBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
            mEditOneFlBottom.setVisibility(View.GONE);
            bottomBar.bringToFront();

            int barHeight = bottomBar.getLayoutParams().height;
            final ValueAnimator animator = ValueAnimator.ofInt(mEditOneRlImgRoot.getLayoutParams().height, barHeight);
            animator.setDuration(0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int height = (Integer) valueAnimator.getAnimatedValue();
                    if (bottomBar != null) {
                        bottomBar.getLayoutParams().height = height;
                        bottomBar.requestLayout();

                    }
                }
            });
            animator.start();
        }
    }

    @OnClick(R.id.tipDialogOkBtn)
    public void onTipDialogOkBtnClicked() {
        tipDialog.setVisibility(View.GONE);
        Intent intent = new Intent(mContext, CutSpiralActivity.class);
        intent.putExtra("loca_image_uri", imagePath);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.tipDialogCancelBtn)
    public void onTipDialogCancelBtnClicked() {
        tipDialog.setVisibility(View.GONE);
    }

    @OnClick({R.id.top_back_container})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.top_back_container) {
            showBackDialog();
        }
    }

    @OnClick({R.id.top_ok_container, R.id.top_ok_container_button})
    public void onViewClicked1() {
        FirebaseTracker.logFirebaseEvent(this, "top_ok_container_click");
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return;
        }

        saveProgress = 0;
        {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (saveProgress < 100) {
                        saveProgress++;
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        MutableInt saveDialogProgress = new MutableInt();
                        saveDialogProgress.setValue(saveProgress);
                        EventBus.getDefault().post(saveDialogProgress);
                    }
                }
            }.start();
        }

        if (spiralMode) {
            shareSpiralResult();
            return;
        }
        FirebaseTracker.logFirebaseEventVersioned(this, "ShareSingle");
        FlurryTracker.logFlurryEvent("FucPages_Save");
        FlurryTracker.logFlurryEvent("FucSingle_Save");
        if (ratioUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Ratio");
        }
        if (blurUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Blur");
        }

        if (frameUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Fram");
        }

        if (filterUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Filter");
        }

        if (textUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Text");
        }
        if (stickerUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Sticker");
        }
        if (spiralUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Spiral");
        }
        android.view.ViewGroup.LayoutParams imgParams = mEditOneCustomImg.getLayoutParams();

        mEditOneCustomImg.setUnUpdateLayout(true);
        int width = maxImageSize;
        int height = width * imgParams.height / imgParams.width;
        if (imgParams.width < imgParams.height) {
            height = maxImageSize;
            width = height * imgParams.width / imgParams.height;
        }


        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        if (useBlurBackground) {
            if (blurBitmap == null || blurBitmap.isRecycled()) {
            } else {

                Bitmap tmpBitmap = UiUtils.scaleBitmap(blurBitmap, width, height);
                if (tmpBitmap != null) {
                    if (blurRadius > 0) {
                        int outputBitmapWidth = (int) ((float) width / imgParams.width * 200f);
                        Bitmap output = blurBitmap(blurRadius, tmpBitmap, outputBitmapWidth);
                        if (output != null && !output.isRecycled()) {
                            Rect src = new Rect(0, 0, output.getWidth(), output.getHeight());
                            Rect dest = new Rect(0, 0, width, height);
                            canvas.drawBitmap(output, src, dest, null);
                            output.recycle();
                        }
                    } else {
                        canvas.drawBitmap(tmpBitmap, 0, 0, null);
                    }

                }
                if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
                    tmpBitmap.recycle();
                }
                tmpBitmap = null;
            }
        } else {
            Drawable background = mEditOneCustomImg.getBackground();
            if (background != null) {
                Rect bounds = background.getBounds();
                background.setBounds(new Rect(0, 0, width, height));
                background.draw(canvas);
                background.setBounds(bounds);
            }
        }

        {
            Matrix originMatrix = new Matrix(mEditOneCustomImg.getCurrentMatrix());
            float[] pointPos = new float[]{srcBitmap.getWidth() / 2.0f, srcBitmap.getHeight() / 2.0f};
            originMatrix.mapPoints(pointPos);
            float scale = 1.0f * width / imgParams.width;
            originMatrix.postScale(scale, scale);

            if (filterBitmap != null && !filterBitmap.isRecycled()) {
                canvas.drawBitmap(filterBitmap, originMatrix, null);
            } else {
                canvas.drawBitmap(srcBitmap, originMatrix, null);
            }
            if (adjustedBitmap != null && !adjustedBitmap.isRecycled()) {
                canvas.drawBitmap(adjustedBitmap, originMatrix, null);
            }
            if (mStickerView != null) {
                mStickerView.drawStickers(canvas, canvas.getWidth(), canvas.getHeight());
            }
        }
        savedPath = ImageUtils.saveBitmap(mContext, bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void shareSpiralResult() {
        FirebaseTracker.logFirebaseEvent(this, "top_ok_container_click");
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return;
        }
        FirebaseTracker.logFirebaseEventVersioned(this, "ShareSingle");
        FlurryTracker.logFlurryEvent("FucPages_Save");
        FlurryTracker.logFlurryEvent("FucSingle_Save");
        if (ratioUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Ratio");
        }
        if (blurUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Blur");
        }

        if (frameUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Fram");
        }

        if (filterUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Filter");
        }

        if (textUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Text");
        }
        if (stickerUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Sticker");
        }
        if (spiralUsed) {
            FlurryTracker.logFlurryEventWithParam("FucSingle_BtnSave", "name", "Spiral");
        }

        final Bitmap outputBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(outputBitmap);
        Bitmap spiralBitmapDisplay = spiralView.getBitmapBckDisplay();
        if (spiralBitmapDisplay != null && spiralBitmapDisplay.getWidth() > 0 && spiralBitmapDisplay.getHeight() > 0) {
            Rect src = new Rect(0, 0, spiralBitmapDisplay.getWidth(), spiralBitmapDisplay.getHeight());
            Rect dest = new Rect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight());
            canvas.drawBitmap(spiralBitmapDisplay, src, dest, null);
        }
        savedPath = ImageUtils.saveBitmap(mContext, outputBitmap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backDialog.getVisibility() == View.VISIBLE) {
                backDialog.setVisibility(View.GONE);
            } else {
                showBackDialog();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            logExitApp();
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            logExitApp();
        }

        return super.onKeyDown(keyCode, event);
    }

    public void logExitApp() {
        FlurryTracker.logFlurryEventWithParam("_before_exitapp", "exit", "function");
        FirebaseTracker.logFirebaseEventWithParam(mContext, "before_exitapp", "function");
        FlurryTracker.logFlurryEvent("_exitapp");
    }

    private void showBackDialog() {
        backDialog.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.backDialog)
    public void onBackDialogClicked() {
    }

    @OnClick(R.id.backDialogOkBtn)
    public void onBackDialogOkBtnClicked() {
        if (interstitialAds != null && (AdConfigManager.percentScale < 1 || (AdConfigManager.percentScale > 0 && !AdConfigManager.adConfigReady))) {
            interstitialAds.showAd(new AdInterstitialUtils.ShowListener() {
                @Override
                public void onResult(boolean isShowed) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @OnClick(R.id.backDialogCancelBtn)
    public void onBackDialogCancelBtnClicked() {
        backDialog.setVisibility(View.GONE);
    }

    private void onBlurSourceReady() {
        recycleBackground();
        final android.view.ViewGroup.LayoutParams imgParams = mEditOneCustomImg.getLayoutParams();
        updateBackground(imgParams.width, imgParams.height);
        blurRoot.setBarProgress(blurRadius);
        mEditOneCustomImg.setUnUpdateLayout(true);
        if (firstAdjust) {
            firstAdjust = false;
            setImageRatio(1, 1);
        }
    }

    private void setImageRatio(double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        mEditOneCustomImg.setUnUpdateLayout(false);
        android.view.ViewGroup.LayoutParams imgParams = mEditOneCustomImg.getLayoutParams();

        int calcHeight = (int) (screenWidth * scaleY / scaleX);
        int calcWidth = (int) (maxHeight * scaleX / scaleY);
        boolean heightBigger = calcHeight < maxHeight;
        int width = heightBigger ? screenWidth : calcWidth;
        int height = heightBigger ? calcHeight : maxHeight;
        imgParams.height = height;
        imgParams.width = width;

        ViewGroup.LayoutParams viewGroup = this.mStickerView.getLayoutParams();
        viewGroup.width = imgParams.width;
        viewGroup.height = imgParams.height;
        this.mStickerView.setLayoutParams(viewGroup);

        updateBackground(imgParams.width, imgParams.height);
        mEditOneCustomImg.requestLayout();
    }

    private void updateBackground(final int width, final int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (useBlurBackground) {
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                {
                    recycleBackground();
                    mEditOneCustomImg.setBackgroundColor(Color.WHITE);
                }
            } else {
                {
                    recycleBackground();
                    if (fitBitmap != null && !fitBitmap.isRecycled() && fitBitmap != blurBitmap && fitBitmap != srcBitmap) {
                        fitBitmap.recycle();
                    }
                    fitBitmap = UiUtils.scaleBitmap(blurBitmap, width, height);
                    if (fitBitmap != null) {
                        if (blurRadius > 0) {
                            mEditOneCustomImg.setBackground(new BitmapDrawable(blurBitmap(blurRadius, fitBitmap)));
                        } else {
                            mEditOneCustomImg.setBackground(new BitmapDrawable(fitBitmap));
                        }
                    } else {
                        mEditOneCustomImg.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        }
    }

    private void recycleBackground() {
        Drawable drawable = mEditOneCustomImg.getBackground();
        mEditOneCustomImg.setBackground(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap tmpBitmap = ((BitmapDrawable) drawable).getBitmap();
            if (tmpBitmap != null) {
                if (tmpBitmap != blurBitmap && tmpBitmap != srcBitmap && tmpBitmap != filterBitmap && tmpBitmap != adjustedBitmap && tmpBitmap != fitBitmap && !tmpBitmap.isRecycled()) {
                    tmpBitmap.recycle();
                }
                tmpBitmap = null;
            }
        }
    }

    @Override
    public void onMyItemClick(int position, List list) {
        if (list.get(0) instanceof ListItem) {
            if (position == 0) {
                useBlurBackground = true;
                android.view.ViewGroup.LayoutParams imgParams = mEditOneCustomImg.getLayoutParams();
                updateBackground(imgParams.width, imgParams.height);
            } else {
                useBlurBackground = false;
                frameUsed = true;
                recycleBackground();
                ListItem bgItem2 = (ListItem) list.get(position);
                if (bgItem2.isRepeat()) {
                    mEditOneCustomImg.setBackground(mContext.getResources().getDrawable(bgItem2.getRepeatDrawableRes()));
                } else {
                    mEditOneCustomImg.setBackground(mContext.getResources().getDrawable(bgItem2.getDrawableRes()));
                }
            }
        } else if (list.get(0) instanceof RatioItem) {
            ratioUsed = true;
            if (position == 0) {
                setImageRatio((double) imageSize[0], (double) imageSize[1]);
            } else {
                RatioItem ratioItem = (RatioItem) list.get(position);
                setImageRatio((double) ratioItem.getWidthRatio(), (double) ratioItem.getHeightRatio());
            }
        }
    }

    @Override
    public void onFilterSelected(FilterItem filterItem, final float intensity) {
        filterUsed = true;
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            srcBitmap = loadSrcTmp();
        }

        if (filterItem != null) {
            FilterRenderer.renderFilterAsync(this, filterItem.getFilterType(), srcBitmap, intensity, new ImageFilterProcessor.ResultCallback() {
                @Override
                public void onResult(Bitmap result) {
                    boolean needSetblurBitmap = blurBitmap == filterBitmap;
                    if (filterBitmap != null && !filterBitmap.isRecycled()) {
                        filterBitmap.recycle();
                    }
                    filterBitmap = result;
                    adjustedBitmap = null;
                    if (filterBitmap != null && !filterBitmap.isRecycled()) {
                        mEditOneCustomImg.setImageBitmap(filterBitmap);
                    }
                    if (blurBitmap == srcBitmap || needSetblurBitmap) {
                        blurBitmap = filterBitmap;
                        android.view.ViewGroup.LayoutParams imgParams = mEditOneCustomImg.getLayoutParams();
                        updateBackground(imgParams.width, imgParams.height);
                    }
                    if (pendingSpiral != null) {
                        final SpiralMaterialItem material = pendingSpiral;
                        pendingSpiral = null;
                        applySpiral(material);
                    }
                }
            });
        }
    }

    @Override
    public void onDown() {
        this.mEditOneFlBottom.removeAllViews();
        this.mEditOneFlBottom.setVisibility(View.GONE);
        this.mEditOneRg.clearCheck();
    }

    @Override
    public void onIndexSelected(int blurbarIndex) {
        blurUsed = true;
        this.useBlurBackground = true;
        this.blurRadius = blurbarIndex;
        android.view.ViewGroup.LayoutParams imgParams = mEditOneCustomImg.getLayoutParams();
        updateBackground(imgParams.width, imgParams.height);
    }

    @Override
    public void onItemDeleted(int item) {
        if (comparing) {
            return;
        }
        switch (adjustMode) {
            case 1:
                brightnessValue = item;
                brightnessLevel = (float) ((item - 50) * 1.0 / 50.0) / 4.0f;
                brightnessFilter.setBrightness(brightnessLevel);
                break;
            case 2:
                contrastValue = item;
                contrastLevel = (float) (item * 1.0 / 50.0) / 2.0f + 0.5f;
                contrastFilter.setContrast(contrastLevel);

                break;
            case 3:
                saturationValue = item;
                saturationLevel = (float) (item * 1.0 / 50.0) / 2.0f + 0.5f;
                saturationFilter.setSaturation(saturationLevel);

                break;
            case 4:
                sharpenValue = item;
                double x2 = item < 50 ? (item / 2) + 20 : item;
                sharpenLevel = (float) (x2 * 1.0 / 50.0) - 1.0f;
                sharpenFilter.setSharpness(sharpenLevel);
                break;
            default:
                break;
        }
        mEditOneCustomImg.setImageBitmap(renderFilteredBitmap());
    }

    private GPUImage gpuRenderer;

    public Bitmap renderFilteredBitmap() {
        gpuRenderer = new GPUImage(this);
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            if (srcBitmap != null) {
                gpuRenderer.setImage(srcBitmap);
            }
        }
        filterChain.clear();
        filterChain.add(brightnessFilter);
        filterChain.add(contrastFilter);
        filterChain.add(saturationFilter);
        filterChain.add(sharpenFilter);
        gpuRenderer.setFilter(new GPUImageFilterGroup(filterChain));
        Bitmap bitmap = gpuRenderer.getBitmapWithFilterApplied();

        adjustedBitmap = gpuRenderer.getBitmapWithFilterApplied();
        return bitmap;
    }

    @Override
    public void onItemMoved(int currentIndex) {
        switch (currentIndex) {
            case R.id.brightness:
                this.selectedAdjust = 1;
                break;
            case R.id.contrast:
                this.selectedAdjust = 2;
                break;
            case R.id.satration:
                this.selectedAdjust = 3;
                break;
            case R.id.sharpen:
                this.selectedAdjust = 4;
                break;
            default:
                break;
        }
        if (comparing) {
            return;
        }
        switch (currentIndex) {
            case R.id.brightness:
                adjustRoot.applySeekBarHidden(false);
                adjustMode = 1;
                if (brightnessValue == 50 && brightnessValue == -50) {
                    break;
                }
                adjustRoot.setBarProgress(brightnessValue);

                break;
            case R.id.contrast:
                adjustRoot.applySeekBarHidden(false);
                adjustMode = 2;
                if (contrastValue == 50 && contrastValue == -50) {
                    break;
                }
                adjustRoot.setBarProgress(contrastValue);
                break;
            case R.id.left_flip_image:
                mEditOneCustomImg.flipHorizontal();
                break;
            case R.id.left_rotating_image:
                mEditOneCustomImg.rotateLeft();
                break;
            case R.id.right_rotating_image:
                mEditOneCustomImg.rotateRight();
                break;
            case R.id.satration:
                adjustRoot.applySeekBarHidden(false);
                adjustMode = 3;
                if (saturationValue == 50 && saturationValue == -50) {
                    break;
                }
                adjustRoot.setBarProgress(saturationValue);

                break;
            case R.id.sharpen:
                adjustRoot.applySeekBarHidden(false);
                adjustMode = 4;
                if (sharpenValue == 50 && sharpenValue == -50) {
                    break;
                }
                adjustRoot.setBarProgress(sharpenValue);
                break;
            case R.id.top_flip_image:
                mEditOneCustomImg.flipVertical();
                break;
            default:
                break;
        }
    }

    @Override
    public void onImageSelected(ImageView view) {
        Intent intent = new Intent(mContext, SinglePicChoseActivity.class);
        intent.putExtra("intnet_from", EditSingleActivity.class.getName());
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 3) && (resultCode == 4)) {
            String selectedPhotoPath = data.getStringExtra("loca_bg_uri");
            loadImage(selectedPhotoPath, true);

        } else if (requestCode == 1910 && resultCode == 1911) {
            if (stickerBar != null) {
                stickerBar.reset();
            }
        }
        if (requestCode == CutBaseActivity.REQUEST_CUT && resultCode == CutBaseActivity.RESULT_CUT_OK) {
            showProgress("");
            Logger.e("Test", "CutEffectActivity onActivityResult REQUEST_CUT_OK!");
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (srcBitmap != null && !srcBitmap.isRecycled() && srcBitmap != ManualAdjustMaskActivity.sourceBitmap && srcBitmap != blurBitmap) {
                        srcImgView.setImageBitmap(null);
                        srcBitmap.recycle();
                    }
                    StickerItem originSticker = spiralSticker;
                    srcBitmap = ManualAdjustMaskActivity.sourceBitmap;
                    if (srcBitmap == null || srcBitmap.isRecycled()) {
                        Logger.e("onActivityResult REQUEST_CUT srcBmp is null or isRecycled!");
                        srcBitmap = loadSrcTmp();
                        if (srcBitmap != null && !srcBitmap.isRecycled()) {
                            srcImgView.setImageBitmap(srcBitmap);
                        } else {
                            srcBitmap = null;
                            srcImgView.setImageBitmap(null);
                        }
                    } else {
                        srcImgView.setImageBitmap(srcBitmap);
                    }

                    if (maskBitmap != null && !maskBitmap.isRecycled() && maskBitmap != ManualAdjustMaskActivity.maskBitmap) {
                        maskBitmap.recycle();
                    }
                    cropRect = null;
                    maskBitmap = ManualAdjustMaskActivity.maskBitmap;
                    ManualAdjustMaskActivity.sourceBitmap = null;
                    ManualAdjustMaskActivity.maskBitmap = null;
                    if (srcBitmap != null && !srcBitmap.isRecycled() && maskBitmap != null && !maskBitmap.isRecycled()) {
                        top_save_cut_container.setVisibility(View.VISIBLE);
                        outputBitmap = blendWithMask(srcBitmap, maskBitmap);
                        resetMaskState();
                        if (outputBitmap == null || outputBitmap.isRecycled()) {
                            outputBitmap = null;
                            outputImgView.setImageBitmap(null);
                            outputImgView.setVisibility(View.INVISIBLE);
                        } else {
                            outputImgView.setImageBitmap(outputBitmap);
                            outputImgView.setVisibility(View.VISIBLE);
                            animateOutput();
                            int CWidth = srcImgView.getWidth();
                            int CHeight = srcImgView.getHeight();
                            int SWidth = srcBitmap.getWidth();
                            int SHeight = srcBitmap.getHeight();

                            if (SWidth * (CHeight / (double) SHeight) < CWidth) {

                                imageHeight = srcImgView.getHeight();
                                imageWidth = (int) (srcBitmap.getWidth() * (srcImgView.getHeight() / (double) srcBitmap.getHeight()));
                            } else {

                                imageWidth = srcImgView.getWidth();

                                imageHeight = (int) (srcBitmap.getHeight() * (srcImgView.getWidth() / (double) srcBitmap.getWidth()));
                            }

                            spiralWidth = imageWidth;
                            spiralHeight = imageHeight;


                            spiralView = new SpiralView(MyApplication.getAppContext(), spiralHeight, spiralWidth, the_novice_prompt, the_novice_prompt2);
                            ViewGroup spiralContainer = (ViewGroup) findViewById(R.id.ly_spiral_container);
                            spiralContainer.removeAllViews();
                            spiralContainer.addView(spiralView, new FrameLayout.LayoutParams(spiralWidth, imageHeight, Gravity.CENTER));
                            showBottomBar();
                        }
                    }

                    hideProgress();

                }
            }, 100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (workThread != null) {
            try {
                workThread.quitSafely();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (spiralView != null) {
            spiralView.recycleBitmaps();
        }
        uiHandler.removeCallbacksAndMessages(null);
        workThread = null;
        workHandler.removeCallbacksAndMessages(null);

        mEditOneCustomImg.setImageBitmap(null);
        recycleBackground();
        mEditOneFlBottom.removeAllViews();
        if (filterRoot != null) {
            filterRoot.releaseResources();
            filterRoot = null;
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
        }
        blurBitmap = null;
        if (fitBitmap != null && !fitBitmap.isRecycled()) {
            fitBitmap.recycle();
        }
        fitBitmap = null;
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        srcBitmap = null;

        if (filterBitmap != null && !filterBitmap.isRecycled()) {
            filterBitmap.recycle();
        }
        filterBitmap = null;
        adjustedBitmap = null;

        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (interstitialAds != null) {
            interstitialAds.destroy();
        }

        interstitialAds = null;

        srcImgView.setImageBitmap(null);
        outputImgView.setImageBitmap(null);

        bgImgView.setImageBitmap(null);

        if (requestBitmap != null && !requestBitmap.isRecycled()) {
            requestBitmap.recycle();
        }
        requestBitmap = null;
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
        if (outputBitmap != null && !outputBitmap.isRecycled()) {
            outputBitmap.recycle();
        }
        outputBitmap = null;

        onlineSpiral = null;
    }

    public void loadImage(String path, final boolean scaleBgOnly) {
        ExecutorLock.loadBitmap(this, Uri.parse(path), maxImageSize, new ExecutorLock.LoadCallback() {
            @Override
            public void onLoaded(Bitmap buildBitmap) {
                if (buildBitmap != null && !buildBitmap.isRecycled()) {
                    Bitmap resizedBitmap = UiUtils.scaleBitmap(buildBitmap, buildBitmap.getWidth() % 2 == 1 ? buildBitmap.getWidth() - 1 : buildBitmap.getWidth(), buildBitmap.getHeight() % 2 == 1 ? buildBitmap.getHeight() - 1 : buildBitmap.getHeight());
                    recycleBackground();
                    useBlurBackground = true;
                    if (blurBitmap != null && !blurBitmap.isRecycled() && blurBitmap != srcBitmap && blurBitmap != filterBitmap) {
                        blurBitmap.recycle();
                    }
                    if (resizedBitmap.isMutable()) {
                        blurBitmap = resizedBitmap;
                    } else {
                        blurBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    if (!scaleBgOnly) {
                        blurRoot.setBlur_iv_bg(blurBitmap);
                        int bw = resizedBitmap.getWidth();
                        int bh = resizedBitmap.getHeight();
                        if (bw % 2 == 1) {
                            ++bw;
                        }
                        if (bh % 2 == 1) {
                            ++bh;
                        }
                        imageSize[0] = bw;
                        imageSize[1] = bh;
                        {
                            Logger.e("imageSize==" + imageSize[0] + " " + imageSize[1]);
                            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mEditOneCustomImg.getLayoutParams();

                            int calcHeight = (int) ((double) imageSize[1] * (double) screenWidth / (double) imageSize[0]);
                            int calcWidth = (int) ((double) imageSize[0] * maxHeight / (double) imageSize[1]);

                            boolean heightBigger = calcHeight < maxHeight;
                            int width = heightBigger ? screenWidth : calcWidth;
                            int height = heightBigger ? calcHeight : maxHeight;
                            imgParams.height = height;
                            imgParams.width = width;
                        }
                        mEditOneCustomImg.setImageBitmap(null);


                        if (srcBitmap != null && !srcBitmap.isRecycled()) {
                            srcBitmap.recycle();
                        }
                        srcBitmap = blurBitmap;
                        mEditOneCustomImg.setImageBitmap(blurBitmap);
                        onBlurSourceReady();
                        workHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                saveSrcTmp();
                            }
                        });
                    } else {
                        onBlurSourceReady();
                    }
                }
            }
        });
    }

    public Bitmap blurBitmap(int blurRadius, Bitmap source) {
        return blurBitmap(blurRadius, source, 200);
    }

    public Bitmap blurBitmap(int blurRadius, Bitmap source, int outputBitmapWidth) {
        Bitmap inputBmp = Bitmap.createScaledBitmap(source, outputBitmapWidth, source.getHeight() * outputBitmapWidth / source.getWidth(), false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBmp);
        if (blurRadius > 0) {
            RenderScript rs = RenderScript.create(mContext);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, inputBmp);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            theIntrinsic.setRadius(blurRadius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
            rs.destroy();
        }
        return outputBitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void saveSrcTmp() {
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            ImageUtils.saveTmpBitmap("src_tmp", srcBitmap);
        }
    }

    private Bitmap loadSrcTmp() {
        return ImageUtils.loadTmpBitmap("src_tmp");
    }

    private void addStickerFromSource(ImageAsset stickerSource) {
        addStickerFromSource(stickerSource, false);
    }

    private void addStickerFromSource(final ImageAsset stickerSource, final boolean retryAllowed) {
        String sourceGlide;
        if (stickerSource.isCached() && stickerSource.getType() == ImageResource.SourceType.ASSERT) {
            sourceGlide = "file:///android_asset/" + stickerSource.getPath();
        } else if (stickerSource.isCached() && stickerSource.getType() == ImageResource.SourceType.FILE) {
            sourceGlide = stickerSource.getPath();
        } else {
            sourceGlide = stickerSource.getPath();
        }

        if (TextUtils.isEmpty(sourceGlide)) {
            return;
        }
        final RequestOptions options = new RequestOptions();
        if (retryAllowed) {
            options.signature(new ObjectKey(EditSingleActivity.signatureSeed));
            ++EditSingleActivity.signatureSeed;
        }
        Glide.with(this).load(sourceGlide).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                if (drawable != null && (drawable instanceof BitmapDrawable)) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    drawable.setCallback(null);
                    if (bitmap != null && !bitmap.isRecycled()) {

                        android.view.ViewGroup.LayoutParams imgParams = mEditOneCustomImg.getLayoutParams();
                        int bw = bitmap.getWidth();
                        int bh = bitmap.getHeight();
                        float scaleW = (imgParams.width) / 3.0f / bw;
                        float scaleH = imgParams.height / 3.0f / bh;
                        float scale = scaleH < scaleW ? scaleH : scaleW;
                        Random random = new Random();
                        int x = (imgParams.width - (int) (bw * scale)) / 2 + random.nextInt(100) - 50;
                        int y = (imgParams.height - (int) (bh * scale)) / 2 + random.nextInt(100) - 50;
                        addStickerBitmap(bitmap, imgParams.width, imgParams.height, scale, x, y);
                    } else if (bitmap != null) {
                        if (!retryAllowed) {
                            addStickerFromSource(stickerSource, true);
                        }
                    }
                }
            }
        });
    }

    private StickerItem addStickerBitmap(Bitmap bitmap, int width, int height, float scale, float x, float y) {
        if (bitmap != null && !bitmap.isRecycled()) {
            StickerItem sticker = new StickerItem();
            sticker.setBitmap(bitmap);
            sticker.initMatrices();
            Matrix matrix = new Matrix();
            Matrix matrix2 = new Matrix();
            Matrix matrix3 = new Matrix();
            matrix3.postScale(scale, scale);

            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            float cx = bw / 2.0f - bw * scale / 2.0f;
            float cy = bh / 2.0f - bh * scale / 2.0f;
            x -= cx;
            y -= cy;
            matrix2.postTranslate(x, y);
            sticker.applyRotate(matrix);
            sticker.applyTranslate(matrix2);
            sticker.applyScale(matrix3);
            sticker.setDeletable(true);
            spiralSticker = sticker;
            mStickerView.addSticker(sticker);
            mStickerView.hideTransPanel();
            mStickerView.invalidate();
            return sticker;
        }
        return null;
    }

    private void initStickerBar() {
        stickerBar = new StickerListBarView(this, false);
        stickerBar.setStickerBarViewListener(new StickerListBarView.StickerBarViewListener() {
            @Override
            public void onTabSelected(final int tabIndex) {
                Intent intent = new Intent(EditSingleActivity.this, StickerLibraryActivity.class);
                startActivityForResult(intent, 1910);
            }

            @Override
            public void onStickerLongClick(final ImageResource stickerData) {
                delect_stickersDialog.setVisibility(View.VISIBLE);
                stickerToDelete = new ImageResource();
                stickerToDelete = stickerData;
            }

            @Override
            public void onStickerClick(final ImageResource stickerData) {
                Logger.e("onStickerListBarChooseSticker:" + stickerData.getName());
                if (mStickerView.getStickersCount() < 20) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addStickerFromSource((ImageAsset) stickerData);
                            stickerUsed = true;
                        }
                    }, 50);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(EditSingleActivity.this, "Add up to 20 stickers/text!", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });
                }
            }

            @Override
            public void onGroupDownload(final MaterialInfo resItem) {
                Logger.e("onStickerListBarOnlineResClick:" + resItem.getName());
            }

            @Override
            public void onClose() {
                if (textEditView.indexOfChild(stickerBar) >= 0) {
                    textEditView.removeView(stickerBar);
                }
            }
        });
    }

    @OnClick(R.id.delectDialogCancelBtn)
    public void delectStickerNo() {
        delect_stickersDialog.setVisibility(View.GONE);
    }

    @OnClick(R.id.delectDialogOkTextView)
    public void delectStickerYes() {
        if (stickerToDelete != null) {
            if (UiUtils.deleteFileIfExists(stickerToDelete.getPath())) {
                Toast toast = Toast.makeText(EditSingleActivity.this, "Delete the success\uff01", Toast.LENGTH_LONG);
                toast.show();
            } else {
                Toast toast = Toast.makeText(EditSingleActivity.this, "Delete failed\uff01", Toast.LENGTH_LONG);
                toast.show();
            }
        }
        stickerBar.reset();
        delect_stickersDialog.setVisibility(View.GONE);
    }

    class IndexHolder {
        int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    private void initSpiralList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecyclerView.setLayoutManager(linearLayoutManager);
        spiralAdapter = new SpiralMaterialAdapter(this);
        spiralAdapter.setListener(new SpiralMaterialAdapter.OnDownloadSelectedListener() {

            @Override
            public void onItemSelected(SpiralMaterialItem spiralMaterial, final int position, SpiralMaterialCache spiralConf) {
                if (spiralMaterial == null) {
                    return;
                }
                spiralUsed = true;
                // bundled materials (and the "none" entry) are read from the assets, not from a file
                boolean isDownloadUrSpiral = "".equals(spiralMaterial.getBack()) || spiralMaterial.getBack().startsWith("file:///android_asset/");
                if (isDownloadUrSpiral) {
                    applySpiral(spiralMaterial);
                    return;
                }
                File dir = new File(spiralMaterial.getBack());
                if (!dir.exists()) {
                    SpiralMaterialBean materials = new SpiralMaterialBean();
                    if (SharedPrefsUtils.containsKey(getApplicationContext(), "SPIRAL_MATERIAL", "DATA_BEAN")) {
                        materials = SharedPrefsUtils.getObject(getApplicationContext(), "SPIRAL_MATERIAL",
                                "DATA_BEAN", SpiralMaterialBean.class);
                    }
                    if (materials != null) {
                        for (int i = 0; i < materials.getData().size(); i++) {
                            for (int j = 0; j < materials.getData().get(i).getConf().size(); j++) {
                                if (spiralMaterial.getId().equals(materials.getData().get(i).getConf().get(j).getMaterial().getName())) {
                                    downloadSpiralZip(materials.getData().get(i).getConf().get(j).getMaterial().getData_zip(), spiralMaterial, position, spiralConf);
                                }

                            }
                        }
                    } else {
                        applySpiral(spiralMaterial);
                    }

                } else {
                    applySpiral(spiralMaterial);
                }
            }
        });

        effectRecyclerView.setAdapter(spiralAdapter);
    }

    private void applySpiral(SpiralMaterialItem material) {
        if (material == null) {
            pendingSpiral = null;
            if (mStickerView != null) {
                mStickerView.hideTransPanel();
                mStickerView.removeAllExcept(spiralSticker);
                mStickerView.setFg(null);
                if (spiralSticker != null) {
                    mStickerView.removeSticker(spiralSticker);
                    Bitmap spiralSrc = spiralSticker.getBitmap();
                    if (spiralSrc != null && spiralSrc != srcBitmap) {
                        spiralSticker.recycle();
                    }
                }
                spiralSticker = null;
                mStickerView.invalidate();
                spiralBusy = false;
            }
            return;
        }
        if (spiralBusy) {
            return;
        }

        if (material.icon.contains("file:///android_asset/")) {
            material.getBack().contains("file:///android_asset/");
        }
        pendingSpiral = material;
        spiralView.loadSpiral(material, srcBitmap, maskBitmap, cropRect);
    }

    List<String> downloadingIds = new ArrayList<>();

    private void downloadSpiralZip(final String data_zip, final SpiralMaterialItem mSpiralMaterialRes, final int position, final SpiralMaterialCache spiralConf) {
        this.downloadingIds.add(mSpiralMaterialRes.getId());
        final String dirName = "/data/data/" + mContext.getPackageName() + "/Spiral/";
        final String newFilename = data_zip.substring(data_zip.lastIndexOf("/") + 1);
        Logger.e("downloadZip dirName: " + dirName + ",newFilename: " + newFilename);
        DownloadManager.getInstance().download(mSpiralMaterialRes.getId(), data_zip, dirName, newFilename, new DownloadManager.DownloadListener() {
            @Override
            public void onSuccess(File file) {
                unzipSpiral(position, dirName + newFilename, dirName, mSpiralMaterialRes);
                spiralConf.getItem(position).setDownloaded(false);
                for (int i = 0; i < spiralConf.getCount(); i++) {
                    spiralConf.getItem(i).setSelected(false);
                }
                spiralConf.getItem(position).setSelected(true);
                ValueHolder mValueHolder = new ValueHolder();
                mValueHolder.setValue(position);
                EventBus.getDefault().post(mValueHolder);
            }

            @Override
            public void onError(Exception e) {
                String event = "XIAZAI_SHIBAI";
                EventBus.getDefault().post(event);
            }

            @Override
            public void onProgress(Map<String, Integer> progress) {
                for (int i = 0; i < downloadingIds.size(); i++) {
                    if (spiralConf.getItem(position).getId().equals(downloadingIds.get(i))) {
                        spiralConf.getItem(position).setLevel(progress.get(downloadingIds.get(i)));
                        spiralConf.getItem(position).setDownloaded(true);
                    }
                }
                ValueHolder mValueHolder = new ValueHolder();
                mValueHolder.setValue(position);
                EventBus.getDefault().post(mValueHolder);
                Logger.e("dripprogress\uff1a" + progress + "%");
            }
        });
    }

    private void unzipSpiral(final int position, String dirName, String unzip, SpiralMaterialItem mSpiralMaterialRes) {
        try {
            ZipUtils.unzip(dirName, unzip);
            IndexHolder mIndexHolder = new IndexHolder();
            mIndexHolder.setIndex(position);

            EventBus.getDefault().post(mIndexHolder);
            String event = "XIAZAI_WANCHENG";
            EventBus.getDefault().post(event);

        } catch (Exception e) {
            Logger.e("\u89e3\u538b\u5931\u8d25 Exception e: " + e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Eventint(final ValueHolder mValueHolder) {
        spiralAdapter.notifyItemChanged(mValueHolder.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final IndexHolder mIndexHolder) {
        if (mIndexHolder != null) {
            spiralAdapter.selectItem(mIndexHolder.getIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadEvent(final String downloadMessage) {
        if ("XIAZAI_WANCHENG".equals(downloadMessage)) {
        } else if ("XIAZAI_SHIBAI".equals(downloadMessage)) {
            Toast.makeText(this, "Download failure!", Toast.LENGTH_LONG).show();
        } else if ("HUANCUN_CHENGGONG".equals(downloadMessage)) {
            initEffectTabs();
            initSpiralList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SaveDialogNumericalEvent(final MutableInt saveProgress) {
        the_save_dialog.setVisibility(View.VISIBLE);
        the_save_dialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        save_dialog_seekbar.setProgress(saveProgress.getValue());
        save_dialog_text.setText(saveProgress.getValue() + "");
        if (save_dialog_seekbar.getProgress() == 100) {
            save_dialog_text.setText(100 + "");
            the_save_dialog.setVisibility(View.GONE);
            if (spiralMode) {
                if (!TextUtils.isEmpty(savedPath)) {
                    final Bitmap spiralbmp = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    final int saveWidth = spiralbmp.getWidth();
                    final int saveHeight = spiralbmp.getHeight();
                    if (interstitialAds != null) {
                        interstitialAds.showAd(new AdInterstitialUtils.ShowListener() {
                            @Override
                            public void onResult(boolean isShowed) {
                                Intent intent = new Intent(mContext, ShareDrinkActivity.class).putExtra("image_save_path", savedPath)
                                        .putExtra("image_save_width", saveWidth).putExtra("image_save_height", saveHeight).putExtra("from", "ShareSingle");
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(mContext, ShareDrinkActivity.class).putExtra("image_save_path", savedPath)
                                .putExtra("image_save_width", saveWidth).putExtra("image_save_height", saveHeight).putExtra("from", "ShareSingle");
                        startActivity(intent);
                    }
                }
                return;
            }
            if (!TextUtils.isEmpty(savedPath)) {
                final android.view.ViewGroup.LayoutParams imgParams = mEditOneCustomImg.getLayoutParams();
                if (interstitialAds != null) {
                    interstitialAds.showAd(new AdInterstitialUtils.ShowListener() {
                        @Override
                        public void onResult(boolean isShowed) {
                            Intent intent = new Intent(mContext, ShareDrinkActivity.class).putExtra("image_save_path", savedPath)
                                    .putExtra("image_save_width", imgParams.width).putExtra("image_save_height", imgParams.height).putExtra("from", "ShareSingle");
                            startActivity(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(mContext, ShareDrinkActivity.class).putExtra("image_save_path", savedPath)
                            .putExtra("image_save_width", imgParams.width).putExtra("image_save_height", imgParams.height).putExtra("from", "ShareSingle");
                    startActivity(intent);
                }
            }
            return;
        }
    }

    private void initRadioIcons() {
        Drawable drawable = getResources().getDrawable(R.drawable.edit_single_rb_ratio_selector);
        drawable.setBounds(0, 0, 58, 54);
        mEditOneRbRatio.setCompoundDrawables(null, drawable, null, null);

        Drawable drawable2 = getResources().getDrawable(R.drawable.edit_single_rb_fit_selector);
        drawable2.setBounds(0, 0, 58, 54);
        mEditOneRbFit.setCompoundDrawables(null, drawable2, null, null);

        Drawable drawable3 = getResources().getDrawable(R.drawable.edit_single_rb_blur_selector);
        drawable3.setBounds(0, 0, 58, 54);
        mEditOneRbBlur.setCompoundDrawables(null, drawable3, null, null);

        Drawable drawable4 = getResources().getDrawable(R.drawable.edit_single_rb_shadow_selector);
        drawable4.setBounds(0, 0, 58, 54);
        mEditOneRbShadow.setCompoundDrawables(null, drawable4, null, null);

        Drawable drawable5 = getResources().getDrawable(R.drawable.edit_single_rb_bg_selector);
        drawable5.setBounds(0, 0, 58, 54);
        mEditOneRbBg.setCompoundDrawables(null, drawable5, null, null);

        Drawable drawable6 = getResources().getDrawable(R.drawable.edit_single_rb_filter_selector);
        drawable6.setBounds(0, 0, 58, 54);
        mEditOneRbFilter.setCompoundDrawables(null, drawable6, null, null);

        Drawable drawable7 = getResources().getDrawable(R.drawable.edit_single_rb_text_selector);
        drawable7.setBounds(0, 0, 58, 54);
        mEditOneRbText.setCompoundDrawables(null, drawable7, null, null);

        Drawable drawable8 = getResources().getDrawable(R.drawable.edit_single_rb_sticker_selector);
        drawable8.setBounds(0, 0, 58, 54);
        mEditOneRbSticker.setCompoundDrawables(null, drawable8, null, null);

        Drawable drawable9 = getResources().getDrawable(R.drawable.edit_single_rb_editor_selector);
        drawable9.setBounds(0, 0, 66, 61);
        mEditOneEditor.setCompoundDrawables(null, drawable9, null, null);

        Drawable drawable10 = getResources().getDrawable(R.drawable.edit_single_rb_adjust_selector);
        drawable10.setBounds(0, 0, 66, 61);
        mEditOneAdjust.setCompoundDrawables(null, drawable10, null, null);

        Drawable drawable11 = getResources().getDrawable(R.drawable.spiral_spiralbtn_icon);
        drawable11.setBounds(0, 0, 66, 61);
        spiralBtn.setCompoundDrawables(null, drawable11, null, null);

    }

    void loadSourceImage() {

        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            if (maskBitmap == null || maskBitmap.isRecycled()) {
                loadOrRequestMask();
            }
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, "Please select an image!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        showProgress("Load image...");
        Uri myUri = Uri.parse(imagePath);
        maxImageSize = 1440;
        {
            double totalMemoryMb = MediaUtils.getTotalMemoryMb(getApplicationContext());
            if (totalMemoryMb < 2560) {
                maxImageSize = 1080;
            } else if (totalMemoryMb < 3584) {
                maxImageSize = 1280;
            }
        }
        ExecutorLock.loadBitmap(this, myUri, maxImageSize, new ExecutorLock.LoadCallback() {
            @Override
            public void onLoaded(Bitmap buildBitmap) {
                if (buildBitmap != null && !buildBitmap.isRecycled()) {
                    int imageWidth = buildBitmap.getWidth();
                    int imageHeight = buildBitmap.getHeight();

                    int reminderWidth = imageWidth % alignSize;
                    int reminderHeight = imageHeight % alignSize;

                    imageWidth -= reminderWidth;
                    imageHeight -= reminderHeight;

                    // Crop to a size divisible by the request scale factor.
                    if (reminderWidth > 0 || reminderHeight > 0) {
                        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(buildBitmap, new Rect(reminderWidth / 2, reminderHeight / 2, imageWidth, imageHeight), new Rect(0, 0, imageWidth, imageHeight), null);
                        buildBitmap.recycle();
                        buildBitmap = bitmap;
                    }
                    srcBitmap = buildBitmap;
                    final String saveMaskPath = BitmapUtils.getMaskPath(EditSingleActivity.this, imagePath);
                    Logger.i("check SaveMaskPath:" + saveMaskPath);
                    if (new File(saveMaskPath).exists() && !imagePath.endsWith("take_photo_image.jpg")) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(saveMaskPath);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                                    maskBitmap.recycle();
                                }
                                maskBitmap = bitmap;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            saveSrcTmp();
                        }
                    });
                    if (maskBitmap == null || maskBitmap.isRecycled()) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                                    srcImgView.setImageBitmap(srcBitmap);
                                    resizeViewContainer(srcBitmap.getWidth(), srcBitmap.getHeight(), false);

                                } else {
                                    srcImgView.setImageBitmap(null);
                                }
                                outputImgView.setVisibility(View.INVISIBLE);
                                showProgress("Auto process ...");
                                loadOrRequestMask();
                            }
                        });


                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                FirebaseTracker.logFirebaseEvent(EditSingleActivity.this, "AIdentifyUseCache");
                                FlurryTracker.logFlurryEvent("AIdentifyUseCache");
                                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                                    srcImgView.setImageBitmap(srcBitmap);
                                    resizeViewContainer(srcBitmap.getWidth(), srcBitmap.getHeight(), false);
                                } else {
                                    srcImgView.setImageBitmap(null);
                                }
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        resetMaskState();
                                        outputBitmap = blendWithMask(srcBitmap, maskBitmap);

                                        if (outputBitmap == null || outputBitmap.isRecycled()) {
                                            outputBitmap = null;
                                            outputImgView.setImageBitmap(null);
                                            outputImgView.setVisibility(View.INVISIBLE);
                                        } else {
                                            outputImgView.setImageBitmap(outputBitmap);
                                            outputImgView.setVisibility(View.VISIBLE);
                                            animateOutput();
                                        }
                                    }
                                }, 3000);
                            }
                        });
                    }
                }
            }
        });
    }

    private void loadOrRequestMask() {
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            if (srcBitmap == null || srcBitmap.isRecycled()) {
                resetMaskState();
                hideProgress();
                return;
            }
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    String saveMaskPath = BitmapUtils.getCachePath(EditSingleActivity.this) + BitmapUtils.getMaskFileName(imagePath);
                    boolean skipExists = imagePath.endsWith("take_photo_image.jpg");
                    boolean result = false;
                    if ((new File(saveMaskPath).exists())) {
                        result = true;
                    }
                    if (result && !skipExists) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(saveMaskPath);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                                    maskBitmap.recycle();
                                }
                                maskBitmap = bitmap;
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetMaskState();
                                        outputBitmap = blendWithMask(srcBitmap, maskBitmap);
                                        if (outputBitmap == null || outputBitmap.isRecycled()) {
                                            outputBitmap = null;
                                            outputImgView.setImageBitmap(null);
                                            outputImgView.setVisibility(View.INVISIBLE);
                                        } else {
                                            outputImgView.setImageBitmap(outputBitmap);
                                            outputImgView.setVisibility(View.VISIBLE);
                                            animateOutput();
                                        }
                                        hideProgress();
                                        FlurryTracker.logFlurryEvent("AIdentifyUseCache");
                                    }
                                }, 1000);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (srcBitmap != null && !srcBitmap.isRecycled() && (requestBitmap == null || requestBitmap.isRecycled())) {
                        int requestWidth = srcBitmap.getWidth() / alignSize;
                        int requestHeight = srcBitmap.getHeight() / alignSize;
                        requestBitmap = Bitmap.createBitmap(requestWidth, requestHeight, Bitmap.Config.ARGB_8888);
                        Canvas requestCanvas = new Canvas(requestBitmap);
                        requestCanvas.drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), new Rect(0, 0, requestWidth, requestHeight), null);
                        requestSegmentation(requestBitmap);
                    }
                }
            });

        } else {
            resetMaskState();
            hideProgress();
        }
    }

    private void showProgress(String text) {
        if (progressContainer != null) {
            if (progressTextView != null) {
                progressTextView.setText(text);
            }
            if (gifView != null) {
                gifView.play();
            }
            progressContainer.setVisibility(View.VISIBLE);

        }
    }

    private void hideProgress() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
            if (gifView != null) {
                gifView.pause();
            }
        }
    }

    private void resizeViewContainer(int bw, int bh, boolean animRatio) {
        int destWidth = imageWidth;
        int destHeight = destWidth * bh / bw;
        if (destHeight > imageHeight) {
            destHeight = imageHeight;
            destWidth = destHeight * bw / bh;
        }
        spiralWidth = destWidth;
        spiralHeight = destHeight;

        if (animRatio) {
            animateImageRoot();
        } else {
            mEditOneRlImgRoot.getLayoutParams().width = spiralWidth;
            mEditOneRlImgRoot.getLayoutParams().height = spiralHeight;
            mEditOneRlImgRoot.requestLayout();
        }
    }

    private void resetMaskState() {

    }

    private Bitmap blendWithMask(Bitmap src, Bitmap mask) {
        if (src != null && !src.isRecycled() && mask != null && !mask.isRecycled()) {
            Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            float r = 0.957f;
            float b = 0.690f;
            float a = 0.5f;
            ColorMatrix colorMatrix = new ColorMatrix(new float[]{0, 0, 0, r, 0, 0, 0, 0, 0, 0, 0, 0, 0, b, 0, 0, 0, 0, a, 0});
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            paint.setAntiAlias(true);
            canvas.drawBitmap(src, 0, 0, null);
            canvas.drawBitmap(mask, 0, 0, paint);
            return output;
        }
        return null;
    }

    private void animateOutput() {
        if (outputBitmap == null || outputBitmap.isRecycled()) {
            outputImgView.setImageBitmap(null);
            outputBitmap = null;
        }
        spiralBtn.setChecked(true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) outputImgView.getLayoutParams();
        params.width = spiralWidth;
        params.height = spiralHeight;
        outputImgView.setLayoutParams(params);
        outputImgView.setVisibility(View.VISIBLE);
        outputImgView.setAlpha(0.0f);

        ValueAnimator outputAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        outputAnim.setDuration(500);
        outputAnim.setRepeatCount(3);
        outputAnim.setRepeatMode(ValueAnimator.REVERSE);
        outputAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outputImgView.setAlpha((float) animation.getAnimatedValue());
            }
        });
        outputAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                outputImgView.setVisibility(View.INVISIBLE);

                top_save_cut_container.setVisibility(View.VISIBLE);
                spiralAdapter.selectItem(1);
                UiUtils.enableGroup(mEditOneRg);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (outputImgView != null) {
                            outputImgView.setAlpha(1.0f);
                        }
                    }
                }, 20);
            }
        });
        outputAnim.start();
    }

    private void requestSegmentation(final Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            resetMaskState();
            hideProgress();
            return;
        }
        if (TextUtils.isEmpty(aiToken)) {
            aiToken = mContext.getSharedPreferences("SplashCfg", 0).getString("RequestCfg",
                    "TTT");
        }
        if (TextUtils.isEmpty(aiToken) && RemoteConfigHelper.ready
                && (!RemoteConfigHelper.fetchSucceeded) && System.currentTimeMillis() - RemoteConfigHelper.lastFetchTime > 30000) {
            RemoteConfigHelper.fetchRemoteConfig(mContext);
        }

        FirebaseTracker.logFirebaseEvent(EditSingleActivity.this, "AIdentify");
        FlurryTracker.logFlurryEvent("AIdentify");
        try {
            long s1 = System.currentTimeMillis();
            OkHttpClient client;
            {
                client = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).build();
            }
            String srcData = BitmapUtils.encodeToBase64(bmp);
            Logger.i("Test", " Encode Time:" + (System.currentTimeMillis() - s1));
            byte[] rawData = encryptUtil.getPostData(EditSingleActivity.this, aiToken);
            String.valueOf(rawData);
            String bsequencey = Base64.encodeToString(rawData, Base64.NO_WRAP);
            FormBody.Builder req = new FormBody.Builder();
            req.add("img", srcData);
            req.add("data", bsequencey);
            FormBody formBody = req.build();
            Request request = new Request.Builder()
                    .url(Urls.SEGMENT_URL)
                    .post(formBody)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.e("Test", "onFailure: " + e.toString());
                    FirebaseTracker.logFirebaseEvent(EditSingleActivity.this, "AIdentifyFailure");

                    FirebaseTracker.logFirebaseEventWithParam(EditSingleActivity.this, "AIdentifyFailure", e.toString());
                    if (requestBitmap != null && !requestBitmap.isRecycled() && requestBitmap != srcBitmap) {
                        requestBitmap.recycle();
                    }
                    requestBitmap = null;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (maskBitmap == null || maskBitmap.isRecycled()) {
                                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                                    maskBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
                                            Bitmap.Config.ARGB_8888);
                                }
                            }

                            resetMaskState();
                            hideProgress();
                            Toast toast = Toast.makeText(EditSingleActivity.this,
                                    "Auto recognize Failed! No portraits.", Toast.LENGTH_LONG);
                            toast.show();
                            UiUtils.enableGroup(mEditOneRg);
                            FlurryTracker.logFlurryEvent("AIdentifyFailDiag");
                            top_save_cut_container.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    if (requestBitmap != null && !requestBitmap.isRecycled() && requestBitmap != srcBitmap) {
                        requestBitmap.recycle();
                    }
                    String scoremap = null;
                    requestBitmap = null;
                    boolean scoreMapDecoded = false;
                    long e1 = System.currentTimeMillis();
                    try {
                        String jsonReturn = response.body().string();
                        if (JSON.isValid(jsonReturn)) {
                            JSONObject root = (JSONObject) JSON.parse(jsonReturn);
                            if (root.containsKey("status")) {
                                int status = root.getIntValue("status");
                                if (status != 200) {
                                    FirebaseTracker.logFirebaseEvent(EditSingleActivity.this, "RequestBodySeg_" + status);
                                }
                            }
                            if (root.containsKey("data")) {
                                JSONObject dataMap = root.getJSONObject("data");
                                if (dataMap.containsKey("scoremap")) {
                                    scoremap = dataMap.getString("scoremap");
                                }
                            }
                            if (root.containsKey("msg")) {
                                Logger.e("Test", "requestProcess body segment msg :" + root.getString("msg"));
                            }
                        } else {
                            Logger.i("Test", " response:" + jsonReturn);
                            if (jsonReturn.length() > 200) {
                                FirebaseTracker.logFirebaseEventWithParam(EditSingleActivity.this, "AIdentifyResultError", jsonReturn.substring(0, 200));
                                FlurryTracker.logFlurryEventWithParam("AIdentifyResultError", "publicIp", jsonReturn.substring(0, 200));
                            } else {
                                FirebaseTracker.logFirebaseEventWithParam(EditSingleActivity.this, "AIdentifyResultError", jsonReturn);
                                FlurryTracker.logFlurryEventWithParam("AIdentifyResultError", "publicIp", jsonReturn);
                            }

                        }
                        if (scoremap != null) {
                            Bitmap scoreMapBmp = BitmapUtils.decodeFromBase64(scoremap);
                            if (scoreMapBmp != null && !scoreMapBmp.isRecycled()) {
                                FirebaseTracker.logFirebaseEvent(EditSingleActivity.this, "AIdentifySuccess");
                                FirebaseTracker.logFirebaseEventStub(EditSingleActivity.this, "AIdentifySuccess");
                                FlurryTracker.logFlurryEvent("AIdentifySuccess");
                                scoreMapDecoded = true;
                                Bitmap newMask = buildMaskFromScoreMap(srcBitmap, scoreMapBmp, alignSize);
                                if (newMask != null && !newMask.isRecycled()) {
                                    if (maskBitmap != null && !maskBitmap.isRecycled()) {
                                        maskBitmap.recycle();
                                    }
                                    maskBitmap = newMask;
                                    computeCropRect();
                                    if (cropRect != null && cropRect.right - cropRect.left > 0 && cropRect.bottom - cropRect.top > 0) {
                                        {
                                            String dirName = BitmapUtils.getCachePath(EditSingleActivity.this);
                                            String fileName = BitmapUtils.getMaskFileName(imagePath);
                                            Logger.i("dirPath:" + dirName);
                                            final String SaveMaskPath = dirName + fileName;
                                            File maskFile = new File(SaveMaskPath);
                                            if (maskFile.exists()) {
                                                try {
                                                    maskFile.delete();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                File dirFile = new File(dirName);
                                                try {
                                                    if (!dirFile.exists()) {
                                                        dirFile.mkdirs();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            Logger.i("SaveMaskPath:" + maskFile.getAbsolutePath());
                                            BitmapUtils.saveAsPng(newMask, maskFile);
                                        }
                                    }
                                }
                                if (scoreMapBmp != null && !scoreMapBmp.isRecycled() && scoreMapBmp != newMask) {
                                    scoreMapBmp.recycle();
                                }
                                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetMaskState();
                                            outputBitmap = blendWithMask(srcBitmap, maskBitmap);
                                            if (outputBitmap == null || outputBitmap.isRecycled()) {
                                                outputBitmap = null;
                                                outputImgView.setImageBitmap(null);
                                                outputImgView.setVisibility(View.INVISIBLE);
                                            } else {
                                                outputImgView.setImageBitmap(outputBitmap);
                                                outputImgView.setVisibility(View.VISIBLE);
                                                animateOutput();
                                            }
                                            top_save_cut_container.setVisibility(View.VISIBLE);

                                            hideProgress();
                                            if (srcBitmap == null) {
                                                Logger.e("Test", "srcbitmap is null !");
                                            } else if (srcBitmap.isRecycled()) {
                                                Logger.e("Test", "srcbitmap is isRecycled !");
                                            }
                                            if (maskBitmap == null || maskBitmap.isRecycled()) {
                                                Logger.e("Test", "maskBitmap is null or isRecycled!");
                                            }

                                        }
                                    });
                                    return;
                                }
                            }
                        } else {

                            if (jsonReturn.indexOf("CONCURRENCY_LIMIT_EXCEEDED") > 0) {
                                FirebaseTracker.logFirebaseEvent(EditSingleActivity.this, "AIdentifyOutOfLimit");
                            } else if (jsonReturn.indexOf("AUTHORIZATION_ERROR") > 0) {
                                FirebaseTracker.logFirebaseEvent(EditSingleActivity.this, "AIdentifyAUTHORIZATION_ERROR");
                            } else if (jsonReturn.indexOf("Insufficient Account Balance") > 0) {
                                FirebaseTracker.logFirebaseEvent(EditSingleActivity.this, "AIdentifyNoMoney");
                                String detail = null;
                                if (!TextUtils.isEmpty(detail)) {
                                    FirebaseTracker.logFirebaseEventWithParam(EditSingleActivity.this, "AIdentifyNoMoney", detail);
                                }
                            } else if (jsonReturn.indexOf("INTERNAL_ERROR") > 0) {
                                FirebaseTracker.logFirebaseEvent(EditSingleActivity.this, "AIdentifyINTERNAL_ERROR");
                            } else if (jsonReturn.indexOf("Request Entity Too Large") > 0) {
                                FirebaseTracker.logFirebaseEvent(EditSingleActivity.this, "AIdentifyRequestTooLarge");
                                FlurryTracker.logFlurryEvent("AIdentifyRequestTooLarge");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseTracker.logFirebaseEventWithParam(EditSingleActivity.this, "AIdentifyResultError", e.toString());
                    }

                    if (scoreMapDecoded) {
                        FirebaseTracker.logFirebaseEvent(EditSingleActivity.this, "AIdentifyImgNoBody");
                        FlurryTracker.logFlurryEvent("AIdentifyImgNoBody");
                    }
                    FirebaseTracker.logFirebaseEvent(EditSingleActivity.this, "AIdentifyResultError");
                    Logger.e("Test", "Request onLoadCacheDataFailure !");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                                if (maskBitmap == null || maskBitmap.isRecycled()) {
                                    maskBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
                                            Bitmap.Config.ARGB_8888);
                                }
                                resetMaskState();
                                hideProgress();
                            }

                            Toast toast = Toast.makeText(EditSingleActivity.this,
                                    "Auto recognize Failed! No portraits.", Toast.LENGTH_LONG);
                            toast.show();
                            UiUtils.enableGroup(mEditOneRg);
                            FlurryTracker.logFlurryEvent("AIdentifyFailDiag");
                            top_save_cut_container.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseTracker.logFirebaseEvent(this, "AIdentifyFailure");
            FlurryTracker.logFlurryEvent("AIdentifyFailure");
            String detail = e.toString();
            FirebaseTracker.logFirebaseEventWithParam(this, "AIdentifyFailure2", detail);
            Logger.e("requestProcess http Error!" + e.toString());
            if (requestBitmap != null && !requestBitmap.isRecycled() && requestBitmap != srcBitmap) {
                requestBitmap.recycle();
            }
            requestBitmap = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (maskBitmap == null || maskBitmap.isRecycled()) {
                        if (srcBitmap != null && !srcBitmap.isRecycled()) {
                            maskBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                        }
                    }
                    resetMaskState();
                    hideProgress();
                    Toast toast = Toast.makeText(EditSingleActivity.this,
                            "Auto recognize Failed! No portraits.", Toast.LENGTH_LONG);
                    toast.show();
                    UiUtils.enableGroup(mEditOneRg);
                    FlurryTracker.logFlurryEvent("AIdentifyFailDiag");

                    top_save_cut_container.setVisibility(View.GONE);
                }
            });
        }
    }

    private void animateImageRoot() {
        if (mEditOneRlImgRoot != null) {
            animFromWidth = 1000;
            animFromHeight = 1000;
            int srcWidth = srcBitmap.getWidth();
            int srcHeight = srcBitmap.getHeight();
        }
        final ValueAnimator rootAnim = ValueAnimator.ofFloat(0.0f, 100.0f);
        rootAnim.setDuration(300);
        rootAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha;
                {
                    float animAlpha = (float) animation.getAnimatedValue();
                    alpha = animAlpha / 100.0f;
                }
                if (mEditOneRlImgRoot != null) {
                    mEditOneRlImgRoot.getLayoutParams().width = (int) (animFromWidth + (spiralWidth - animFromWidth) * alpha);
                    mEditOneRlImgRoot.getLayoutParams().height = (int) (animFromHeight + (spiralHeight - animFromHeight) * alpha);
                    mEditOneRlImgRoot.requestLayout();
                }
            }
        });
        rootAnim.start();
    }

    // Scales the downsized score map up to the source size and turns it into an alpha mask.
    private Bitmap buildMaskFromScoreMap(Bitmap srcBmp, Bitmap maskBmp, int align) {
        Bitmap output = null;
        try {
            int mask_width = maskBmp.getWidth();
            int mask_height = maskBmp.getHeight();

            if ((mask_width * align != srcBmp.getWidth())
                    || (mask_height * align != srcBmp.getHeight())) {
                maskBmp.recycle();
                maskBmp = null;
                Logger.e("Test", "Size Changed!");
                return null;
            }
            int[] mask_pixels = new int[mask_width * mask_height];
            maskBmp.getPixels(mask_pixels, 0, mask_width, 0, 0, mask_width, mask_height);
            boolean optimizeScale = mask_width <= 256 && mask_height <= 256;
            int output_width = srcBmp.getWidth();
            int output_height = srcBmp.getHeight();

            int length = output_width * output_height;
            int[] pixels = new int[length];
            int mask_xl = mask_pixels.length;

            if (align == 1) {
                for (int i = 0; i < mask_xl; i++) {
                    int alpha = mask_pixels[i] & 0xff;
                    int result_alpha = alpha;
                    mask_pixels[i] = (result_alpha << 24) | 0x00FFFFFF;
                }
                maskBmp.setPixels(mask_pixels, 0, mask_width, 0, 0, mask_width, mask_height);
                return maskBmp;
            } else if (optimizeScale) {
                int[] grayPixels = new int[length];
                if (align == 2) {
                    for (int i = 0; i < mask_xl; i++) {
                        int row = i / mask_width;
                        int col = i % mask_width;
                        int result_alpha = mask_pixels[i] & 0xff;
                        int new_color = (0xFF << 24) | (result_alpha << 16) | (result_alpha << 8) | result_alpha;
                        int startRow = row * 2;
                        int startCol = col * 2;
                        int idx00 = startRow * output_width + startCol;
                        grayPixels[idx00] = new_color;
                        int idx10 = (startRow + 1) * output_width + startCol;
                        grayPixels[idx10] = new_color;
                        grayPixels[idx00 + 1] = new_color;
                        grayPixels[idx10 + 1] = new_color;
                    }
                } else if (align == 3) {
                    for (int i = 0; i < mask_xl; i++) {
                        int result_alpha = mask_pixels[i] & 0xff;
                        int row = i / mask_width;
                        int col = i % mask_width;
                        int new_color = (0xFF << 24) | (result_alpha << 16) | (result_alpha << 8) | result_alpha;
                        int startRow = row * 3;
                        int startCol = col * 3;
                        int idx00 = startRow * output_width + startCol;
                        grayPixels[idx00] = new_color;
                        int idx10 = (startRow + 1) * output_width + startCol;
                        grayPixels[idx10] = new_color;
                        int idx20 = (startRow + 2) * output_width + startCol;
                        grayPixels[idx20] = new_color;
                        grayPixels[idx00 + 1] = new_color;
                        grayPixels[idx00 + 2] = new_color;
                        grayPixels[idx10 + 1] = new_color;
                        grayPixels[idx10 + 2] = new_color;
                        grayPixels[idx20 + 1] = new_color;
                        grayPixels[idx20 + 2] = new_color;
                    }
                } else {
                    throw new Exception("Not Support");
                }
                output = Bitmap.createBitmap(output_width, output_height, Bitmap.Config.ARGB_8888);
                output.setPixels(grayPixels, 0, output_width, 0, 0, output_width, output_height);
                GPUImage yuvRenderer = new GPUImage(this);
                {
                    yuvRenderer.setFilter(new GPUImageGaussianBlurFilter(2.0F));
                    Bitmap tmpOutput = yuvRenderer.getBitmapWithFilterApplied(output);
                    tmpOutput.getPixels(grayPixels, 0, output_width, 0, 0, output_width, output_height);
                    for (int i = 0; i < length; i++) {
                        int alpha = grayPixels[i] & 0xff;
                        int result_alpha;
                        if (alpha >= 150) {
                            result_alpha = 255;
                        } else if (alpha < 90) {
                            result_alpha = 0;
                        } else {
                            alpha -= 90;
                            result_alpha = (int) ((float) alpha / 60.0f * 256.0f);
                        }
                        pixels[i] = (result_alpha << 24) | 0x00FFFFFF;
                    }
                    tmpOutput.recycle();
                }
            } else {
                if (align == 2) {
                    for (int i = 0; i < mask_xl; i++) {
                        int row = i / mask_width;
                        int col = i % mask_width;
                        int result_alpha = mask_pixels[i] & 0xff;
                        int new_color = (result_alpha << 24) | 0x00FFFFFF;
                        int startRow = row * 2;
                        int startCol = col * 2;
                        int idx00 = startRow * output_width + startCol;
                        pixels[idx00] = new_color;
                        int idx10 = (startRow + 1) * output_width + startCol;
                        pixels[idx10] = new_color;
                        pixels[idx00 + 1] = new_color;
                        pixels[idx10 + 1] = new_color;
                    }
                } else if (align == 3) {
                    for (int i = 0; i < mask_xl; i++) {
                        int result_alpha = mask_pixels[i] & 0xff;
                        int row = i / mask_width;
                        int col = i % mask_width;
                        int new_color = (result_alpha << 24) | 0x00FFFFFF;
                        int startRow = row * 3;
                        int startCol = col * 3;
                        int idx00 = startRow * output_width + startCol;
                        pixels[idx00] = new_color;
                        int idx10 = (startRow + 1) * output_width + startCol;
                        pixels[idx10] = new_color;
                        int idx20 = (startRow + 2) * output_width + startCol;
                        pixels[idx20] = new_color;
                        pixels[idx00 + 1] = new_color;
                        pixels[idx00 + 2] = new_color;
                        pixels[idx10 + 1] = new_color;
                        pixels[idx10 + 2] = new_color;
                        pixels[idx20 + 1] = new_color;
                        pixels[idx20 + 2] = new_color;
                    }
                } else {
                    throw new Exception("Not Support");
                }
            }
            if (output == null || output.isRecycled()) {
                output = Bitmap.createBitmap(output_width, output_height, Bitmap.Config.ARGB_8888);
            }
            output.setPixels(pixels, 0, output_width, 0, 0, output_width, output_height);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    private void computeCropRect() {
        {
            synchronized (syncLock) {
                if (cropRect == null || cropRect.right - cropRect.left <= 0 || cropRect.bottom - cropRect.top <= 0) {
                    cropRect = BitmapUtils.getOpaqueBounds(maskBitmap);
                    if (cropRect.right - cropRect.left <= 0 || cropRect.bottom - cropRect.top <= 0) {
                        if (maskBitmap != null && !maskBitmap.isRecycled()) {
                            maskBitmap.recycle();
                        }
                        maskBitmap = null;
                    }
                }
            }
        }
    }

    private void copyStickerWithJitter(StickerItem srcSticker) {
        if (srcSticker != null && srcSticker.getBitmap() != null && !srcSticker.getBitmap().isRecycled()) {
            Bitmap stickerBmp = srcSticker.getBitmap();
            StickerItem sticker = new StickerItem();
            sticker.setBitmap(stickerBmp);
            sticker.initMatrices();
            sticker.committedTranslate = new Matrix(srcSticker.committedTranslate);
            sticker.scaleMatrix = new Matrix(srcSticker.scaleMatrix);
            sticker.translateMatrix = new Matrix(srcSticker.translateMatrix);
            sticker.rotateMatrix = new Matrix(srcSticker.rotateMatrix);
            sticker.committedScale = new Matrix(srcSticker.committedScale);
            sticker.committedRotate = new Matrix(srcSticker.committedRotate);
            sticker.fitToBounds = srcSticker.fitToBounds;
            sticker.setText(srcSticker.isText());
            Matrix matrix = new Matrix();
            int stepX = imageWidth / 40;
            int stepY = imageHeight / 40;
            Random random = new Random();
            float x = (random.nextFloat() > 0.5 ? 1 : -1) * (random.nextInt(stepX) + stepX);
            float y = (random.nextFloat() > 0.5 ? 1 : -1) * (random.nextInt(stepY) + stepY);
            matrix.postTranslate(x, y);
            sticker.applyTranslate(matrix);
            matrix = sticker.getDrawMatrix();
            float cx = sticker.getWidth() / 2.0f;
            float cy = sticker.getHeight() / 2.0f;
            float[] pos = new float[2];
            pos[0] = cx;
            pos[1] = cy;
            matrix.mapPoints(pos);
            if (pos[0] < 0) {
                x = Math.abs(x) + (stepX + random.nextInt(stepX));
            } else if (pos[0] > spiralWidth) {
                x = -Math.abs(x) - (stepX + random.nextInt(stepX));
            }
            if (pos[1] < 0) {
                y = Math.abs(y) + (stepY + random.nextInt(stepY));
            } else if (pos[1] > spiralHeight) {
                y = -Math.abs(y) - (stepY + random.nextInt(stepY));
            }
            matrix = new Matrix();
            matrix.postTranslate(x, y);
            sticker.applyTranslate(matrix);
            pos[0] = cx;
            pos[1] = cy;
            matrix = sticker.getDrawMatrix();
            matrix.mapPoints(pos);
            sticker.setLocked(true);
            sticker.setDeletable(true);
            mStickerView.addSticker(sticker);
            mStickerView.updateSticker(sticker);
            mStickerView.invalidate();
        }
    }

    private void loadOnlineSpiral() {
        JSONObject httpParams = buildRequestParams();
        try {
            String data1 = RsaUtils.encryptByPublicKey(httpParams.toString(),
                    "" + "" + "" + "" + "" + "" + "");
            Logger.e("RsaUtils" + data1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((GetRequest) ((GetRequest) ((GetRequest) HttpClient.get(Urls.SPIRAL_MATERIAL_URL).tag(this)).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST))
                    .params("data", RsaUtils.encryptByPublicKey(httpParams.toString(),
                            "" + "" + "" + "" + "" + "" + ""), new boolean[0])).execute(new JsonCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    onlineSpiral = new SpiralMaterialBean();
                    try {
                        onlineSpiral = JSON.parseObject(response.body(), SpiralMaterialBean.class);
                        SharedPrefsUtils.putObject(mContext, "SPIRAL_MATERIAL", "DATA_BEAN", onlineSpiral);
                        String showCaches = "HUANCUN_CHENGGONG";
                        EventBus.getDefault().post(showCaches);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Logger.d("Test", "OnlineSticker requestOnlineData onSuccess !" + response.body());
                }

                @Override
                public void onCacheSuccess(Response<String> response) {
                    super.onCacheSuccess(response);
                    Logger.d("Test", "OnlineSticker requestOnlineData onCacheSuccess !");
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    Logger.e("Test", "OnlineSticker requestOnlineData onError:" + response.getException());
                    String showCaches = "HUANCUN_CHENGGONG";
                    EventBus.getDefault().post(showCaches);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private JSONObject buildRequestParams() {
        JSONObject httpParams = new JSONObject();
        httpParams.put("statue", "2");
        httpParams.put("package", this.getPackageName());
        httpParams.put("county_code", "");
        return httpParams;
    }

    private long lastSaveTime = 0;

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    private void saveCutBodyAsSticker() {
        long now = System.currentTimeMillis();
        if (now - lastSaveTime < 500) {
            return;
        }
        lastSaveTime = now;
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            srcBitmap = loadSrcTmp();
        }
        if (srcBitmap != null && !srcBitmap.isRecycled() && maskBitmap != null && !maskBitmap.isRecycled()) {
            Rect cropRect = BitmapUtils.getOpaqueBounds(maskBitmap);
            if (cropRect.right - cropRect.left > 0 && cropRect.bottom - cropRect.top > 0) {
                String stickerDirCal = BitmapUtils.getStickerDir(this);
                final String stickerPathCal = stickerDirCal + BitmapUtils.getStickerFileName(imagePath);
                File cacheFile = new File(stickerPathCal);
                final boolean cacheFileExist = cacheFile.exists();
                if (saveCutBodyView == null) {
                    saveCutBodyView = new SaveCutBodyAsSticker(this);
                    saveCutBodyView.setSaveCutBodyAsStickerListener(new SaveCutBodyAsSticker.SaveCutBodyAsStickerListener() {
                        @Override
                        public void onReplaceClicked() {
                            if (cutspiralcontainer.indexOfChild(saveCutBodyView) > 0) {
                                cutspiralcontainer.removeView(saveCutBodyView);
                            }
                            if (saveCutBodyView != null) {
                                try {
                                    cacheFile.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final Bitmap localBmp = saveCutBodyView.getStickerBmp();
                                saveCutBodyView.setStickerBmp(null);
                                saveCutBodyView = null;
                                saveStickerBitmap(cacheFile, localBmp);
                            }
                        }

                        @Override
                        public void onSaveClicked() {
                            if (cutspiralcontainer.indexOfChild(saveCutBodyView) > 0) {
                                cutspiralcontainer.removeView(saveCutBodyView);
                            }
                            if (saveCutBodyView != null) {
                                File actualCache = cacheFile;
                                if (cacheFileExist) {
                                    long timepoint = System.currentTimeMillis();
                                    timepoint /= 1000;
                                    String cachePath = stickerPathCal.substring(0, stickerPathCal.length() - 4) + timepoint + ".png";
                                    actualCache = new File(cachePath);
                                } else {
                                    File dirFile = new File(stickerDirCal);
                                    try {
                                        if (!dirFile.exists()) {
                                            dirFile.mkdirs();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                final Bitmap localBmp = saveCutBodyView.getStickerBmp();
                                saveCutBodyView.setStickerBmp(null);
                                saveCutBodyView = null;
                                saveStickerBitmap(actualCache, localBmp);
                            }
                        }

                        @Override
                        public void onCancelSaveClicked() {
                            if (cutspiralcontainer.indexOfChild(saveCutBodyView) > 0) {
                                cutspiralcontainer.removeView(saveCutBodyView);
                            }
                            if (saveCutBodyView != null) {
                                saveCutBodyView.setStickerBmp(null);
                                saveCutBodyView = null;
                            }
                        }
                    });
                }
                saveCutBodyView.setStickerExist(cacheFileExist);
                saveCutBodyView.setStickerBmp(null);
                int stickerWidth = cropRect.right - cropRect.left;
                int stickerHeight = cropRect.bottom - cropRect.top;
                Bitmap presentBitmap = BitmapUtils.combineAlpha(srcBitmap, maskBitmap);
                if (presentBitmap != null && !presentBitmap.isRecycled()) {
                    Bitmap resultBmp = Bitmap.createBitmap(stickerWidth, stickerHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBmp);
                    canvas.drawBitmap(presentBitmap, cropRect, new Rect(0, 0, stickerWidth, stickerHeight), null);
                    presentBitmap.recycle();
                    presentBitmap = null;
                    saveCutBodyView.setStickerBmp(resultBmp);
                }
                if (cutspiralcontainer.indexOfChild(saveCutBodyView) < 0) {
                    RelativeLayout.LayoutParams rlps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rlps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    cutspiralcontainer.addView(saveCutBodyView, rlps);
                }
            }

        }
    }

    private void saveStickerBitmap(final File fileasSticker, final Bitmap localBmp) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (BitmapUtils.saveAsPng(localBmp, fileasSticker)) {
                    FirebaseTracker.logFirebaseEventStub(EditSingleActivity.this, "SaveCutbody");
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EditSingleActivity.this, "Save Success!", Toast.LENGTH_SHORT).show();
                            if (stickerBar != null) {
                                stickerBar.reset();
                            }
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EditSingleActivity.this, "Save Failure!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                localBmp.recycle();
            }
        });
    }

}
