// Stand-in for the AWS Mobile auth-core thread helper (com.amazonaws.mobile.auth.core.internal.util.ThreadUtils).
// Not the library: runs the Runnable now when on the main thread, else posts it to the main thread.
package com.amazonaws.mobile.auth.core.internal.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
