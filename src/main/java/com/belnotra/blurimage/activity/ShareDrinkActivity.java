/*
 * Shows an image the user has just saved, lets them open a full-size preview and send it to
 * another app, and fills the page with a native ad and a banner ad. onCreate reads the image path
 * and size from the launching intent, loads both previews, builds a content Uri for sharing, then
 * starts the native ad in loadNativeForConfig and the banner in loadBannerAd. The native ad tries
 * one network first, chosen by configured priority. Each loader's failure callback falls back to
 * the other network only when the failed one came first, so at most two native requests are made.
 * Clicks reach onViewClicked through the view binding, and every share button goes through
 * shareToApp.
 */
package com.belnotra.blurimage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.belnotra.blurimage.R;
import com.belnotra.blurimage.ads.LocalNativeAdView;
import com.belnotra.blurimage.base.BaseActivity;

import java.util.EnumSet;

import unnamed.AdConfig;
import unnamed.AdConfigManager;
import unnamed.AnalyticsEvents;
import unnamed.BannerAdLoader;
import unnamed.BarStyleHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.core.content.ContextCompat;
import unnamed.DensityUtil2;
import com.bumptech.glide.request.target.SimpleTarget;
import unnamed.FirebaseTracker;
import unnamed.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.NativeAdPresenter;
import unnamed.RateHelper;
import unnamed.StatusBarUtils;
import com.bumptech.glide.request.transition.Transition;
import unnamed.FlurryTracker;
import unnamed.Urls;
import unnamed.UiUtils;

/**
 * Share page for a saved image. Views marked with BindView are filled by ButterKnife.bind in
 * onCreate, so none of them may be touched before that call.
 */
