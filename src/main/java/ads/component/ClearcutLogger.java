/*
 * Holds a payload plus event and source codes. On flush it pushes them through the client's
 * service and calls send, but only while the client reports connected. A RemoteException is
 * logged, not rethrown.
 */
package ads.component;

import android.os.RemoteException;

import ads.common.util.AdUtil;

public final class ClearcutLogger {
    public final ClearcutClient logger;
    public int logEvent;
    public int logSource;
    public final byte[] payload;

    public ClearcutLogger(ClearcutClient logger, byte[] payload, LogCallback callback) {
        this.logger = logger;
        this.payload = payload;
    }

    /**
     * Synchronized on this object, so two flushes through the same instance can't interleave their
     * setter calls and send.
     */
    public final synchronized void flush() {
        try {
            if (logger.connected) {
                logger.service.setPayload(payload);
                logger.service.setLogEvent(logEvent);
                logger.service.setLogSource(logSource);
                logger.service.setExperimentIds((int[]) null);
                logger.service.send();
            }
        } catch (RemoteException e) {
            AdUtil.logError("Clearcut log failed", e);
        }
    }
}
