// Stand-in for Google Analytics, which no registry reached here serves: its trackers only log hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new instance on every call here, unlike the real getInstance, which returns one shared
        // instance.
        return new GoogleAnalytics(context);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Named after its config resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker(context.getResources().getResourceEntryName(configResId));
    }
}
