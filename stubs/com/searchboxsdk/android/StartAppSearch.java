// Stand-in for the StartApp search-box SDK, which no registry serves: it shows no search box and only logs each call.
package com.searchboxsdk.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class StartAppSearch {

    private static final String TAG = "StartAppSearch";

    public static void init(Context context, String developerId, String appId) {
        Log.i(TAG, "init " + appId);
    }

    public static void showSearchBox(Activity activity) {
        Log.i(TAG, "showSearchBox");
    }
}