public class ShareDrinkActivity extends BaseActivity {
    @BindView(R.id.bar_iv_back)
    ImageView mBarIvBack;
    @BindView(R.id.bar_tv_title)
    TextView mBarTvTitle;
    @BindView(R.id.bar_iv_right)
    ImageView mBarIvRight;
    @BindView(R.id.bar_ll_root)
    LinearLayout mBarLlRoot;
    @BindView(R.id.share_iv_small)
    ImageView mShareIvSmall;
    @BindView(R.id.share_iv_big)
    ImageView mShareIvBig;
    @BindView(R.id.share_ll_big)
    LinearLayout mShareLlBig;
    @BindView(R.id.share_tv_instagram)
    TextView mShareTvInstagram;
    @BindView(R.id.share_tv_facebook)
    TextView mShareTvFacebook;
    @BindView(R.id.share_tv_twitter)
    TextView mShareTvTeitter;
    @BindView(R.id.share_tv_more)
    TextView mShareTvMore;
    /**
     * File path from the image_save_path extra. When it is empty, no preview is loaded and
     * shareImageUri stays null.
     */
    private String imagePath;
    /**
     * Pixel size from the intent, used only to size the big preview. It defaults to 0 when the
     * extra is absent.
     */
    private int imageWidth;
    private int imageHeight;
    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    /**
     * Content Uri built from imagePath. Every share button passes it to shareToApp, which does
     * nothing while it is null.
     */
    private Uri shareImageUri;
    /**
     * Created in onCreate and used to post the delayed scroll after a native ad appears.
     */
    private Handler handler;
    ScrollView scrollView;
    BannerAdLoader bannerAd;
    FrameLayout nativeAdContainer;
    /**
     * Finished in onDestroy when it is non-null.
     */
    Activity parentActivity;
    //////////////MoPub//////////
    MoPubNative mopubNative;
    NativeAd nativeAd;
    ViewBinder viewBinder;
    private TextView cardName;
    private ImageView cardIcon;
    private TextView cardDes;
    private ImageView cardImage;
    private TextView cardBtn;
    private RelativeLayout bigAdLayout;
    private View cardLabel;
    /**
     * Config picked for the ShareNative slot. It is read again by both failure callbacks to find
     * the other network's id, so it must stay set while a request is pending.
     */
    AdConfig shareNativeConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);//bind view
        // Before API 23 the title bar is given an opaque black background.
        if(Build.VERSION.SDK_INT < 23){
            ll_title_bar.setBackgroundColor(0xFF000000);
        }
        StatusBarUtils.setStatusBarPadding(this,ll_title_bar);
        // The bar style code picks a vendor-specific or the generic API 23 light status bar call.
        // Any other code leaves the status bar unchanged.
        switch (BarStyleHelper.getBarStyle()) {
            case 1:  //小米
                StatusBarUtils.setMiuiStatusBarDarkMode(this, true);
                break;
            case 2://魅族
                StatusBarUtils.setMeizuStatusBarDarkMode(this, true);
                break;
            case 3://6.0以上版本android
                StatusBarUtils.setStatusBarLightMode(this, true);
                break;
            default://其他
                break;
        }
        // This session is closed in onStop.
        FlurryAgent.onStartSession(this);
        FlurryAgent.onPageView();
        FlurryTracker.logFlurryEvent("SharePage");
        Logger.verbose("Inter Share Activity!");
        handler = new Handler();
        mBarTvTitle.setText(mContext.getString(R.string.save_f_c));
        mBarIvRight.setImageDrawable(mContext.getResources().getDrawable(R.drawable.back_home));
        mBarIvRight.setVisibility(View.VISIBLE);
        // The three extras come from the activity that launched this page. The width and height
        // default to 0 when missing.
        imagePath = getIntent().getStringExtra("image_save_path");
        imageWidth = getIntent().getIntExtra("image_save_width", 0);
        imageHeight = getIntent().getIntExtra("image_save_height", 0);
        String from = getIntent().getStringExtra("from");
        // The event carries the caller's from tag together with a counter that UiUtils increments
        // on every open.
        FlurryTracker.logFlurryEventWithParam("OpenTheSharePage", from, UiUtils.incrementCounter(getApplicationContext(), "OpenTheSharePage"));
        if ("ShareCollage".equals(from))
            FlurryTracker.logFlurryEvent("ShareCollage");
        if (!TextUtils.isEmpty(imagePath)) {
            // The small preview is a 140dp square converted to pixels. For example, at density 3.0
            // that is 420 by 420.
            int width = DensityUtil2.dpToPx(mContext, 140);
            int height = width;
            ImageLoader.loadSizedImage(imagePath, mShareIvSmall, width, height);
            ImageLoader.loadSizedImage(imagePath, mShareIvBig, imageWidth, imageHeight);
            shareImageUri = MediaUtils.getImageUri(mContext, imagePath);
        }
        // Kept so both ad callbacks can scroll the page once an ad becomes visible.
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        //////adcontainer init/////
        nativeAdContainer = findViewById(R.id.ly_native);
        // applyStatusBarMode is a no-op in this class, so this call changes nothing.
        applyStatusBarMode(false);
        // The native container must already be found at this point, because loadNativeForConfig
        // hides it straight away.
        loadNativeForConfig();
        loadBannerAd();
        FirebaseTracker.logFirebaseEventVersioned(this, "EnterSharePage");

        /////rate ad ////
        new RateHelper(false).promptRate(this);
    }

    @Override
    protected void applyStatusBarMode(boolean isWhite) {
    }

    @Override
    public void onDestroy() {
        // Each resource is released only if it was created. bannerAd and mopubNative are null when
        // their loader never ran or threw before assignment.
        super.onDestroy();
        if(bannerAd!=null){
            bannerAd.destroy();
        }
        if(mopubNative!=null){
            mopubNative.destroy();
        }
        if(nativeAdContainer!=null){
            nativeAdContainer.removeAllViews();
        }
        if(parentActivity!=null){
            parentActivity.finish();
        }
    }

    /**
     * Hides the container until an ad loads, then requests a native ad from the network with the
     * lower priority value. Ties go to the admob path. If the preferred network's id is empty, the
     * other network's id is tried, and when both are empty nothing loads. A null config returns
     * early, leaving the container hidden.
     */
    private void loadNativeForConfig() {
        nativeAdContainer.setVisibility(View.GONE);
        shareNativeConfig = AdConfigManager.pickAdConfig(this, AdConfigManager.AdSlot.ShareNative);
        if(shareNativeConfig == null){
            return;
        }
        if(AdConfigManager.admobPriority <= AdConfigManager.mopubPriority){
            if(!TextUtils.isEmpty(shareNativeConfig.admobId)){
                loadAdmobNative(shareNativeConfig.admobId);
            }else {
                if(!TextUtils.isEmpty(shareNativeConfig.mopubId)){
                    loadMopubNative(shareNativeConfig.mopubId);
                }else if(!TextUtils.isEmpty(shareNativeConfig.admobId)){
                    loadAdmobNative(shareNativeConfig.admobId);
                }
            }
        }else{
            if(!TextUtils.isEmpty(shareNativeConfig.mopubId)){
                loadMopubNative(shareNativeConfig.mopubId);
            }else {
                if(!TextUtils.isEmpty(shareNativeConfig.admobId)){
                    loadAdmobNative(shareNativeConfig.admobId);
                }else if(!TextUtils.isEmpty(shareNativeConfig.mopubId)){
                    loadMopubNative(shareNativeConfig.mopubId);
                }
            }
        }
    }


    /**
     * Replaces the container content with a fresh LocalNativeAdView and lets NativeAdPresenter
     * fill it. The container is shown only in onNativeAdRefreshed, so a failed load leaves it
     * hidden.
     */
    protected void loadAdmobNative(String admobId) {
        if(TextUtils.isEmpty(admobId)){
            return;
        }
        Logger.info("init admob native! id:"+admobId);
        nativeAdContainer.removeAllViews();
        LocalNativeAdView nativeAdView = new LocalNativeAdView(this);
        nativeAdContainer.addView(nativeAdView);
        NativeAdPresenter nativeAdPresenter = new NativeAdPresenter(this,admobId,nativeAdView);
        nativeAdPresenter.setEnabled(false);
        nativeAdPresenter.setListener(new NativeAdPresenter.NativeAdListener() {
            @Override
            public void onNativeAdReady() {
            }

            @Override
            public void onNativeAdFailed() {
                Logger.info("admob native onAdLoadFiled!");
                // Falls back to the other network only when admob was the first choice. The
                // matching check in onNativeFail is the inverse, which stops the two loaders from
                // calling each other in a loop.
                if(shareNativeConfig != null){
                    if(AdConfigManager.admobPriority <= AdConfigManager.mopubPriority){
                        loadMopubNative(shareNativeConfig.mopubId);
                    }
                }
            }

            @Override
            public void onNativeAdRefreshed() {
                Logger.info("admob native onAdLoaded!");
                nativeAdContainer.setVisibility(View.VISIBLE);
                // The scroll is posted 50 ms later, so it runs after the container has been made
                // visible. It then scrolls the page to y = 300 so the ad comes into view.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0,300);
                    }
                },50);
            }
        });
        nativeAdPresenter.loadAd();
    }

    @OnClick({R.id.bar_iv_back, R.id.bar_iv_right, R.id.share_iv_small, R.id.share_ll_big, R.id.share_tv_instagram, R.id.share_tv_facebook,
            R.id.share_tv_twitter, R.id.share_tv_more})
    public void onViewClicked(View view) {
        // The small preview opens the full-size overlay, and tapping the overlay closes it. The
        // home button starts MainActivity without finishing this page.
        switch (view.getId()) {
            case R.id.bar_iv_back:
                AnalyticsEvents.logEvent(this,"SharePageBackClicked");
                finish();
                break;
            case R.id.bar_iv_right:
                AnalyticsEvents.logEvent(this,"SharePageHomeClicked");
                try{
                    startActivity(new Intent(mContext, MainActivity.class));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.share_iv_small:
                mShareLlBig.setVisibility(View.VISIBLE);
                break;
            case R.id.share_ll_big:
                mShareLlBig.setVisibility(View.GONE);
                break;
            case R.id.share_tv_instagram:
                shareToApp(Urls.INSTAGRAM, "shareInstagram",mContext.getString(R.string.app_name), shareImageUri);
                break;
            case R.id.share_tv_facebook:
                shareToApp(Urls.FACEBOOK, "shareFacebook",mContext.getString(R.string.app_name), shareImageUri);
                break;
            case R.id.share_tv_twitter:
                shareToApp(Urls.TWITTER, "shareTwitter",mContext.getString(R.string.app_name), shareImageUri);
                break;
            case R.id.share_tv_more:
                // A null package leaves the share intent unrestricted, so the system picks any app
                // that accepts images.
                shareToApp(null, "shareMore",mContext.getString(R.string.app_name), shareImageUri);
                break;
        }
    }

    /**
     * Returns false for a null or empty name. Otherwise getPackageInfo throws
     * NameNotFoundException for a missing package, which leaves packageInfo null.
     */
    private boolean isAppInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Shows a toast when a named target app is missing. When the Uri is null it does nothing at
     * all. Otherwise it sends an ACTION_SEND with the image stream, eventPre as the title and
     * content as the text. Start failures, for example when no app resolves the intent, are caught
     * and only printed.
     */
    public void shareToApp(String packageStr, String eventPre, String content, Uri shareUri) {
        if (packageStr != null && !isAppInstalled(packageStr)) {
            Toast.makeText(mContext, mContext.getString(R.string.app_no_installed), Toast.LENGTH_SHORT).show();
        } else if (shareUri != null) {
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            intent.putExtra(Intent.EXTRA_TITLE, eventPre);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setPackage(packageStr);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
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
        // Closes the analytics session started in onCreate.
        FlurryAgent.onEndSession(this);
    }

    /**
     * BannerAdLoader gets both the plain frame and the MoPubView and decides which one to fill for
     * the ShareBanner slot.
     */
    private void loadBannerAd(){
        FrameLayout nativeAdd = (FrameLayout) findViewById(R.id.adbanner_container);
        MoPubView mopubView = (MoPubView) findViewById(R.id.mopubView);
        bannerAd = new BannerAdLoader(this, AdConfigManager.AdSlot.ShareBanner,nativeAdd,mopubView);
        bannerAd.loadBanner();
    }

    /**
     * Inflates the ad card, adds it to the container at full width and records the card's child
     * views in fields. It then requests a static native ad. The onNativeLoad callback fills those
     * child views and shows the container. An empty id or an inflation failure returns before any
     * request.
     */
    private void loadMopubNative(String nativeId) {
        if(TextUtils.isEmpty(nativeId)){
            return;
        }
        nativeAdContainer.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View nativeView ;
        try {
            nativeView = layoutInflater.inflate(R.layout.view_share_common_native,null,false);
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        bigAdLayout = (RelativeLayout)nativeView.findViewById(R.id.big_ad);
        cardName = (TextView)nativeView.findViewById(R.id.card_name);
        cardIcon = (ImageView) nativeView.findViewById(R.id.card_icon);
        cardDes = (TextView)nativeView.findViewById(R.id.card_des);
        cardImage = (ImageView) nativeView.findViewById(R.id.card_image);
        cardBtn = (TextView) nativeView.findViewById(R.id.card_btn);
        // The label is located but never filled here.
        cardLabel = (ImageView) nativeView.findViewById(R.id.card_label);
        nativeView.findViewById(R.id.native_ad_privacy_information_icon_image).setVisibility(View.VISIBLE);
        nativeAdContainer.addView(nativeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
        //Construct a ViewBinder
        viewBinder = new ViewBinder.Builder(R.layout.view_share_common_native)
                .mainImageId(R.id.card_image)
                .iconImageId(R.id.card_icon)
                .titleId(R.id.card_name)
                .textId(R.id.card_des)
                .callToActionId(R.id.card_btn)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .build();
        MoPubNative.MoPubNativeNetworkListener listener= new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd mopubNative) {
                nativeAd = mopubNative;
                Logger.info("Mopub Native Loaded!");
                nativeAdContainer.setVisibility(View.VISIBLE);
                // Only static ads fill the card. Any other ad type still shows the container and
                // triggers the scroll, but leaves the card's fields empty.
                if(mopubNative.getBaseNativeAd() instanceof StaticNativeAd) {
                    StaticNativeAd staticNativeAd = (StaticNativeAd) mopubNative.getBaseNativeAd();
                    cardName.setText(staticNativeAd.getTitle());
                    cardDes.setText(staticNativeAd.getText());
                    cardBtn.setText(staticNativeAd.getCallToAction());
                    cardBtn.setVisibility(View.VISIBLE);
                    cardImage.setVisibility(View.VISIBLE);
                    try {
                        if(mContext != null){
                            final SimpleTarget<Drawable> iconImage = new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    cardIcon.setImageDrawable(resource);
                                    Logger.debug("iconView:suc");
                                }
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    super.onLoadCleared(placeholder);
                                }
                            };
                            // Icon and main image are fetched separately with full disk caching.
                            // Each target sets its drawable when it arrives. Any exception from
                            // these requests is swallowed, so the text fields and prepare still
                            // take effect.
                            Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).load(staticNativeAd.getIconImageUrl()).into(iconImage);
                            Logger.debug("icon:"+staticNativeAd.getIconImageUrl());

                            final SimpleTarget<Drawable> bigImg = new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    cardImage.setImageDrawable(resource);
                                    Logger.debug("bigImgView:suc");
                                }
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    super.onLoadCleared(placeholder);
                                }
                            };

                            Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).load(staticNativeAd.getMainImageUrl()).into(bigImg);
                            Logger.debug("image:"+staticNativeAd.getMainImageUrl());


                        }
                    }catch (Exception ex){

                    }

                    // Hands the filled layout to the ad object through prepare.
                    mopubNative.prepare(bigAdLayout);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0,300);
                    }
                },50);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Logger.info("mopub onNative errorCode:"+errorCode.toString());
                if(shareNativeConfig != null){
                    // Falls back to admob only when MoPub was the preferred network.
                    if(AdConfigManager.admobPriority > AdConfigManager.mopubPriority){
                        loadAdmobNative(shareNativeConfig.admobId);
                    }
                }
            }
        };
        try {
            mopubNative = new MoPubNative(mContext, nativeId, listener);
            MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(
                    viewBinder);
            mopubNative.registerAdRenderer(renderer);
            // Location may be null, either when no permission is held or when no last fix exists.
            Location location = getBestLocation(mContext);//request ad according to location
            // Asks for title, text, call-to-action, main image, icon and star rating. The card
            // shows every one of these except the rating.
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet
                    .of(RequestParameters.NativeAdAsset.TITLE,
                            RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.MAIN_IMAGE,
                            RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.STAR_RATING);
            RequestParameters requestParameters= new RequestParameters.Builder().location(location).desiredAssets(desiredAssets).build();
            mopubNative.makeRequest(requestParameters);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless fine or coarse location is granted. With fine permission it tries the
     * last GPS fix first. Otherwise, or when that is null, it uses the last network fix, which may
     * itself be null. Both permissions are checked against mContext, while the LocationManager
     * comes from the context argument.
     */
    public Location getBestLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        int fineLocationPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED && coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location gpslocation = fineLocationPermission == PackageManager.PERMISSION_GRANTED ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        if (gpslocation == null) {
            gpslocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return gpslocation;
    }
}
