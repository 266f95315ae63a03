/*
 * Collects string extras for an analytics event into a Bundle through chained put calls, and
 * prints them as a brace-wrapped, comma-separated key=value list.
 */
package com.bralerix.analytics;

import android.os.Bundle;

/**
 * Home of EventBuilder, the extras that go with an analytics event.
 */
public class AnalyticsLogger {

    public static class EventBuilder {
        private final Bundle bundle = new Bundle();

        public EventBuilder put(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public Bundle getBundle() {
            return bundle;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("{");
            for (String key : bundle.keySet()) {
                // The length is 1 only while the opening brace alone is there, so no separator
                // goes before the first pair; an empty bundle prints as "{}".
                if (builder.length() > 1) {
                    builder.append(", ");
                }
                builder.append(key).append('=').append(bundle.get(key));
            }
            return builder.append('}').toString();
        }
    }
}
