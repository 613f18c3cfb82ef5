// Stand-in for Play services (com.google.android.gms.common.api.PendingResult): a result that is
// already known; the callback gets it at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        if (callback != null) callback.onResult(result);
    }
}
