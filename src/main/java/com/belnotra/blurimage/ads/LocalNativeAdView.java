/*
 * Inflates the native-ad card layout into this frame. setNativeAd then copies the ad's headline,
 * body and call-to-action text into that card.
 */
package com.belnotra.blurimage.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.belnotra.blurimage.R;

/**
 * Shows an Admob native ad on the share card layout: its headline, body and call to action.
 */
public class LocalNativeAdView extends FrameLayout {
    private UnifiedNativeAd nativeAd;

    public LocalNativeAdView(Context context) {
        super(context);
        inflate(context, R.layout.view_share_common_native, this);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
        ((TextView) findViewById(R.id.card_name)).setText(ad.getHeadline());
        ((TextView) findViewById(R.id.card_des)).setText(ad.getBody());
        TextView button = (TextView) findViewById(R.id.card_btn);
        // The button is made visible here, once its text has been set.
        button.setText(ad.getCallToAction());
        button.setVisibility(View.VISIBLE);
    }
}
