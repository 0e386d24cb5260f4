/*
 * Loads and shows full-screen interstitial ads from up to three networks behind one FrameLayout
 * overlay attached to the activity window. The constructor builds one adapter per configured
 * network id and sorts them by priority. loadNextAd walks that order and loads the first adapter
 * that has not failed, and each adapter's failure callback calls it again so the next network gets
 * its turn. showAd picks the first ready adapter, can flash the overlay for 800 ms, then shows the
 * ad. All adapters share the outer weak activity reference, placement name and dismiss listener,
 * and destroy drops the reference and releases every adapter.
 */
package com.belnotra.blurimage.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.belnotra.blurimage.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AdConfig;
import unnamed.AdConfigManager;
import unnamed.FirebaseTracker;
import unnamed.Logger;

public class AdInterstitialUtils extends FrameLayout {

    DismissListener dismissListener;
    private List<AdAdapter> adapters = new ArrayList<AdAdapter>();
    /**
     * Replaced by the slot name in the constructor. Each analytics event is logged once plain and
     * once with this appended, for example Admob_show and Admob_show_ followed by the slot name.
     */
    private String placement = "Ad";
    private int index = -1;
    private AdConfig adData;
    /**
     * Weak, so the overlay does not keep the activity alive. Every adapter checks it before
     * loading or logging to Firebase, and destroy clears it so later loads return early.
     */
    private WeakReference<Activity> activityRef;
    AppEventsLogger eventLogger;

    public interface ShowListener {
        /**
         * true means an ad was chosen and its show was or is about to be called; false means no
         * adapter was ready.
         */
        void onResult(boolean shown);
    }

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Per-network state read by loadNextAd. loading is true from load until a loaded or failure
     * callback, and failed is set by the failure callback so that network is skipped until every
     * adapter has failed.
     */
    abstract class AdAdapter {
        public boolean failed = false;
        public boolean loading = false;
        private AdAdapter() {}
        public abstract void load();
        public abstract boolean show();
        public abstract boolean isReady();
        public abstract int getPriority();
        public abstract void destroy();
        /**
         * Gate used by showAd on a ready adapter. true means the overlay is shown for 800 ms
         * before the ad, false means the ad is shown at once.
         */
        public boolean shouldShow() {
            return true;
        }
    }

