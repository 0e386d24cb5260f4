/*
 * Requests one AdMob unified native ad with video set to start muted, stores the ad and outcome
 * flags, and passes the result to an AdLoadCallback. load() returns at once; the listeners later
 * set the fields and notify the callback.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdLoader {
    private String adUnitId;
    private Context context;
    private boolean adLoaded = false;
    private boolean adFailed = false;
    private Object ad;
    private AdLoadCallback callback;

    public NativeAdLoader(Context context, String adUnitId, AdLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    /**
     * Each call builds a fresh AdLoader and request for the same unit id. The flags are set but
     * never cleared, so after a success followed by a failed reload, isAdLoaded() still returns
     * true.
     */
    public void load() {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        Log.d("AdmobNative", "onAdFailedToLoad: admob loaded");
                        // The ad and flag are stored before the callback runs, so the callback can
                        // already read them through getAd and isAdLoaded.
                        setAd(ad);
                        setAdLoaded(true);
                        if (callback != null) {
                            callback.onAdLoaded(ad);
                        }
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("AdmobNative", "onAdFailedToLoad: admob failed" + errorCode);
                setAdFailed(true);
                if (callback != null) {
                    // The numeric error code is passed on as its decimal string.
                    callback.onAdFailed("" + errorCode);
                }
            }

        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    public Object getAd() {
        return ad;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }

    public void setAdFailed(boolean adFailed) {
        this.adFailed = adFailed;
    }
}
