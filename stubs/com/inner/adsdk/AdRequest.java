// A stand-in for the inner ad SDK's AdRequest, not the real library: it only keeps what
// the builder is given.
package com.inner.adsdk;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    final Map<String, Integer> sources = new HashMap<>();
    final Map<String, Integer> ids = new HashMap<>();

    public static class AdRequestBuilder {
        private final AdRequest request = new AdRequest();

        public AdRequestBuilder addSource(String sdk, int placeId) {
            request.sources.put(sdk, placeId);
            return this;
        }

        public AdRequestBuilder setLayout(String type, int layoutId) {
            return put(type + ":layout", layoutId);
        }

        public AdRequestBuilder setTitleId(String type, int id) {
            return put(type + ":title", id);
        }

        public AdRequestBuilder setSubTitleId(String type, int id) {
            return put(type + ":subtitle", id);
        }

        public AdRequestBuilder setIconId(String type, int id) {
            return put(type + ":icon", id);
        }

        public AdRequestBuilder setActionId(String type, int id) {
            return put(type + ":action", id);
        }

        public AdRequestBuilder setImageId(String type, int id) {
            return put(type + ":image", id);
        }

        public AdRequestBuilder setAdChoicesId(String type, int id) {
            return put(type + ":adchoices", id);
        }

        public AdRequestBuilder setMediaId(String type, int id) {
            return put(type + ":media", id);
        }

        private AdRequestBuilder put(String key, int id) {
            request.ids.put(key, id);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
