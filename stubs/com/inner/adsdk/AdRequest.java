// A stand-in for the inner ad SDK's AdRequest, not the real library: no ad is ever served, so
// what the builder is given is not kept.
package com.inner.adsdk;

public class AdRequest {

    public static class AdRequestBuilder {
        public AdRequestBuilder addSource(String sdk, int placeId) {
            return this;
        }

        public AdRequestBuilder setLayout(String type, int layoutId) {
            return this;
        }

        public AdRequestBuilder setTitleId(String type, int id) {
            return this;
        }

        public AdRequestBuilder setSubTitleId(String type, int id) {
            return this;
        }

        public AdRequestBuilder setIconId(String type, int id) {
            return this;
        }

        public AdRequestBuilder setActionId(String type, int id) {
            return this;
        }

        public AdRequestBuilder setImageId(String type, int id) {
            return this;
        }

        public AdRequestBuilder setAdChoicesId(String type, int id) {
            return this;
        }

        public AdRequestBuilder setMediaId(String type, int id) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
