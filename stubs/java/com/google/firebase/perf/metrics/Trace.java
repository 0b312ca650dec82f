/* Stand-in for a Firebase Performance trace (not served here): logs its name and duration. */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {
    private final String name;
    private final long start = SystemClock.elapsedRealtime();

    public Trace(String name) {
        this.name = name;
    }

    public void stop() {
        Log.i("FirebasePerformance", name + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
    }
}