    class AdmobAdapter extends AdAdapter {
        com.google.android.gms.ads.InterstitialAd interstitial;
        private AdmobAdapter() {}
        @Override
        public void destroy() {
            interstitial = null;
        }
        public int getPriority() {
            return AdConfigManager.admobPriority;
        }
        @Override
        public void load() {
            // An existing instance is kept rather than replaced, so a load while one is pending or
            // ready does nothing. Closing or failing the ad nulls it, which lets the next load
            // build a new one.
            if (interstitial != null || activityRef == null || activityRef.get() == null) {
                return;
            }
            failed = false;
            loading = true;
            Logger.log("Test", "start load Admob Interstitial ! ");

            interstitial = new com.google.android.gms.ads.InterstitialAd(activityRef.get());
            // Requires adData with an admob id; the constructor only creates this adapter when
            // that id is non-empty.
            interstitial.setAdUnitId(adData.admobId);

            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .build();
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Logger.debug("Test", "AdmobInterstitial onAdClosed: ");
                    // Dropping the instance after the ad closes makes isReady false and allows
                    // load to create a fresh ad. The dismiss listener is told afterwards.
                    interstitial = null;
                    if (dismissListener != null) {
                        dismissListener.onDismissed();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // With the instance gone and failed now true, the loadNextAd call below skips
                    // this network and starts the next one in priority order.
                    interstitial = null;
                    Logger.debug("Test", "AdmobInterstitial onAdFailedToLoad: " + i);
                    failed = true;
                    loading = false;
                    if (activityRef != null && activityRef.get() != null) {
                        FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Admob_fail");
                        FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Admob_fail_" + placement);
                    }
                    logEvent("Admob_fail");
                    logEvent("Admob_fail_" + placement);
                    loadNextAd(false);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Logger.debug("Test", "AdmobInterstitial onAdLeftApplication: ");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Logger.debug("Test", "AdmobInterstitial onAdOpened: ");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (activityRef != null && activityRef.get() != null) {
                        FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Admob_loaded");
                        FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Admob_loaded_" + placement);
                    }
                    logEvent("Admob_loaded");
                    logEvent("Admob_loaded_" + placement);
                    loading = false;
                    failed = false;
                    Logger.debug("Test", "AdmobInterstitial onAdLoaded: ");
                }
            });
            if (activityRef != null && activityRef.get() != null) {
                FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Admob_request");
                FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Admob_request_" + placement);
            }
            logEvent("Admob_request");
            logEvent("Admob_request_" + placement);
            interstitial.loadAd(adRequest);
        }

        @Override
        public boolean show() {
            if (interstitial != null) {
                if (activityRef != null && activityRef.get() != null) {
                    FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Admob_show");
                    FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Admob_show_" + placement);
                }
                logEvent("Admob_show");
                logEvent("Admob_show_" + placement);
                interstitial.show();
            }
            // Returns false whether or not an ad was displayed. showAd does not read this value
            // and relies on isReady instead.
            return false;
        }
        public boolean isReady() {
            if (interstitial != null) {
                return interstitial.isLoaded();
            }
            return false;
        }
    }

    class FacebookAdapter extends AdAdapter {
        com.facebook.ads.InterstitialAd interstitial;
        private FacebookAdapter() {}
        @Override
        public void destroy() {
            if (interstitial != null) {
                interstitial.destroy();
                interstitial = null;
            }
        }
        public int getPriority() {
            return AdConfigManager.facebookPriority;
        }
        @Override
        public void load() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            failed = false;
            loading = true;
            Logger.log("Test", "start load facebook Interstitial ! ");

            logEvent("Fb_request");
            logEvent("Fb_request_" + placement);
            if (activityRef != null && activityRef.get() != null) {
                FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Fb_request");
                FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Fb_request_" + placement);
            }

            interstitial = new com.facebook.ads.InterstitialAd(activityRef.get(), adData.facebookId);
            interstitial.setAdListener(new InterstitialAdExtendedListener(){
                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.debug("Test", "FbInterstitialAd onAdLoaded!");
                    loading = false;
                    failed = false;
                    if (activityRef != null && activityRef.get() != null) {
                        FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Fb_loaded");
                        FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Fb_loaded_" + placement);
                    }
                    logEvent("Fb_loaded");
                    logEvent("Fb_loaded_" + placement);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Logger.debug("Test", "FbInterstitialAd onAdClicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Logger.debug("Test", "FbInterstitialAd onLoggingImpression!");
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Logger.debug("Test", "FbInterstitialAd onInterstitialDisplayed!");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Logger.debug("Test", "FbInterstitialAd onInterstitialDismissed!");
                    interstitial = null;
                    if (dismissListener != null) {
                        dismissListener.onDismissed();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Logger.debug("Test", "FbInterstitialAd onError:" + adError.getErrorMessage());

                    if (activityRef != null && activityRef.get() != null) {
                        FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Fb_error");
                        FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Fb_error_" + placement);
                    }
                    logEvent("Fb_request");
                    logEvent("Fb_request_" + placement);

                    failed = true;
                    loading = false;
                    loadNextAd(false);
                }

                @Override
                public void onRewardedAdCompleted() {

                }

                @Override
                public void onRewardedAdServerFailed() {

                }

                @Override
                public void onRewardedAdServerSucceeded() {

                }

                @Override
                public void onInterstitialActivityDestroyed() {
                    Logger.debug("Test", "FbInterstitialAd onInterstitialActivityDestroyed!");
                }
            });
            interstitial.loadAd();
        }
        @Override
        public boolean show() {
            if (interstitial != null) {
                if (activityRef != null && activityRef.get() != null) {
                    FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Fb_show");
                    FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Fb_show_" + placement);
                }
                logEvent("Fb_show");
                logEvent("Fb_show_" + placement);
                interstitial.show();
            }
            return false;
        }
        public boolean isReady() {
            if (interstitial != null) {
                return interstitial.isAdLoaded();
            }
            return false;
        }

        public boolean shouldShow() {
            // The gate comes from rollChance(100, loadTimeoutMs) rather than the base class's
            // constant true. A false result makes showAd skip the overlay step for the Facebook
            // ad.
            return AdConfigManager.rollChance(100, (int) AdConfigManager.loadTimeoutMs);
        }
    }

    class MopubAdapter extends AdAdapter {
        MoPubInterstitial interstitial;

        private MopubAdapter() {}

        @Override
        public void destroy() {
            if (interstitial != null) {
                interstitial.destroy();
                interstitial = null;
            }
        }

        @Override
        public int getPriority() {
            // A fixed 0 instead of a configured value. Because sorting is ascending, MoPub goes
            // ahead of every network whose configured priority is above 0.
            return 0;
        }

        @Override
        public void load() {
            if (interstitial != null || activityRef == null || activityRef.get() == null) {
                return;
            }
            failed = false;
            loading = true;
            Logger.log("Test", "start load Mopub Interstitial ! ");
            interstitial = new MoPubInterstitial(activityRef.get(), adData.mopubId);
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                    Logger.debug("Test", "Mopub onInterstitialLoaded");
                    if (activityRef != null && activityRef.get() != null) {
                    FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Mopub_loaded");
                    FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Mopub_loaded_" + placement);
                }
                    logEvent("Mopub_loaded");
                    logEvent("Mopub_loaded_" + placement);
                    loading = false;
                    failed = false;
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                    Logger.debug("Test", "Mopub onInterstitialFailed:" + moPubErrorCode.toString());
                    loading = false;

                    if (activityRef != null && activityRef.get() != null) {
                        FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Mopub_fail");
                        FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Mopub_fail_" + placement);
                    }
                    logEvent("Mopub_fail");
                    logEvent("Mopub_fail_" + placement);

                    // The failed instance is destroyed and dropped, so the next load passes the
                    // null check and creates a fresh MoPubInterstitial.
                    if (interstitial != null) {
                        interstitial.destroy();
                        interstitial = null;
                    }

                    failed = true;
                    loadNextAd(false);
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                    Logger.debug("Test", "Mopub onInterstitialShown");
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                    Logger.debug("Test", "Mopub onInterstitialClicked");
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                    Logger.debug("Test", "Mopub onInterstitialDismissed!");
                    if (interstitial != null) {
                        interstitial.destroy();
                    }
                    interstitial = null;
                    if (dismissListener != null) {
                        dismissListener.onDismissed();
                    }
                }
            });
            if (activityRef != null && activityRef.get() != null) {
                FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Mopub_request");
                FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Mopub_request_" + placement);
            }
            logEvent("Mopub_request");
            logEvent("Mopub_request_" + placement);

            interstitial.load();
        }

        @Override
        public boolean show() {
            if (interstitial != null) {
                if (activityRef != null && activityRef.get() != null) {
                    FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Mopub_show");
                    FirebaseTracker.logFirebaseEventStub(activityRef.get(), "Mopub_show_" + placement);
                }
                logEvent("Mopub_show");
                logEvent("Mopub_show_" + placement);
                interstitial.show();
            }
            return false;
        }

        @Override
        public boolean isReady() {
            if (interstitial != null) {
                return interstitial.isReady();
            }
            return false;
        }
    }


    public AdInterstitialUtils(Context context, AdConfigManager.AdSlot slot) {
        super(context);
        // With a null config no adapter is added. showAd then always reports false, and loadAd
        // only leads to one delayed pass that finds nothing.
        adData = AdConfigManager.pickAdConfig(context, slot);
        activityRef = new WeakReference<Activity>((Activity) context);
        eventLogger = AppEventsLogger.newLogger(context);
        placement = AdConfigManager.getSlotName(slot);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated dialog layout is the overlay shown briefly before an ad. It starts hidden
        // and is added to the window's decor view so it is drawn above the activity content when
        // made visible.
        layoutInflater.inflate(R.layout.view_admobinterstital_dialog, this, true);
        setVisibility(GONE);

        if (context instanceof Activity) {
            View rootView = ((Activity) context).getWindow().getDecorView();
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).addView(this);
            }
        }
        adapters.clear();
        if (adData != null) {
            if (!TextUtils.isEmpty(adData.admobId)) {
                adapters.add(new AdmobAdapter());
            }
            if (!TextUtils.isEmpty(adData.facebookId)) {
                // The Facebook adapter is added only when rollChance(100, lastLoadTime) succeeds,
                // so it can be left out of this instance even when an id is configured.
                if (AdConfigManager.rollChance(100, (int)AdConfigManager.lastLoadTime)) {
                    adapters.add(new FacebookAdapter());
                } else {
                    Logger.log("Not Show FaceBook Id!");
                }
            }
            if (!TextUtils.isEmpty(adData.mopubId)) {
                adapters.add(new MopubAdapter());
            }
            // Sorts ascending by getPriority, so the smallest value is tried first by both
            // loadNextAd and showAd. With Admob at 1, Facebook at 2 and MoPub at 0, the order is
            // MoPub, Admob, Facebook.
            Collections.sort(adapters, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    AdAdapter adapter = (AdAdapter) o;
                    AdAdapter adapter1 = (AdAdapter) t1;
                    return compareAdapters(adapter, adapter1);
                }

                public int compareAdapters(AdAdapter a1, AdAdapter a2) {
                    return a1.getPriority() - a2.getPriority();
                }

            });
            // Builds one debug line made of the slot name followed by the network names in their
            // sorted order.
            if (Logger.enabled) {
                String prio = "" + slot.toString();
                for (AdAdapter adapter: adapters) {
                    if (adapter instanceof AdmobAdapter) {
                        prio += " Admob ";
                    } else if (adapter instanceof FacebookAdapter) {
                        prio += " Facebook";
                    } else {
                        prio += " Mopub";
                    }
                }
                Logger.log(prio);
            }
        } else {
            Logger.log("Interstitial adDataItem is null! " + slot.toString());
        }
    }

    private void logEvent(String event) {
        if (eventLogger != null) {
            eventLogger.logEvent(event);
        }
    }

    /**
     * Starts the chain at the highest-priority network. Later networks are loaded only through
     * failure callbacks calling loadNextAd.
     */
    public void loadAd() {
        Logger.log("Interstitial loadAd!");
        loadNextAd(false);
    }

    public void showAd(final ShowListener listener) {
        // Only the first ready adapter in priority order is used. Once it is found the loop
        // breaks, and ready adapters further down are not considered.
        boolean toShow = false;

        if (adapters != null) {
            for (final AdAdapter adapter: adapters) {
                if (adapter.isReady()) {
                    if (adapter.shouldShow()) {
                        // The overlay becomes visible and takes focus. After 800 ms the ad is
                        // shown on the UI thread, and hideAd is posted first so the overlay goes
                        // away 350 ms after that.
                        setVisibility(View.VISIBLE);
                        setFocusableInTouchMode(true);
                        requestFocusFromTouch();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If the activity is gone when the 800 ms pass, neither the
                                // listener nor show runs, so the caller gets no result at all for
                                // this call.
                                if (activityRef != null && activityRef.get() != null) {
                                    activityRef.get().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideAd();
                                            if (listener != null) {
                                                listener.onResult(true);
                                            }
                                            adapter.show();
                                        }
                                    });
                                }
                            }
                        }, 800);
                        toShow = true;
                        break;
                    } else {
                        if (listener != null) {
                            listener.onResult(true);
                        }
                        adapter.show();
                        toShow = true;
                        break;
                    }
                }
            }
        }

        // Reached with toShow false when no adapter is ready, including when the list is empty. In
        // that case the listener hears false synchronously.
        if (!toShow && listener != null) {
            listener.onResult(false);
        }
    }

    private void hideAd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 350);
    }

    public void destroy() {
        if (activityRef != null) {
            // After this, every adapter's load returns early and the callbacks skip Firebase
            // logging, since they all check activityRef first.
            activityRef.clear();
        }
        activityRef = null;
        if (adapters != null) {
            for (AdAdapter adapter: adapters) {
                adapter.destroy();
            }
            adapters.clear();
        }
    }

    // Starts loading the first adapter that is not loading, not ready and not failed;
    // when all have failed, their flags are reset and a retry is scheduled after 30 seconds.
    private void loadNextAd(boolean force) {
        if (adapters == null) {
            return;
        }
        // exist becomes true as soon as one adapter is loading, ready or freshly started, so
        // failed adapters are skipped over. Example with order Admob, Facebook: Admob fails, its
        // callback marks it failed and calls here, and Facebook starts. If Facebook fails too, no
        // adapter qualifies, so both flags are reset and loadNextAd(true) runs 30 s later and
        // starts Admob again.
        boolean exist = false;
        for (AdAdapter adapter: adapters) {
            if (adapter.loading) {
                exist = true;
                break;
            }
            if (adapter.isReady()) {
                exist = true;
                break;
            }
            if (!adapter.failed) {
                adapter.load();
                exist = true;
                break;
            }
        }
        if (!exist) {
            for (AdAdapter adapter: adapters) {
                adapter.failed = false;
            }
            // force only stops this pass from scheduling another. A forced pass finds nothing only
            // when the list is empty. Otherwise each later failure callback calls with false and
            // can start a new 30 s wait.
            if (!force) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextAd(true);
                    }
                }, 30000);
            }
        }
    }
}
