/* Stand-in for Crashlytics (a crash reporting service, not served here): a kit for Fabric.with. */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {

    public static class Builder {
        /**
         * The core kit is ignored here, unlike in the library.
         */
        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
