// Stand-in for the Google Analytics SDK: a hit is a map of its fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("type", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {

        private final Map<String, String> m_Hit = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            m_Hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            m_Hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            m_Hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            m_Hit.put("value", Long.toString(value));
            return this;
        }

        /**
         * Keys here are plain field names, not the SDK's own parameter keys.
         */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>(m_Hit);
            hit.put("type", "event");
            return hit;
        }
    }
}
