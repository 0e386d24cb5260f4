// Stand-in for the MoPub SDK's native-ad RequestParameters.
package com.mopub.nativeads;

import android.location.Location;

import java.util.EnumSet;

public class RequestParameters {
    public enum NativeAdAsset {
        TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT, STAR_RATING
    }

    private Location location;
    private EnumSet<NativeAdAsset> desiredAssets;

    public static class Builder {
        private final RequestParameters parameters = new RequestParameters();

        public Builder location(Location location) { parameters.location = location; return this; }
        public Builder desiredAssets(EnumSet<NativeAdAsset> assets) { parameters.desiredAssets = assets; return this; }
        /**
         * This returns the builder's own object, so later setter calls still change it; MoPub's
         * build makes a new object.
         */
        public RequestParameters build() { return parameters; }
    }
}
