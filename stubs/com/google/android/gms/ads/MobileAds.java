// Stand-in for the Google Mobile Ads MobileAds entry point; never serves an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing; the library's call initializes the Mobile Ads SDK.
     */
    public static void initialize(Context context, String appId) {
    }
}
