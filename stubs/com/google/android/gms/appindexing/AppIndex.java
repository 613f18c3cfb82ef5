// Stand-in for Play services App Indexing (com.google.android.gms.appindexing.AppIndex): the API
// key for GoogleApiClient and an AppIndexApi that succeeds while the client is connected (there is
// no index to send to here).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> start(GoogleApiClient client, Action action) {
            return result(client);
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient client, Action action) {
            return result(client);
        }

        private PendingResult<Status> result(GoogleApiClient client) {
            return new PendingResult<>(client != null && client.isConnected()
                    ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED);
        }
    };

    private AppIndex() {
    }
}
