/*
 * Lets the user pick one image (a bundled demo drawable, a device photo grouped by folder, the
 * system picker or a new camera shot) and either returns it to the calling activity as a result or
 * opens an editor activity with it. initData reads the launch extras, builds the folder popup and
 * grid adapter, and starts a background MediaStore scan that fills folderPics and posts a message
 * to ActivityHandler, which runs loadFolders on the main thread to build folderItems and show a
 * default folder. Every pick path ends in onPicChosen and then openEditor, which drops repeat
 * launches within one second and chooses its target from sourceFrom and selectIndex. For
 * selectIndex 256, 257 or 258, onCreate also requests a material list with RSA-encrypted
 * parameters, stores the parsed reply in shared preferences, and downloads and unzips archives
 * into the app's data directory. Ads and analytics start in onCreate, and the ads are released in
 * onDestroy.
 */
package com.belnotra.blurimage.picchose.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubView;
import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.MainActivity;
import com.belnotra.blurimage.ads.AdInterstitialUtils;
import com.belnotra.blurimage.base.BaseActivity;
import com.belnotra.blurimage.collage.activity.TemplateActivity;
import com.belnotra.blurimage.effect.bean.EffectMaterialBean;
import com.belnotra.blurimage.effect.bean.SpiralMaterialBean;
import com.belnotra.blurimage.effect.cut.CutEffectActivity;
import com.belnotra.blurimage.effect.cut.CutSpiralActivity;
import com.belnotra.blurimage.effect.image.ImageEffectActivity;
import com.belnotra.blurimage.effect.manual.ManualAdjustMaskActivity;
import com.belnotra.blurimage.photoedit.EditSingleActivity;
import com.belnotra.blurimage.picchose.adapter.SinglePicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BannerAdLoader;
import unnamed.AdConfigManager;
import unnamed.BarStyleHelper;
import unnamed.BuiltinEffectRepository;
import unnamed.CacheMode;
import unnamed.ConfigManager;
import unnamed.DownloadManager;
import unnamed.EffectInfo;
import unnamed.EffectType;
import unnamed.FirebaseTracker;
import unnamed.FlurryTracker;
import unnamed.HttpClient;
import unnamed.ItemClickListener;
import unnamed.JsonCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.PicCatalogBean;
import unnamed.PicChooserGrid;
import unnamed.PicMediaBean;
import unnamed.Response;
import unnamed.RsaUtils;
import unnamed.SharedPrefsUtils;
import unnamed.StatusBarUtils;
import unnamed.UiUtils;
import unnamed.Urls;
import unnamed.WeakHandler;
import unnamed.ZipUtils;

/**
 * folderPics and the scanning flag are written on the scan thread and read on the main thread,
 * which reads the map only after SCAN_FINISHED arrives.
 */
public class SinglePicChoseActivity extends BaseActivity {
    /**
     * Read only by the demo grid's click listener by position, so its order must match the items
     * of mSingleChoseGrid_demo.
     */
    List<String> demoPaths = new ArrayList<>();



    /**
     * Shows picItems; replaceItems is called each time picItems is rebuilt.
     */
    private SinglePicAdapter adapter;

    /**
     * Lists folderItems; picking an entry rebuilds picItems from that folder.
     */
    private PicChooserGrid folderPopup;
    /**
     * Last chosen image as a file path or URI string; openCamera sets it to the capture file
     * before the camera opens, so the request-1 result can pass it on.
     */
    private String currentPath;

    /**
     * One entry per non-empty scanned folder, built in loadFolders: name holds the directory path,
     * count the image count, path the first image's name.
     */
    private List<PicCatalogBean> folderItems;


    /**
     * Directory absolute path mapped to that directory's images, in cursor order (newest modified
     * first).
     */
    HashMap<String, List<PicMediaBean>> folderPics;

    @BindView(R.id.bar_iv_back)
    ImageView mBarIvBack;
    @BindView(R.id.bar_iv_down)
    ImageView mBarIvDown;
    @BindView(R.id.bar_tv_title)
    TextView mBarTvTitle;


    /**
     * Grid contents: the demo items first (four, or none when the caller is TemplateActivity),
     * then one folder's images; the position < 4 checks in the click listener depend on this
     * layout.
     */
    private List<PicMediaBean> picItems;


    @BindView(R.id.single_chose_grid_demo)
    GridView mSingleChoseGrid_demo;


