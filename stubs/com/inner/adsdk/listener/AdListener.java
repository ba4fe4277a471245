// A stand-in for the inner ad SDK's AdListener, not the real library. The stand-in
// AdManager never fills an ad, so it never calls onAdLoaded.
package com.inner.adsdk.listener;

public interface AdListener {
    void onAdLoaded(String key, String adType, String adId);
}
