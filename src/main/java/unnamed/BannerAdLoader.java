/*
 * Shows one banner for a slot using AdMob or MoPub, trying the network with the smaller priority
 * number first and the other as a fallback. The constructor draws the slot's config once through
 * AdConfigManager.pickAdConfig, and loadBanner does nothing if that draw returned null. The
 * fallback flag passed between the two load methods stops a fallback attempt from calling back
 * into the first network. AdMob banners are created here and added to the container, while the
 * MoPub view comes from the caller and is only configured and loaded.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class BannerAdLoader {
    private Context context;
    private ViewGroup container;
    private MoPubView mopubView;
    private AdView adView;
    private AdConfig config;

    /**
     * The config is chosen once here, so the rate roll holds for this loader's whole life; a null
     * mopubView means MoPub attempts return at once.
     */
    public BannerAdLoader(Context context, AdConfigManager.AdSlot slot, ViewGroup adContainer, MoPubView mopubView) {
        this.container = adContainer;
        this.mopubView = mopubView;
        this.config = AdConfigManager.pickAdConfig(context, slot);
        this.context = context;
    }

    /**
     * Ties go to AdMob: with equal priorities loadAdmobBanner runs first.
     */
    public void loadBanner() {
        if (config != null) {
            if (AdConfigManager.admobPriority <= AdConfigManager.mopubPriority) {
                loadAdmobBanner(config.admobId, false);
            } else {
                loadMopubBanner(config.mopubId, false);
            }
        }
    }

    private void loadAdmobBanner(String adUnitId, boolean fallback) {
        // A missing id or container counts as a failure. When AdMob is the primary network the
        // MoPub fallback is tried; when this call is itself the fallback, nothing else happens.
        if (TextUtils.isEmpty(adUnitId) || container == null) {
            if (!fallback && AdConfigManager.admobPriority <= AdConfigManager.mopubPriority) {
                loadMopubBanner(config.mopubId, true);
            }
            return;
        }

        Logger.log("Test", "start load Admob Banner ! ");
        // There is only one AdMob view per loader. A repeat call while a request is pending or a
        // banner is shown returns here, and onAdFailedToLoad clears the field so a later call can
        // retry.
        if (adView != null) return;
        adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.log("Test", "Admob Banner onAdClosed: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Logger.log("Test", "Admob Banner onAdFailedToLoad: " + i + "  id:" + config.admobId);
                // Falls back only when AdMob was the primary network, so a failed AdMob fallback
                // after MoPub ends the chain.
                adView = null;
                if (AdConfigManager.admobPriority <= AdConfigManager.mopubPriority) {
                    loadMopubBanner(config.mopubId, true);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.log("Test", "Admob Banner onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.log("Test", "Admob Banner onAdOpened: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.log("Test", "Admob Banner onAdLoaded: ");
                // Replaces whatever the container held with the centered banner and makes the
                // container visible.
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        });

        adView.loadAd(adRequest);
    }

    private void loadMopubBanner(String adUnitId, boolean fallback) {
        // Matches the AdMob check: an empty id or a null MoPub view moves on to AdMob only when
        // MoPub is primary and this call is not already a fallback.
        if (TextUtils.isEmpty(adUnitId) || mopubView == null) {
            if (!fallback && AdConfigManager.admobPriority > AdConfigManager.mopubPriority) {
                loadAdmobBanner(config.admobId, true);
            }
            return;
        }

        Logger.log("Test", "start load Mopub Banner ! ");
        mopubView.setAdUnitId(adUnitId);
        mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                Logger.log("Test", "Mopub banner onBannerLoaded: ");
                // The container is shown only when the MoPub view is its direct child, because the
                // caller decides where that view sits.
                if (container != null && container.indexOfChild(mopubView) >= 0) {
                    container.setVisibility(View.VISIBLE);
                }
                mopubView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Logger.log("Test", "Mopub banner onBannerFailed: " + errorCode.toString());
                // Uses the same one-way fallback as the AdMob listener: only a failure of a
                // primary MoPub tries AdMob.
                if (AdConfigManager.admobPriority > AdConfigManager.mopubPriority) {
                    loadAdmobBanner(config.admobId, true);
                }
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                Logger.log("Test", "Mopub banner onBannerClicked ");
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                Logger.log("Test", "Mopub banner onBannerExpanded ");
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                Logger.log("Test", "Mopub banner onBannerCollapsed ");
            }
        });
        mopubView.loadAd();
    }

    /**
     * Destroys the caller-supplied MoPub view and clears the context reference.
     */
    public void destroy() {
        if (mopubView != null) {
            mopubView.destroy();
        }
        context = null;
    }
}
