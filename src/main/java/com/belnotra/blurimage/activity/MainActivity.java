/*
 * Home screen of the app: it shows a looping banner pager and four entry buttons, and routes each
 * tap to the picture chooser, the collage selector or the camera once the required permissions are
 * in place. Each tap sets an action code on the PermissionHelper and checks whether it is already
 * satisfied, then either routes at once or asks for the permissions and routes later from the
 * helper's grant callback. A HandlerThread runs file work off the main thread: copying a bundled
 * raw resource into app storage and loading a temporary bitmap. A main-thread handler re-runs an
 * icon wobble animation every five seconds, and onDestroy stops it, the banner countdown and the
 * thread.
 */
package com.belnotra.blurimage.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belnotra.blurimage.R;
import com.belnotra.blurimage.base.BaseActivity;
import com.belnotra.blurimage.photoedit.EditSingleActivity;
import com.belnotra.blurimage.picchose.activity.SinglePicChoseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.google.firebase.iid.InstanceIdResult;
import unnamed.ConfigManager;
import unnamed.CountdownBuilder;
import unnamed.DurationScroller;
import unnamed.AdConfigManager;
import unnamed.RemoteConfigHelper;
import unnamed.RateHelper;
import unnamed.StickerManager;
import unnamed.ImageUtils;
import unnamed.FirebaseTracker;
import unnamed.FlurryTracker;
import unnamed.UiUtils;
import unnamed.Logger;
import unnamed.PermissionHelper;
import unnamed.DensityUtil2;
import unnamed.StatusBarUtils;

/**
 * app入口页面
 */

public class MainActivity extends BaseActivity {

    //效果页签类型
    public int effectTabType = 0;

    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;

    /**
     * Request code passed to startActivityForResult for the capture intent; onActivityResult
     * matches the result back against it.
     */
    public static int requestCodeAlbum = 0x1000;
    public static int requestCodeCamera = 0x1200;

    HandlerThread handlerThread;
    /**
     * Drives the banner auto-advance; it is created and started in onCreate and cancelled in
     * onDestroy.
     */
    CountdownBuilder bannerCountdown;
    /**
     * Bound to handlerThread's looper, so posted runnables run off the UI thread; it is null after
     * onDestroy.
     */
    Handler backgroundHandler;
    @BindView(R.id.is_new_img)
    ImageView is_new_img;
    @BindView(R.id.backDialog)
    View backDialog;

