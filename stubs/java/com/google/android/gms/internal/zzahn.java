// Stand-in for Google Play services' obfuscated helper com.google.android.gms.internal.zzahn (not
// served here), of which the app calls only runOnUiThread: runs the Runnable on the main thread.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public class zzahn {

    /** Runs r at once when called on the main thread, else posts it to the main looper. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        new Handler(Looper.getMainLooper()).post(r);
    }
}
