/*
 * Loads a native ad through NativeAdLoader, acting as its callback, and shows the first loaded ad
 * in a LocalNativeAdView. Every loaded ad first triggers onNativeAdRefreshed; only the first is
 * then rendered and announced with onNativeAdReady. A failed load triggers onNativeAdFailed.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.belnotra.blurimage.ads.LocalNativeAdView;

public class NativeAdPresenter implements AdLoadCallback {
    private Context context;
    private String adUnitId = "amid";
    private LocalNativeAdView nativeAdView;
    private boolean adShown = false;
    private NativeAdListener listener;
    private boolean renderOnLoad = true;
    private boolean enabled = false;
    private NativeAdLoader loader;
    private Object loadedAd;

    public NativeAdPresenter(Context context, String id, LocalNativeAdView view) {
        this.context = context;
        this.adUnitId = id;
        this.nativeAdView = view;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Starts a new request on each call, replacing the previous loader reference.
     */
    public void loadAd() {
        loader = new NativeAdLoader(context, adUnitId, this);
        loader.load();
    }

    /**
     * Runs at most once per presenter: after the first render adShown stays true, so later ads
     * only update loadedAd. The cast holds because NativeAdLoader delivers a UnifiedNativeAd.
     */
    private void renderLoadedAd() {
        if (adShown) {
            return;
        }

        if (loadedAd != null) {
            nativeAdView.setNativeAd((UnifiedNativeAd) loadedAd);
            adShown = true;

            if (listener != null) {
                listener.onNativeAdReady();
            }
        }
    }

    @Override
    public void onAdLoaded(Object ad) {
        if (listener != null) {
            listener.onNativeAdRefreshed();
        }
        loadedAd = ad;
        renderLoadedAd();
    }

    @Override
    public void onAdFailed(String msg) {
        if (listener != null) {
            listener.onNativeAdFailed();
        }
    }

    public interface NativeAdListener {
        void onNativeAdReady();

        void onNativeAdRefreshed();

        void onNativeAdFailed();
    }
}
