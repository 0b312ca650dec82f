/* Stand-in for Firebase Performance (not served here): traces are only timed and logged. */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    public static Trace startTrace(String name) {
        return new Trace(name);
    }
}
