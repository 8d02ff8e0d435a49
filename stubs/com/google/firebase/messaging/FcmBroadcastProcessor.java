// Stand-in for Firebase Messaging's FcmBroadcastProcessor (internal, obfuscated): b() is the
// continuation that turns the start of the messaging service into its result code (-1 when the
// start failed).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public final class FcmBroadcastProcessor {
    public static Object b(Task task) {
        return task.isSuccessful() ? task.getResult() : Integer.valueOf(-1);
    }
}
