// Stand-in for the Spotlight library's dismissal callback.
package com.wooplr.spotlight.utils;

public interface SpotlightListener {
    void onUserClicked(String usageId);
}
