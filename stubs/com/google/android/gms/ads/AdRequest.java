// Stand-in for the Google Mobile Ads AdRequest; never serves an ad.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code every load reports: no ad server, so no fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * Unlike the library, the id is dropped.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
