// Stand-in for Firebase Installations (com.google.firebase.installations.FirebaseInstallations).
// Not the library: no server is asked; an installation id and a token are made once per process and handed
// back as already-completed Tasks (the real play-services-tasks Task type).
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstallations {

    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
    private String token;

    private FirebaseInstallations() {
    }

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        if (token == null || forceRefresh) {
            token = "local-token-" + UUID.randomUUID();
        }
        return Tasks.forResult(new InstallationTokenResult(token));
    }

    public Task<String> getId() {
        return Tasks.forResult(id);
    }
}
