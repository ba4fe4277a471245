// A stand-in for the inner ad SDK's AdManager, not the real library: no ad ever fills,
// so no listener is ever called and no view is ever filled.
package com.inner.adsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.inner.adsdk.listener.AdListener;

public class AdManager {

    private static AdManager instance;

    public static synchronized AdManager get(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** Requests a native ad for a placement: none fills, so the listener is never called. */
    public void loadAd(String key, AdRequest request, AdListener listener) {
    }

    /** Preloads a full-screen ad for a placement: none fills. */
    public void loadAd(String key) {
    }

    /** Whether an ad of the placement is ready: never. */
    public boolean isLoaded(String key) {
        return false;
    }

    /** Shows a loaded native ad in the container: there is none. */
    public void showAd(String key, ViewGroup container) {
    }

    /** Shows a loaded full-screen ad: there is none. */
    public void showAd(String key) {
    }

    public void notifyPlaceVisible(String key) {
    }

    public void notifyPlaceHidden(String key) {
    }
}
