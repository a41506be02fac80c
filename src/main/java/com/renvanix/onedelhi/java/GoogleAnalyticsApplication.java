package com.renvanix.onedelhi.java;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: holds the one analytics Tracker that every screen reports to.
 */
public class GoogleAnalyticsApplication extends Application {
    private static final String TRACKING_ID = "YOUR_GA_TRACKING_ID";
    private Tracker mTracker;

    /**
     * Synchronized so two first calls at once still build a single Tracker; later calls reuse it.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
