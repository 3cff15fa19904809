// Stand-in for the MoPub Facebook adapter's com.mopub.nativeads.FacebookAdRenderer and its
// FacebookViewBinder (records the layout and view ids; the renderer keeps its binder only).
package com.mopub.nativeads;

public class FacebookAdRenderer implements MoPubAdRenderer {
    private final FacebookViewBinder viewBinder;

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public static class FacebookViewBinder {
        final int layoutId;
        final int titleId;
        final int textId;
        final int callToActionId;
        final int adChoicesRelativeLayoutId;
        final int mediaViewId;
        final int adIconViewId;

        private FacebookViewBinder(Builder builder) {
            layoutId = builder.layoutId;
            titleId = builder.titleId;
            textId = builder.textId;
            callToActionId = builder.callToActionId;
            adChoicesRelativeLayoutId = builder.adChoicesRelativeLayoutId;
            mediaViewId = builder.mediaViewId;
            adIconViewId = builder.adIconViewId;
        }

        public static class Builder {
            private final int layoutId;
            private int titleId;
            private int textId;
            private int callToActionId;
            private int adChoicesRelativeLayoutId;
            private int mediaViewId;
            private int adIconViewId;

            public Builder(int layoutId) {
                this.layoutId = layoutId;
            }

            public final Builder titleId(int id) {
                titleId = id;
                return this;
            }

            public final Builder textId(int id) {
                textId = id;
                return this;
            }

            public final Builder callToActionId(int id) {
                callToActionId = id;
                return this;
            }

            public final Builder adChoicesRelativeLayoutId(int id) {
                adChoicesRelativeLayoutId = id;
                return this;
            }

            public final Builder mediaViewId(int id) {
                mediaViewId = id;
                return this;
            }

            public final Builder adIconViewId(int id) {
                adIconViewId = id;
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder(this);
            }
        }
    }
}