    @BindView(R.id.single_chose_grid)
    GridView mSingleChoseGrid;
    @BindView(R.id.single_chose_iv_pic)
    ImageView mSingleChoseIvPic;
    @BindView(R.id.single_chose_iv_take)
    ImageView mSingleChoseIvTake;
    @BindView(R.id.single_chose_pop_anchor)
    TextView mSingleChosePopAnchor;


    //刷新资源
    private static final int SCAN_FINISHED = 272;
    /**
     * Kept so scanImages starts no second thread while one is still alive.
     */
    private Thread scanThread;
    /**
     * Created in initData before scanImages; receives SCAN_FINISHED and also runs the delayed
     * callbacks in onActivityResult.
     */
    private ActivityHandler handler;
    /**
     * Set true by scanImages and cleared by the scan thread once the cursor has been read; the
     * thread does no work if it sees false.
     */
    private boolean scanning = false;

    /**
     * RSA public key used to encrypt the request parameters in requestSpiralMaterial and
     * requestEffectMaterial.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAto4URLiN/OkTVcD1XNF8\nZ7Guj0TP6ZhsWb3qr9ycv6ZG4ZUI/781SmzKqJLYlb2xAXJj+6wqkiqwLWE/VYlI\n+42G3o466iZt2KCfu/ce+OAeJYbAcFUzkZFGnH+VorZ63YMWx6SHIpJHKYsFdCcg\nwcbPlXkOL37/f9VrzcD1DJAMPAFn7kMRWbWKqCzQskJzi3KyJmcnydbuP8bvXs4/\nYSKqTg0kH12aWZbeNVTGhNli7raOONeN4LTYcgaihER1Rkp0a1gb86bfoco2c3IA\njPp8D9NMeR8t7IRoy70Fhn9H2oJZ3o6RSMCiaSNokK+XYyxTUbdZfxwdy8l9P2CB\n1QIDAQAB";


    /**
     * Time in milliseconds of the last launch that openEditor accepted.
     */
    private long lastClickTime = 0;
    /**
     * Routing code from the "SelIndex" extra, default 256; 257 and 258 select cut activities, and
     * values of 4096 or more carry a built-in effect index offset by 4096.
     */
    int selectIndex = 256;
    /**
     * From the "EffectTabType" extra; forwarded only when selectIndex is 257.
     */
    int effectTabType = 0;

    boolean demoVisible = true;
    /**
     * Caller class name from the "intnet_from" extra, or null when absent or empty; when non-null,
     * openEditor returns a result instead of launching, and no ads are loaded.
     */
    private String sourceFrom;


