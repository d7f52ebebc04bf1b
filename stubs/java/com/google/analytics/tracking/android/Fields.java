// Stand-in for Google Analytics v3 (not served): the hit parameter names the app uses.
package com.google.analytics.tracking.android;

public final class Fields {
    public static final String SCREEN_NAME = "&cd";

    private Fields() {
    }
}
