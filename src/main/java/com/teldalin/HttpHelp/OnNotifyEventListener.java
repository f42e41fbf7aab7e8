package com.teldalin.HttpHelp;

import java.util.Map;

/**
 * Receives the server's reply to one request. Both methods are called on the request's own worker
 * thread: onNotify first, then onNotify2 with the lists of a list request.
 */
@SuppressWarnings("rawtypes")
public interface OnNotifyEventListener {
    void onNotify(boolean isSuccess, int requestCode, Object data, String tag1, String tag2, Map params, int retryCount);

    /**
     * Runs after onNotify on the same worker thread, so view updates must be posted to the main
     * thread.
     */
    void onNotify2(boolean isSuccess, int requestCode, Object data1, Object data2);
}