    /**
     * Stays null when sourceFrom is set, because initAds is then skipped; openEditor checks for
     * null.
     */
    AdInterstitialUtils interstitialAd;
    BannerAdLoader bannerAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pic_chose);
        ButterKnife.bind(this);

        // Below API 23 the title bar gets a black background; the padding call then offsets the
        // bar's content by the status bar height.
        if (Build.VERSION.SDK_INT < 23) {
            ll_title_bar_pic.setBackgroundColor(Color.BLACK);
        }
        StatusBarUtils.setStatusBarPaddingLinear(this, ll_title_bar_pic);

        // Styles 1 to 3 switch the status bar to dark icons by three different calls, 4 leaves it
        // unchanged, and any other value paints the title bar with a fixed colour.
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
                ll_title_bar_pic.setBackgroundColor(Color.parseColor("#ff00ff"));
                break;
        }

        // bringToFront raises each button above its siblings in the same parent, so the picker
        // button ends up on top.
        mSingleChoseIvTake.bringToFront();
        mSingleChoseIvPic.bringToFront();
        // Must run before the ad check and the material request below, since it sets sourceFrom
        // and selectIndex.
        initData();


        FlurryAgent.onStartSession(this);

        FlurryAgent.onPageView();
        FlurryTracker.logFlurryEvent("GalleryPages");
        // Ads are loaded only when the picker was opened without a caller to return to.
        if (TextUtils.isEmpty(sourceFrom)) {
            initAds();
        }
        FirebaseTracker.logFirebaseEventStub(this, "EnterImagePicker");
        // Reset here; the interstitial callback in openEditor sets it to whether an ad was ready.
        AdConfigManager.adConfigReady = false;
        Logger.i("Test_top_ok" + ConfigManager.getInstance().getString("top_ok_container_text"));

        // 257 requests effect material, while both 258 and 256 request spiral material; any other
        // code, including values of 4096 or more, requests nothing.
        if (selectIndex == 257) {
            requestEffectMaterial();
        } else if (selectIndex == 258) {
            requestSpiralMaterial();
        } else if (selectIndex == 256) {
            requestSpiralMaterial();
        }

    }


    private void initAds() {
        loadInterstitialAd();
        loadBannerAd();
    }

    /**
     * Loaded now so it can be shown when a picture is chosen.
     */
    private void loadInterstitialAd() {
        interstitialAd = new AdInterstitialUtils(this, AdConfigManager.AdSlot.EnterMain);
        interstitialAd.loadAd();
    }


    private void loadBannerAd() {
        FrameLayout adContainer = findViewById(R.id.adbanner_container);
        MoPubView adFacebook = findViewById(R.id.mopubView);
        // Builds the gallery banner from the ad container and the MoPubView in the layout.
        bannerAd = new BannerAdLoader(this, AdConfigManager.AdSlot.GalleryBanner, adContainer, adFacebook);
        bannerAd.loadBanner();
    }


    /**
     * Reads the extras first, because the prompt visibility depends on them; the handler and
     * adapter must exist before scanImages, since the scan posts to the handler and loadFolders
     * fills the adapter.
     */
    protected void initData() {
        sourceFrom = getIntent().getStringExtra("intnet_from");
        // Turns an empty extra into null, so the later sourceFrom != null checks treat it as
        // absent.
        if (TextUtils.isEmpty(sourceFrom)) sourceFrom = null;
        selectIndex = getIntent().getIntExtra("SelIndex", 256);
        effectTabType = getIntent().getIntExtra("EffectTabType", 0);
        // The prompt shows when returning to CutEffectActivity or for codes 257 and 258.
        if (CutEffectActivity.class.getName().equals(sourceFrom) || selectIndex == 257 || selectIndex == 258) {
            promptTextView.setVisibility(View.VISIBLE);
        } else {
            promptTextView.setVisibility(View.GONE);
        }

        folderPopup = new PicChooserGrid(mContext);
        folderPopup.setAlpha(1f);
        mBarIvDown.setVisibility(View.VISIBLE);
        folderPopup.setListener(new ItemClickListener<PicCatalogBean>() {
            @Override
            public void onMyItemClick(int position, List<PicCatalogBean> items) {
                // The catalog name is a directory path; the title shows its last segment, and the
                // grid is rebuilt as demo items followed by that folder's images.
                String path = items.get(position).getName();
                mBarTvTitle.setText(MediaUtils.getFileName(path));
                picItems.clear();
                picItems.addAll(getDemoItems());
                picItems.addAll(folderPics.get(path));
                adapter.replaceItems(picItems);
            }
        });

        folderPics = new HashMap<>();
        picItems = new ArrayList<>();
        folderItems = new ArrayList<>();
        handler = new ActivityHandler(this);

        adapter = new SinglePicAdapter(mContext);
        mSingleChoseGrid.setAdapter(adapter);

        scanImages();
        setListeners();

    }

    /**
     * 获取demo的uri
     */
    private String getResourceUri(int imgId) {
        Resources resources = getResources();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(imgId) + "/" +
                resources.getResourceTypeName(imgId) + "/" +
                resources.getResourceEntryName(imgId);
    }

    private void setListeners() {
        // While the grid flings or is dragged, the adapter is told to use placeholders; once it is
        // idle, that is switched off and the adapter refreshes.
        mSingleChoseGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int i) {
                switch (i) {
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        adapter.setUsePlaceholder(true);
                        break;
                    case SCROLL_STATE_IDLE:
                        adapter.setUsePlaceholder(false);
                        adapter.refresh();
                        break;
                    default:
                        break;
                }
                Logger.d("_________i" + i);
            }

            @Override
            public void onScroll(AbsListView view, int i, int i1, int i2) {


            }
        });

        mSingleChoseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positions 0 to 3 are taken as demo items and log the item's path label; with no
                // demo items, as for a TemplateActivity caller, the first four photos are logged
                // this way too.
                if (position < 4) {
                    FlurryTracker.logFlurryEventWithParam("GalleryPages_BtnClick",
                            "model", picItems.get(position).getPath());
                } else {
                    FlurryTracker.logFlurryEventWithParam("GalleryPages_BtnClick",
                            "photo", "number");
                }
                // A second event is logged per mode code; codes outside 256 to 258 log only the
                // event above.
                if (selectIndex == 256) {
                    if (position < 4) {
                        FlurryTracker.logFlurryEventWithParam("GallerySingle_BtnClick",
                                "model", picItems.get(position).getPath());
                    } else {
                        FlurryTracker.logFlurryEventWithParam("GallerySingle_BtnClick",
                                "photo", "number");
                    }
                } else if (selectIndex == 257) {
                    if (position < 4) {
                        FlurryTracker.logFlurryEventWithParam("GalleryEffect_BtnClick",
                                "model", picItems.get(position).getPath());
                    } else {
                        FlurryTracker.logFlurryEventWithParam("GalleryEffect_BtnClick",
                                "photo", "number");
                    }
                } else if (selectIndex == 258) {
                    if (position < 4) {
                        FlurryTracker.logFlurryEventWithParam("GallerySpiral_BtnClick",
                                "model", picItems.get(position).getPath());
                    } else {
                        FlurryTracker.logFlurryEventWithParam("GallerySpiral_BtnClick",
                                "photo", "number");
                    }
                }
                // getName() is what gets passed on; for demo items it holds the android.resource
                // URI set in getDemoItems.
                currentPath = picItems.get(position).getName();
                onPicChosen(currentPath);


            }
        });

        mSingleChoseGrid_demo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPicChosen(demoPaths.get(position));
            }
        });
    }


    /**
     * Single entry point for every selection: grid taps, the demo grid, and picker and camera
     * results.
     */
    private void onPicChosen(String filename) {
        openEditor(filename);

    }

    /**
     * Either hands the image back to the caller with result code 4 and finishes, or builds an
     * editor Intent and launches it, possibly after an interstitial.
     */
    private void openEditor(final String filename) {
        // Throttle: taps at 5000 ms and 5600 ms are 600 ms apart, so the second is dropped; a tap
        // at 6100 ms is accepted and becomes the new reference.
        synchronized (this) {
            if (System.currentTimeMillis() - lastClickTime <= 1000L) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
        }

        // Return mode: no activity is started; the Intent only carries the extra back through
        // setResult. For a caller name matching neither branch, nothing happens and the picker
        // stays open.
        if (!TextUtils.isEmpty(sourceFrom)) {
            if (sourceFrom.equals(TemplateActivity.class.getName())) {
                Intent intent = new Intent(mContext, TemplateActivity.class);
                // TemplateActivity reads the chosen image under this key.
                intent.putExtra("loca_collage_item_url", filename);
                try {
                    setResult(4, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            } else if (sourceFrom.equals(EditSingleActivity.class.getName()) || sourceFrom.equals(CutEffectActivity.class.getName())) {
                Intent intent = new Intent(mContext, EditSingleActivity.class);
                // EditSingleActivity and CutEffectActivity callers both get the image under this
                // key.
                intent.putExtra("loca_bg_uri", filename);
                try {
                    setResult(4, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

        } else {
            // Forward mode; EditSingleActivity is the target unless a branch below replaces it.
            Intent intent = new Intent(mContext, EditSingleActivity.class);
            if (selectIndex == 257) {
                intent = new Intent(mContext, CutEffectActivity.class);
                intent.putExtra("SelIndex", selectIndex);
                intent.putExtra("EffectTabType", effectTabType);
            } else if (selectIndex == 258) {
                intent = new Intent(mContext, CutSpiralActivity.class);
                intent.putExtra("SelIndex", selectIndex);
            } else if (selectIndex == 258) {
                intent = new Intent(mContext, ImageEffectActivity.class);
                intent.putExtra("SelIndex", -1);
            } else if (selectIndex >= 4096) {
                EffectInfo effectInfo = BuiltinEffectRepository.getInstance().getEffect(selectIndex - 4096);
                if (effectInfo != null && effectInfo.kind != EffectType.PIP)  {
                    intent = new Intent(mContext, ManualAdjustMaskActivity.class);

                } else {
                    intent = new Intent(mContext, ImageEffectActivity.class);

                }
                intent.putExtra("SelIndex", selectIndex - 4096);
            }
            // Added after the branch, so every target gets the image under this key.
            intent.putExtra("loca_image_uri", filename);

            // With an interstitial, the launch and finish wait for its callback, which also
            // records whether an ad was ready.
            if (interstitialAd != null) {
                final Intent finalIntent1 = intent;
                interstitialAd.showAd(new AdInterstitialUtils.ShowListener() {
                    @Override
                    public void onResult(boolean isReady) {
                        AdConfigManager.adConfigReady = isReady;
                        try {
                            startActivity(finalIntent1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The picker finishes even if startActivity throws, because the exception
                        // is caught first.
                        finish();
                    }
                });
            } else {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        }
    }


    /**
     * Clears all three collections and starts a background query of MediaStore for JPEG and PNG
     * images, newest modified first, grouping their paths by parent directory into folderPics.
     */
    private void scanImages() {
        folderPics.clear();
        folderItems.clear();
        picItems.clear();
        scanning = true;
        // While a scan thread is alive, no new one starts, and the cleared collections are
        // refilled only by that running thread.
        if (scanThread == null || !scanThread.isAlive()) {
            scanThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        ContentResolver mContentResolver = getContentResolver();
                        try {
                            // The three MIME types are ORed in the selection; sorting by
                            // DATE_MODIFIED descending puts each folder's newest image first in
                            // its list.
                            Cursor cursor = mContentResolver.query(mImageUri,
                                    null,
                                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                                    new String[]{"image/jpeg", "image/png", "image/jpg"},
                                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                            if (cursor != null) {
                                try {
                                while (cursor.moveToNext()) {
                                    String path = cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Images.Media.DATA));
                                    int size = cursor.getInt(cursor
                                            .getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
                                    String name = cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                                    File parentFile = new File(path).getParentFile();
                                    // Rows with no parent directory, or an empty directory path,
                                    // are skipped rather than grouped.
                                    if (parentFile == null)
                                        continue;
                                    String dirPath = parentFile.getAbsolutePath();
                                    if (TextUtils.isEmpty(dirPath)) {
                                        continue;
                                    }
                                    // The first image seen in a directory creates that directory's
                                    // list; later ones are appended in cursor order.
                                    if (folderPics.containsKey(dirPath)) {
                                        List<PicMediaBean> list = folderPics.get(dirPath);
                                        if (list != null) {
                                            list.add(new PicMediaBean(path, name, size));
                                        }
                                    } else {
                                        List<PicMediaBean> list = new ArrayList<>();
                                        list.add(new PicMediaBean(path, name, size));
                                        folderPics.put(dirPath, list);
                                    }
                                }
                                } finally {
                                    // Closes the cursor even when reading a row throws.
                                    cursor.close();
                                }
                            }

                            scanning = false;
                            // loadFolders touches views, so the result is handed to the main
                            // thread through the handler instead of being applied here.
                            if (handler != null) {
                                Message msg = Message.obtain();
                                msg.what = SCAN_FINISHED;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            scanThread.start();
        }
    }

    /**
     * Runs loadFolders for each message it handles, whatever its what value, once the owner is
     * confirmed non-null and not finishing.
     */
    static class ActivityHandler extends WeakHandler<SinglePicChoseActivity> {
        public ActivityHandler(SinglePicChoseActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SinglePicChoseActivity activity = getOwner();
            if (activity != null && !activity.isFinishing()) {
                activity.loadFolders();
            }
        }
    }

    /**
     * Back finishes the picker, first setting result code 4 with an extra-less Intent when the
     * caller is CutEffectActivity; Menu and key code 122 only call onExit. All three consume the
     * event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sourceFrom != null && sourceFrom.equals(CutEffectActivity.class.getName())) {
                try {
                    Intent intent = new Intent(mContext, EditSingleActivity.class);
                    setResult(4, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            onExit();
            return true;
        } else if (keyCode == 122) {
            onExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only logs exit events; it neither finishes nor closes anything.
     */
    public void onExit() {
        FlurryTracker.logFlurryEventWithParam("_before_exitapp", "exit", "gallary");
        FirebaseTracker.checkFirebaseParam(mContext, "before_exitapp", "gallary");
        FlurryTracker.logFlurryEvent("_exitapp");
    }


    /**
     * Back matches the back-key handling; the camera and picker buttons log usage counters and
     * open their sources; the arrow and the title both open the folder popup.
     */
    @OnClick({R.id.bar_iv_back, R.id.single_chose_iv_take, R.id.single_chose_iv_pic, R.id.bar_iv_down, R.id.bar_tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bar_iv_back:
                if (sourceFrom != null && sourceFrom.equals(CutEffectActivity.class.getName())) {

                    try {
                        Intent intent = new Intent(mContext, EditSingleActivity.class);
                        setResult(4, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                finish();
                break;
            case R.id.single_chose_iv_take:
                // incrementCounter's return value is sent as the event parameter.
                FlurryTracker.logFlurryEventWithParam("GalleryPages_BtnClick",
                        "camera", UiUtils.incrementCounter(mContext, "camera"));

                if (selectIndex == 256) {
                    FlurryTracker.logFlurryEventWithParam("GallerySingle_BtnClick",
                            "camera", UiUtils.incrementCounter(mContext, "camer_single"));
                } else if (selectIndex == 257) {
                    FlurryTracker.logFlurryEventWithParam("GalleryEffect_BtnClick",
                            "camera", UiUtils.incrementCounter(mContext, "camer_effect"));
                } else if (selectIndex == 258) {
                    FlurryTracker.logFlurryEventWithParam("GallerySpiral_BtnClick",
                            "camera", UiUtils.incrementCounter(mContext, "camer_spiral"));
                }
                openCamera();
                break;
            case R.id.single_chose_iv_pic:
                FirebaseTracker.logFirebaseEvent(this, "ImagePickerSysAlbumClicked");
                FlurryTracker.logFlurryEventWithParam("GalleryPages_BtnClick",
                        "gallery", UiUtils.incrementCounter(mContext, "gallery"));

                if (selectIndex == 256) {
                    FlurryTracker.logFlurryEventWithParam("GallerySingle_BtnClick",
                            "gallery", "gellery_single");
                    FlurryTracker.logFlurryEventWithParam("SysAlbumPage",
                            "gallerysingle_btn", UiUtils.incrementCounter(mContext, "gallerysingle_btn"));
                } else if (selectIndex == 257) {
                    FlurryTracker.logFlurryEventWithParam("GalleryEffect_BtnClick",
                            "gallery", "gallery_effect");
                    FlurryTracker.logFlurryEventWithParam("SysAlbumPage",
                            "galleryeffect_btn", UiUtils.incrementCounter(mContext, "galleryeffect_btn"));
                } else if (selectIndex == 258) {
                    FlurryTracker.logFlurryEventWithParam("GallerySpiral_BtnClick",
                            "gallery", "gallery_spiral");
                    FlurryTracker.logFlurryEventWithParam("SysAlbumPage",
                            "galleryspiral_btn", UiUtils.incrementCounter(mContext, "galleryspiral_btn"));
                }
                // Request code 2 is handled in onActivityResult, which takes the returned content
                // URI.
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The popup is shown at the bottom, anchored to the hidden-anchor TextView.
            case R.id.bar_iv_down:
            case R.id.bar_tv_title:
                folderPopup.show(Gravity.BOTTOM, mSingleChosePopAnchor);
                break;
        }
    }

    /**
     * Logs per-mode events, then prepares a fresh empty take_photo_image.jpg in a .tmpb folder on
     * external storage, deleting any earlier one, and asks a camera app to write into it with
     * request code 1. If preparing the file fails, the camera is not opened.
     */
    private void openCamera() {
        if (selectIndex == 256) {
            FlurryTracker.logFlurryEventWithParam("CameraPage",
                    "gallerysingle_btn",
                    UiUtils.incrementCounter(mContext, "gallerysingle_btn"));
        } else if (selectIndex == 257) {
            FlurryTracker.logFlurryEventWithParam("CameraPage",
                    "galleryeffect_btn",
                    UiUtils.incrementCounter(mContext, "galleryeffect_btn"));
        } else if (selectIndex == 258) {
            FlurryTracker.logFlurryEventWithParam("CameraPage",
                    "galleryspiral_btn",
                    UiUtils.incrementCounter(mContext, "galleryspiral_btn"));
        }
        FirebaseTracker.logFirebaseEvent(this, "ImagePickerSysCameraClicked");
        try {
            File fileDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = new File(fileDir, "take_photo_image.jpg");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // From API 24 on, a FileProvider content URI is used with this authority, which must
            // match a provider declared for the app; older versions get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(mContext, "com.belnotra.blurimage", file);
            } else {
                photoUri = Uri.fromFile(file);
            }
            // The result handler passes this absolute path, not photoUri, to onPicChosen.
            currentPath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Lets the camera app write to, and read, the content URI.
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载文件目录及文件
     */
    private void loadFolders() {
        // Without a DCIM directory the default name stays the bare "Camera", which no absolute
        // directory path will equal.
        String camPicDir = "Camera";

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dir != null) {
            camPicDir = dir.toString() + "/" + camPicDir;
        }
        String tmpPath = camPicDir;


        PicCatalogBean tmpBean = null;
        for (String key : folderPics.keySet()) {
            if (folderPics.get(key) != null && folderPics.get(key).size() > 0) {
                PicCatalogBean bean = new PicCatalogBean();
                bean.setName(key);
                bean.setCount(folderPics.get(key).size());
                bean.setPath(folderPics.get(key).get(0).getName());
                folderItems.add(bean);
                // Any folder whose path contains DCIM followed by "/100" also qualifies; with DCIM
                // at /storage/emulated/0/DCIM, the folder /storage/emulated/0/DCIM/100ANDRO
                // matches. Since both checks run inside one loop over a HashMap, the last match in
                // iteration order wins.
                if (dir != null && bean.getName().contains(dir.toString() + "/100")) {
                    tmpBean = bean;
                }
                if (tmpPath.equals(bean.getName())) {
                    tmpBean = bean;
                }
            }
        }
        if (tmpBean != null) {
            if (folderItems.size() > 0) {
                picItems.addAll(getDemoItems());
                picItems.addAll(folderPics.get(tmpBean.getName()));
                adapter.replaceItems(picItems);
            }
            mBarTvTitle.setText(MediaUtils.getFileName(tmpBean.getName()));
        } else if (folderItems.size() > 0) {
            picItems.addAll(getDemoItems());
            picItems.addAll(folderPics.get(folderItems.get(0).getName()));
            adapter.replaceItems(picItems);
            mBarTvTitle.setText(MediaUtils.getFileName(folderItems.get(0).getName()));
        }
        // When no images were found, the grid holds only the demo items, which is an empty list
        // for a TemplateActivity caller.
        if (picItems.size() == 0) {
            picItems.addAll(getDemoItems());
            adapter.replaceItems(picItems);
        }

        folderPopup.setItems(folderItems);
    }

    @BindView(R.id.promptTextView)
    TextView promptTextView;
    @BindView(R.id.single_chose_recycler)
    RecyclerView mSingChoseRecycler;
    /**
     * Output URI handed to the camera app in openCamera.
     */
    private Uri photoUri;
    @BindView(R.id.ll_title_bar_pic)
    LinearLayout ll_title_bar_pic;

    /**
     * Builds a new list on each call: four demo drawables, each with a short label in path (logged
     * by the click listener) and its resource URI in name (passed to the editors). A
     * TemplateActivity caller gets an empty list instead.
     */
    public List<PicMediaBean> getDemoItems() {
        if (sourceFrom != null && sourceFrom.equals(TemplateActivity.class.getName())) {
            return new ArrayList<PicMediaBean>();
        }
        ArrayList<PicMediaBean> picMediaBeans = new ArrayList<>();
        PicMediaBean bean = new PicMediaBean();
        bean.setPath("demo19");
        bean.setName(getResourceUri(R.drawable.demo19));
        bean.setCount(60);

        PicMediaBean bean1 = new PicMediaBean();
        bean1.setPath("demo6");
        bean1.setName(getResourceUri(R.drawable.demo6));
        bean1.setCount(60);

        PicMediaBean bean2 = new PicMediaBean();
        bean2.setPath("demo12");
        bean2.setName(getResourceUri(R.drawable.demo12));
        bean2.setCount(60);

        PicMediaBean bean3 = new PicMediaBean();
        bean3.setPath("demo18");
        bean3.setName(getResourceUri(R.drawable.demo18));
        bean3.setCount(60);


        picMediaBeans.add(bean);
        picMediaBeans.add(bean1);
        picMediaBeans.add(bean2);
        picMediaBeans.add(bean3);
        return picMediaBeans;
    }


    /**
     * Request 1 is the camera and passes the prepared file path; request 2 is the system picker
     * and passes the returned URI as a string. Both run onPicChosen 100 ms later through the
     * handler, and other result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPicChosen(currentPath);
                        }
                    }, 100);


                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    final Uri uri = data.getData();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // For picker results, currentPath becomes a content URI string rather
                            // than a file path.
                            currentPath = uri.toString();
                            onPicChosen(currentPath);
                        }
                    }, 100);
                }
                break;
        }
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
    public void onStop() {
        super.onStop();
        // Ends the analytics session that onCreate started.
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad objects if initAds created them, then empties the image collections.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (folderPics != null) {
            folderPics.clear();
        }
        if (picItems != null) {
            picItems.clear();
        }
        if (folderPics != null) {
            folderPics.clear();
        }
    }


// 2.特效素材下载

    /**
     * 下载zip压缩包
     */
    private void downloadZip(String zipUrl, String filePath) {
        String imgNam = zipUrl.substring(zipUrl.lastIndexOf("/") + 1);
        Logger.i("downloadZip dirName: " + filePath + ",newFilename: " + imgNam);
        DownloadManager.getInstance().download("cache", zipUrl, filePath, imgNam, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(Map<String, Integer> progress) {
                Logger.i("progress：" + progress + "%");
            }

            @Override
            public void onSuccess(File downloadFile) {
                unzip(filePath + imgNam, filePath);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * 解压
     */
    private void unzip(String filePath, String filePathSave) {
        try {
            ZipUtils.unzip(filePath, filePathSave);
        } catch (Exception e) {
            Logger.i("解压失败 Exception e: " + e.toString());
        }
    }


    // 2.网络请求-------------------------------------------网络请求Spiral-------------------------------------------

    SpiralMaterialBean spiralMaterial;
    /**
     * Replaced by each successful effect reply; also stored in preferences under
     * "DRIP_MATERIAL"/"DATA_BEAN".
     */
    EffectMaterialBean effectMaterial;

    /**
     * 请求特效素材
     */
    private void requestSpiralMaterial() {
        JSONObject params = buildSpiralParams();
        try {
            // This encryption is done only to log the result; if it fails, the request below still
            // runs and encrypts again.
            Logger.i("RsaUtils" + RsaUtils.encryptByPublicKey(params.toString(), PUBLIC_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            HttpClient.get(Urls.SPIRAL_URL)
                    .tag(this)
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("data", RsaUtils.encryptByPublicKey(params.toString(), PUBLIC_KEY), new boolean[0])
                    .execute(new JsonCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            spiralMaterial = new SpiralMaterialBean();
                            try {
                                spiralMaterial = JSON.parseObject(response.getBody(), SpiralMaterialBean.class);
                                SharedPrefsUtils.putObject(mContext, "SPIRAL_MATERIAL", "DATA_BEAN", spiralMaterial);
                                // Each data item starts downloads for its first three conf
                                // entries, so two items start six downloads. An item with fewer
                                // than three entries throws, and the catch ends the loop for all
                                // later items.
                                for (int i = 0; i < spiralMaterial.getData().size(); i++) {
                                    SpiralMaterialBean.DataBean dataBean = spiralMaterial.getData().get(i);
                                    for (int j = 0; j < 3; j++) {
                                        String path = "/data/data/" + mContext.getPackageName() + "/Spiral/";
                                        downloadZip(dataBean.getConf().get(j).getMaterial().getData_zip(), path);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.d("Test", "OnlineSticker" + " requestOnlineData onSuccess !" + response.getBody());
                        }

                        @Override
                        public void onCacheSuccess(Response<String> response) {
                            super.onCacheSuccess(response);
                            Logger.d("Test", "OnlineSticker" + " requestOnlineData onCacheSuccess !");
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Logger.i("Test", "OnlineSticker" + " requestOnlineData onError:" + response.getException());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打包参数
     */
    private JSONObject buildSpiralParams() {
        JSONObject params = new JSONObject();
        params.put("statue", "2");
        params.put("package", getPackageName());
        params.put("county_code", "");
        return params;
    }

    //网络请求
    private void requestEffectMaterial() {
        JSONObject params = buildEffectParams();
        try {
            Logger.i("RsaUtils" + RsaUtils.encryptByPublicKey(params.toString(), PUBLIC_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            HttpClient.get(Urls.EFFECT_URL)
                    .tag(this)
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("data", RsaUtils.encryptByPublicKey(params.toString(), PUBLIC_KEY), new boolean[0])
                    .execute(new JsonCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            effectMaterial = new EffectMaterialBean();
                            try {
                                effectMaterial = JSON.parseObject(response.getBody(), EffectMaterialBean.class);
                                SharedPrefsUtils.putObject(mContext, "DRIP_MATERIAL", "DATA_BEAN", effectMaterial);
                                for (int i = 0; i < effectMaterial.getData().size(); i++) {
                                    EffectMaterialBean.DataBean dataBean = effectMaterial.getData().get(i);
                                    // Like the spiral loop, this expects at least three conf
                                    // entries per item, and an exception stops the downloads for
                                    // the remaining items.
                                    for (int j = 0; j < 3; j++) {
                                        String path = "/data/data/" + mContext.getPackageName() + "/Drip/";
                                        downloadZip(dataBean.getConf().get(j).getMaterial().getData_zip(), path);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.d("Test", "OnlineSticker" + " requestOnlineData onSuccess !" + response.getBody());
                        }

                        @Override
                        public void onCacheSuccess(Response<String> response) {
                            super.onCacheSuccess(response);
                            Logger.d("Test", "OnlineSticker" + " requestOnlineData onCacheSuccess !");
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Logger.i("Test", "OnlineSticker" + " requestOnlineData onError:" + response.getException());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打包参数
     */
    private JSONObject buildEffectParams() {
        JSONObject params = new JSONObject();
        params.put("statue", "2");
        params.put("package", getPackageName());
        params.put("county_code", "");
        return params;
    }
}
