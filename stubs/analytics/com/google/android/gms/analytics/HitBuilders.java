// Stand-in for Google Analytics' HitBuilders: a builder holds the hit's fields, which build() gives.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder extends HashMap<String, String> {
        public Map<String, String> build() {
            // The real builders key fields as &t, &ec and &ea; this stub uses plain names and the
            // builder's class name as the type.
            put("type", getClass().getSimpleName());
            return this;
        }
    }

    public static class EventBuilder extends AppViewBuilder {
        public EventBuilder setCategory(String category) {
            put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            put("action", action);
            return this;
        }
    }
}
