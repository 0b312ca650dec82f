/*
 * Stand-in for Fabric, which sets up Crashlytics (a crash reporting service, not served here). It
 * only logs that crash reporting was set up; nothing is reported anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static Fabric with(Context context, Crashlytics... kits) {
        Log.i("Fabric", "crash reporting set up (stand-in)");
        return new Fabric();
    }
}
