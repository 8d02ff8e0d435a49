// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (its obfuscated continuations): after
// a fetch or a stored config, the value itself is dropped and only the completion is passed on.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

public final class FirebaseRemoteConfig {
    public static Task<Void> e(ConfigContainer container) {
        return Tasks.forResult(null);
    }

    public static Task<Void> a(ConfigFetchHandler.FetchResponse response) {
        return Tasks.forResult(null);
    }

    public static Task<Void> c(ConfigFetchHandler.FetchResponse response) {
        return a(response);
    }
}
