// Stand-in for the MoPub SDK's ViewBinder: which views of a native-ad layout show which asset.
package com.mopub.nativeads;

public class ViewBinder {
    final int layoutId;
    int mainImageId, iconImageId, titleId, textId, callToActionId, privacyInformationIconImageId;

    private ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final ViewBinder binder;

        public Builder(int layoutId) { binder = new ViewBinder(layoutId); }
        public Builder mainImageId(int id) { binder.mainImageId = id; return this; }
        public Builder iconImageId(int id) { binder.iconImageId = id; return this; }
        public Builder titleId(int id) { binder.titleId = id; return this; }
        public Builder textId(int id) { binder.textId = id; return this; }
        public Builder callToActionId(int id) { binder.callToActionId = id; return this; }
        public Builder privacyInformationIconImageId(int id) { binder.privacyInformationIconImageId = id; return this; }
        /**
         * This returns the builder's own binder, so later setter calls still change it; MoPub's
         * build makes a new one.
         */
        public ViewBinder build() { return binder; }
    }
}