    /**
     * 权限帮助类
     */
    private PermissionHelper permissionHelper;
    /**
     * Holds whether the helper reports the permissions of the current click as requested; it is
     * refreshed on every click.
     */
    private boolean permissionGranted = false;
    /**
     * Asked for by the single, effect and spiral buttons; cameraPermissions adds CAMERA for the
     * collage button.
     */
    public String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] cameraPermissions =  new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout picks up its
        // attributes.
        setTheme(R.style.BaseAppTheme);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView, because the annotated views are looked up in the
        // layout just inflated.
        ButterKnife.bind(this);

        StatusBarUtils.fitTitleBar(this, ll_title_bar);
        // Paired with FlurryAgent.onEndSession in onStop.
        FlurryAgent.onStartSession(this);

        //启动背景线程
        initBackgroundThread();
        //启动权限帮助类
        initPermissionHelper();

        // Replaces the field's 1080 default with the real device width.
        screenWidth = DensityUtil2.getScreenWidth(this);

        RemoteConfigHelper.init(getApplicationContext());

        FirebaseTracker.trackEvent(MainActivity.this, "EnterApp");
        FirebaseTracker.logEvent(MainActivity.this, "EnterApp");
        FlurryTracker.logEvent("_inapp");
        final AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("EnterApp");

        RateHelper rateHelper = new RateHelper(true);
        rateHelper.show(this);
        RateHelper.countLaunch(this);

        StickerManager.getInstance();

        AdConfigManager.adConfigJson = null;

        // The raw resource copy does file and preference I/O, so it goes to the background thread;
        // this needs initBackgroundThread to have run first.
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                copyPubPem();
            }
        });


        // Four pages are built in this order: the editor page first, then three effect pages;
        // BannerHolder.bind attaches a click target to each by its drawable.
        final LoopViewPager viewPager = (LoopViewPager) findViewById(R.id.viewpager);
        List<BannerItem> data = new ArrayList<>();
        data.add(new BannerItem("editor", R.drawable.main_bg));
        data.add(new BannerItem("effect", R.drawable.banner3));
        data.add(new BannerItem("effect", R.drawable.banner1));
        data.add(new BannerItem("effect", R.drawable.banner11));
        viewPager.setData(data, new LoopViewPager.ViewHolderCreator() {
            @Override
            public LoopViewPager.ViewHolder createView() {
                final ViewGroup contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_home_top_viewpager, null);
                contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return new BannerHolder(contentView);
            }
        });
        // Page changes triggered by showNext animate over 500 ms instead of the pager's default
        // scroll time.
        applyScrollDuration(this, viewPager.pager, 500);

        // Asks for a tick every 5 000 ms over a 36 000 000 ms span (10 h); each tick advances the
        // banner by one page.
        bannerCountdown = CountdownBuilder.create().setDurationMs(10 * 60 * 60 * 1000l).setIntervalMs(5 * 1000l).setTickListener(new CountdownBuilder.TickListener() {
            @Override
            public void onTick(long millis) {
                viewPager.showNext();
            }
        });
        bannerCountdown.start();
        
        String localOrNetwork = ConfigManager.getInstance().getValue("local_or_network");
        Log.d("xlbtest", "onCreate: " + localOrNetwork);

        FirebaseTracker.logEvent(this, "top_ok_container_text_start");

        try {
            // The instance ID token is only logged; any failure, whether from getResult inside the
            // callback or from setting up the call, is caught so it cannot stop the screen from
            // starting.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    try {
                        String token = task.getResult().getToken();
                        Log.d("ABTesting", token);
                    } catch (Exception e) {
                        Logger.logError("ABTesting:" + e);
                    }
                }
            });
        } catch (Exception e) {
        }
    

        // The runnable re-posts itself every 5000 ms after a first run at 100 ms, so the icon
        // wobbles until onDestroy removes every callback from iconHandler.
        final Handler handler = iconHandler;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                startIconAnimation();
                handler.postDelayed(this, 5000);
            }
        };
        handler.postDelayed(runnable, 100);
    }


    /**
     * 启动背景线程
     */
    private void initBackgroundThread(){
        // A single worker thread; the copy from onCreate and the loads from onResume run one after
        // another in the order they were posted.
        handlerThread = new HandlerThread("handlerThread");
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // No message types are acted on; work reaches this thread only as posted
                // runnables.
                switch(msg.what){
                    case 0:

                        break;

                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        FlurryTracker.logEvent("homepage");
        // Runs on each return to this screen, on the worker thread.
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.loadTmpBitmap("src_tmp");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the session opened in onCreate; onStart does not reopen one.
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops the auto-advance and the icon loop before the thread goes away, so no more ticks
        // or animations are scheduled against a destroyed activity.
        bannerCountdown.cancel();
        iconHandler.removeCallbacksAndMessages(null);
        if(handlerThread != null) {
            try {
                // quitSafely lets messages that are already due finish before the looper stops;
                // the handler reference is then dropped so nothing more can be posted.
                handlerThread.quitSafely();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handlerThread = null;
        backgroundHandler = null;
    }

    protected void initPermissionHelper(){
        permissionHelper = new PermissionHelper(this);
    }

    /**
     * Registers the helper's grant callback and records whether the permissions that the caller
     * set were already granted. Routing on grant: 260 opens the collage selector, 259 the camera,
     * any other value goes to the picture chooser as SelIndex.
     */
    private void requestPermissionsAndRoute(int actionType){
        // Callers must first call setPermissionRequest; this reads the helper's state for that
        // request, and the caller then branches on permissionGranted.
        permissionGranted = permissionHelper.hasRequestedPermissions();//权限申请过了

        permissionHelper.setListener(new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionGranted(int actionType) {
                if(actionType == 260){//拼图
                    Intent intent = new Intent(MainActivity.this, TemplateMultiPhotoSelectorActivity.class);
                    startActivity(intent);
                }
                else if(actionType == 259){
                    launchCamera();
                }
                else {
                    launchPicChooser(actionType);
                }
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                                  int[] grantResults) {
        // Forwards the system result so the helper can call the grant listener set in
        // requestPermissionsAndRoute.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 打开照片选择界面
     * @param selIndex
     */
    private void launchPicChooser(int selIndex){
        // effectTabType is read here and then set back to 0, so a tab picked by a banner applies
        // to one launch only; for example, banner3 sets 1, the chooser receives 1, and a later
        // plain effect-button tap sends 0.
        Intent intent = new Intent(mContext, SinglePicChoseActivity.class);
        intent.putExtra("SelIndex", selIndex);
        intent.putExtra("EffectTabType", effectTabType);
        effectTabType = 0;
        startActivity(intent);
    }

    @OnClick(R.id.singleBtn)
    public void onViewClicked() {
        FirebaseTracker.trackEvent(MainActivity.this, "HomeSingleClicked");
        FirebaseTracker.logEvent(MainActivity.this, "HomeSingleClicked");
        FlurryTracker.logEvent("Home_BtnSingleClick");
        FlurryTracker.logEventWithParam("GallerySingle", "homebtnsingle", UiUtils.incrementCounter(mContext, "homebtnsingle"));
        // Flow shared by the entry buttons: set the permissions and action code, refresh
        // permissionGranted and the listener, then open the chooser with SelIndex 256 at once, or
        // request permissions so that the listener opens it after a grant.
        permissionHelper.setPermissionRequest(storagePermissions, 256);
        requestPermissionsAndRoute(256);
        if(permissionGranted){
            launchPicChooser(256);
        }
        else {
            permissionHelper.requestPermissions();
        }
    }

    @OnClick(R.id.editBtn)
    public void onEditBtnClicked() {
        FirebaseTracker.trackEvent(MainActivity.this, "HomeEffectClicked");
        FirebaseTracker.logEvent(MainActivity.this, "HomeEffectClicked");
        FlurryTracker.logEvent("Home_BtnEffectClick");
        FlurryTracker.logEventWithParam("GalleryEffect", "homebtneffect", UiUtils.incrementCounter(mContext, "homebtneffect"));
        // Same flow with action code 257; a pending effectTabType from a banner survives until the
        // chooser actually opens.
        permissionHelper.setPermissionRequest(storagePermissions, 257);
        requestPermissionsAndRoute(257);
        if(permissionGranted){
            launchPicChooser(257);
        }
        else {
            permissionHelper.requestPermissions();
        }
    }

    /**
     * 拼图
     */
    @OnClick(R.id.cameraBtn)
    public void onCameraBtnClicked(){
        FlurryTracker.logEvent("Home_BtnCollageClick");
        // Asks for cameraPermissions with action 260, which the grant listener routes to the
        // collage selector rather than to launchCamera.
        permissionHelper.setPermissionRequest(cameraPermissions, 260);
        requestPermissionsAndRoute(260);
        if(permissionGranted){
            Intent intent = new Intent(MainActivity.this, TemplateMultiPhotoSelectorActivity.class);
            startActivity(intent);
        }
        else {
            permissionHelper.requestPermissions();
        }
    }
    
    @OnClick(R.id.spiralBtn)
    public void onSpiralBtnClicked() {
        FirebaseTracker.trackEvent(MainActivity.this, "HomeSpiralClicked");
        FirebaseTracker.logEvent(MainActivity.this, "HomeSpiralClicked");
        FlurryTracker.logEvent("Home_BtnSpiralClick");
        FlurryTracker.logEventWithParam("GallerySpiral", "homebtnspiral", UiUtils.incrementCounter(mContext, "homebtnspiral"));
        // Same flow with action code 258 (SelIndex 258 in the chooser).
        permissionHelper.setPermissionRequest(storagePermissions, 258);
        requestPermissionsAndRoute(258);
        if(permissionGranted){
            launchPicChooser(258);
        }
        else {
            permissionHelper.requestPermissions();
        }
    }

    /**
     * Overwritten with the real width in onCreate.
     */
    int screenWidth = 1080;
    /**
     * Field initializers run at construction, before onCreate, so defaultWidth is 1080 and does
     * not follow the later screenWidth assignment.
     */
    int defaultWidth = screenWidth;
    int lastValue = 0;
    /**
     * Used only to re-enable back handling 300 ms after a back press.
     */
    Handler backPressHandler = new Handler();
    Handler iconHandler = new Handler();
    boolean backPressEnabled = true;

    /**
     * Each banner listener logs its own events and then reuses a button handler, so the permission
     * flow is the same as for the buttons.
     */
    View.OnClickListener bannerSquareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracker.trackEvent(MainActivity.this, "HomeBannerSquareClicked");
            FirebaseTracker.logEvent(MainActivity.this, "HomeBannerSquareClicked");
            FlurryTracker.logEvent("Home_BannerSingleClick");
            FlurryTracker.logEventWithParam("GallerySingle", "homebanner", UiUtils.incrementCounter(mContext, "homebanner"));
            onViewClicked();
        }
    };

    View.OnClickListener bannerEffect2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracker.trackEvent(MainActivity.this, "HomeBannerEffectClicked");
            FirebaseTracker.logEvent(MainActivity.this, "HomeBannerEffectClicked");
            FlurryTracker.logEvent("Home_BannerEffectClick");
            // Both effect banners and this one add to the "homebanner1" counter, so the count does
            // not tell the three effect banners apart.
            FlurryTracker.logEventWithParam("GalleryEffect", "homebanner", UiUtils.incrementCounter(mContext, "homebanner1"));
            // Read by launchPicChooser and passed as EffectTabType; bannerEffect1Listener uses 1
            // and bannerEffect3Listener uses 3.
            effectTabType = 2;
            onEditBtnClicked();
        }
    };

    View.OnClickListener bannerEffect1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracker.trackEvent(MainActivity.this, "HomeBannerEffectClicked");
            FirebaseTracker.logEvent(MainActivity.this, "HomeBannerEffectClicked");
            FlurryTracker.logEvent("Home_BannerEffectClick");
            FlurryTracker.logEventWithParam("GalleryEffect", "homebanner", UiUtils.incrementCounter(mContext, "homebanner1"));
            effectTabType = 1;
            onEditBtnClicked();
        }
    };

    View.OnClickListener bannerEffect3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracker.trackEvent(MainActivity.this, "HomeBannerEffectClicked");
            FirebaseTracker.logEvent(MainActivity.this, "HomeBannerEffectClicked");
            FlurryTracker.logEvent("Home_BannerEffectClick");
            FlurryTracker.logEventWithParam("GalleryEffect", "homebanner", UiUtils.incrementCounter(mContext, "homebanner1"));
            effectTabType = 3;
            onEditBtnClicked();
        }
    };

    View.OnClickListener bannerSpiralListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracker.trackEvent(MainActivity.this, "HomeBannerSpiralClicked");
            FirebaseTracker.logEvent(MainActivity.this, "HomeBannerSpiralClicked");
            FlurryTracker.logEvent("Home_BannerSpiralClick");
            FlurryTracker.logEventWithParam("GallerySpiral", "homebanner", UiUtils.incrementCounter(mContext, "homebanner2"));
            onSpiralBtnClicked();
        }
    };

    /**
     * One banner page: the drawable shown and a label.
     */
    class BannerItem {
        public String title;
        public int imageRes;

        public BannerItem(String title, int imageRes) {
            this.title = title;
            this.imageRes = imageRes;
        }
    }

    class BannerHolder extends LoopViewPager.ViewHolder<View, BannerItem> {
        ViewGroup rootView;

        public BannerHolder(ViewGroup itemView) {
            super(itemView);
            rootView = itemView;
        }

        @Override
        public void bind(LoopViewPager.ViewHolder<View, BannerItem> root, BannerItem data) {
            // The click target is chosen by drawable: main_bg leads to the single flow, banner3 to
            // effect tab 1, banner1 to tab 2, banner11 to tab 3; any other drawable gets no
            // listener.
            if (data != null) {
                ImageView imageView = (ImageView) rootView.findViewById(R.id.img_main);
                imageView.setImageResource(data.imageRes);

                if (data.imageRes == R.drawable.main_bg) {
                    imageView.setOnClickListener(bannerSquareListener);
                } else if (data.imageRes == R.drawable.banner1) {
                    imageView.setOnClickListener(bannerEffect2Listener);
                } else if (data.imageRes == R.drawable.banner3) {
                    imageView.setOnClickListener(bannerEffect1Listener);
                } else if (data.imageRes == R.drawable.banner11) {
                    imageView.setOnClickListener(bannerEffect3Listener);
                }
            }
        }
    }

    /**
     * Swaps ViewPager's private mScroller for a DurationScroller through reflection so that page
     * changes take the given duration; if the field cannot be found or set, the error is printed
     * and the default scroller stays.
     */
    private void applyScrollDuration(Context context, ViewPager viewPager, int duration) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(context, new AccelerateInterpolator());
            scroller.setScrollDuration(duration);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Presses within 300 ms of the last handled one are ignored, so a quick double press
        // cannot open and close the dialog at once.
        if(!backPressEnabled){
            return;
        }

        backPressEnabled = false;
        backPressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressEnabled = true;
            }
        }, 300);

        // Back only toggles the exit dialog; the activity is finished from the dialog's OK button.
        if(backDialog.getVisibility() == View.VISIBLE){
            backDialog.setVisibility(View.GONE);
        }
        else {
            backDialog.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tipDialogOkBtn)
    public void onBackDialogOkBtnClicked(){
        // Exit events are logged before finish.
        onExitApp();
        MainActivity.this.finish();
        System.gc();
    }

    @OnClick(R.id.tipDialogCancelBtn)
    public void onBackDialogCancelBtnClicked(){
        backDialog.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Both keys log the exit events, and every key is still passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
           onExitApp();
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            onExitApp();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onExitApp(){
        FlurryTracker.logEventWithParam("_before_exitapp", "exit", "home");
        FirebaseTracker.logEventWithValue(mContext, "before_exitapp", "home");
        FlurryTracker.logEvent("_exitapp");
    }


    String cameraImagePath = null;

    /**
     * Prepares an empty file at a fixed external path, records its path, and starts the system
     * camera writing into it; onActivityResult then hands that path to the editor.
     */
    private void launchCamera(){
        Uri uri = null;

        FlurryTracker.logEventWithParam("CameraPage", "home_btn", UiUtils.incrementCounter(getApplicationContext(), "home_btn"));
        try {
            // A fixed directory, created when missing; any older take_photo_image.jpg in it is
            // deleted first, so each capture starts from an empty file.
            File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
            if(!photoFile.exists()){
                photoFile.mkdirs();
            }
            photoFile = new File(photoFile, "take_photo_image.jpg");
            if(photoFile.exists()){
                photoFile.delete();
            }
            photoFile.createNewFile();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                uri = FileProvider.getUriForFile(mContext, "com.belnotra.blurimage", photoFile);
            }
            else {
                uri = Uri.fromFile(photoFile);
            }
            cameraImagePath = photoFile.getAbsolutePath();
        } catch (Exception e) {
            // If the file cannot be made, the camera is not started.
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(cameraImagePath)) {
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The grant flags let the camera app write to (and read) the content URI.
            intentCamera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intentCamera, requestCodeCamera);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeCamera) {
            // A cancelled capture or a missing path opens nothing; on RESULT_OK the absolute file
            // path, not the URI, goes to the editor as "loca_image_uri".
            if(resultCode == RESULT_OK && !TextUtils.isEmpty(cameraImagePath)){
                FlurryTracker.logEventWithParam("GallerySingle", "homebtncamera", UiUtils.incrementCounter(mContext, "homebtncamera"));
                Intent intent = new Intent(mContext, EditSingleActivity.class);
                intent.putExtra("loca_image_uri", cameraImagePath);
                startActivity(intent);
            }
        }
    }


    /**
     * 认证文件拷贝
     */
    private void copyPubPem(){
        // Copies the raw resource pubpem to pubpem.data in internal files, skipping the copy when
        // the file exists and the version stored in SplashCfg equals the app's versionCode.
        InputStream is = getResources().openRawResource(R.raw.pubpem);
        FileOutputStream fos = null;

        //写入到文件中，如果文件已经存在，再判断版本号是否更改
        try {
            String path = getFilesDir().getAbsolutePath() + "/pubpem.data";
            File file = new File(path);
            // Trace with versionCode 5: first run, no file, so it is copied and no version is
            // stored; next run, the file exists and the cached 0 differs from 5, so 5 is stored
            // and the file is rewritten; after that 5 equals 5 and it returns early.
            if(file.exists()){
                SharedPreferences cacheSp = getSharedPreferences("SplashCfg", MODE_PRIVATE);
                int cacheVersion = cacheSp.getInt("Version", 0);
                int appVersion = getAppVersionCode(this);
                if(appVersion == cacheVersion){
                    return;
                }
                else{
                    SharedPreferences.Editor cacheEditor = cacheSp.edit();
                    cacheEditor.putInt("Version", appVersion);
                    cacheEditor.commit();
                }
            }

            file.createNewFile();
            fos = new FileOutputStream(file);

            // The resource is read in 10-byte chunks into memory and then written in one call.
            int READ_SIZE = 10;
            byte[] keyBytes = new byte[READ_SIZE];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int bytesRead = -1;
            while (( bytesRead = is.read(keyBytes)) != -1) {
                baos.write(keyBytes, 0, bytesRead);
            }
            fos.write(baos.toByteArray());
            baos.close();
            is.close();

            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e("Test",e.toString());
        } finally {
            // Closes both streams even after a failure; closing them again after the normal path
            // is harmless.
            try { is.close(); } catch (Exception ignored) { }
            if (fos != null) {
                try { fos.close(); } catch (Exception ignored) { }
            }
        }
    }

    /**
     * Returns the installed package's versionCode, or 0 if the package info cannot be found.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }



    public void startIconAnimation(){
        // The keyframes swing the icon 0 → 30 → 0 → −30 degrees over 1000 ms; one reverse repeat
        // plays it back, so each run takes 2000 ms, well inside the 5000 ms re-post interval.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 30, 0, -30);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(1);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                is_new_img.setRotation(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });
        valueAnimator.start();
    }
}
