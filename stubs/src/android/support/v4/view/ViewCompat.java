// STAND-IN for the old support library's android.support.v4.view.ViewCompat, with the one member that
// viewpropertyobjectanimator (built before AndroidX) calls; AndroidX's ViewCompat does the work.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isAttachedToWindow(View view) {
        return androidx.core.view.ViewCompat.isAttachedToWindow(view);
    }
}
