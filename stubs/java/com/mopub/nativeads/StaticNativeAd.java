// Stand-in for the MoPub SDK's StaticNativeAd: the text and image addresses of a static native ad.
package com.mopub.nativeads;

public abstract class StaticNativeAd extends BaseNativeAd {
    private String title;
    private String text;
    private String callToAction;
    private String iconImageUrl;
    private String mainImageUrl;

    public String getTitle() { return title; }
    public String getText() { return text; }
    public String getCallToAction() { return callToAction; }
    public String getIconImageUrl() { return iconImageUrl; }
    public String getMainImageUrl() { return mainImageUrl; }
}
