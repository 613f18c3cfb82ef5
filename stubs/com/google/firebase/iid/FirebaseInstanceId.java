// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): this install's id
// and push token, made once per process; a test or run may set the token the host would hand out.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String id = UUID.randomUUID().toString();
    /**
     * Setting this never calls onNewToken, unlike the library when it rotates the token.
     */
    public volatile String token = "fcm-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(new InstanceIdResult(id, token), null);
    }
}
