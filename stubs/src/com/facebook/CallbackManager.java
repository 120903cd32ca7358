// Stand-in for the Facebook SDK's callback manager (com.facebook.CallbackManager).
// Not the library: the app hands it its onActivityResult calls; a login result (sent by the stand-in
// LoginManager) goes to the login callback registered on it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
