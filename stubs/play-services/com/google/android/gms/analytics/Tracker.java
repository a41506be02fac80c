// Stand-in for Google Play services analytics: a Tracker that accepts screen names and hits and does nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    /**
     * Drops the hit; the real tracker sends it to Google Analytics.
     */
    public void send(Map<String, String> hit) {
    }
}
