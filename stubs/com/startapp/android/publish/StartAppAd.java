// Stand-in for the StartApp ad SDK, which no registry serves: it shows no ad and only logs each call.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    private static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
    }

    public static void init(Context context, String developerId, String appId) {
        Log.i(TAG, "init " + appId);
    }

    public void loadAd() {
        Log.i(TAG, "loadAd");
    }

    public void showAd() {
        Log.i(TAG, "showAd");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
    }
}
