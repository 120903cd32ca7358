// Stand-in for Facebook's app events logger (com.facebook.appevents.AppEventsLogger).
// Not the library: there is no Facebook app-events service here, so activateApp does nothing.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
