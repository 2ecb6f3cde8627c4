// Stand-in for the Spotlight library's config; the plain overlay ignores it.
package com.wooplr.spotlight;

public class SpotlightConfig {
    public void setLineStroke(int lineStroke) {
    }
}
