/* Stand-in for Crashlytics' core kit (a crash reporting service, not served here). */
package com.crashlytics.android.core;

public class CrashlyticsCore {

    public static class Builder {
        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
