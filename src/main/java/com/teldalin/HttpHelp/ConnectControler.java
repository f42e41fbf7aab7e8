package com.teldalin.HttpHelp;

import com.teldalin.Gatalk_market.AppCon;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Sends one request on its own worker thread and hands the reply to the listener there: onNotify
 * with the request code of the request's "mode", then onNotify2 with the lists of a list request.
 * A listener gets one reply at a time, so what its onNotify keeps for onNotify2 is that reply's.
 * It never retries by itself; the listeners resend with retryCount + 1.
 */
@SuppressWarnings("rawtypes")
public class ConnectControler {
    /** Paths joined to AppCon.IP_main_server when the request is made. */
    public static final String URL = "/api.php";
    public static final String URL_MAIN = "/api.php";

    String url;
    Map params;
    /**
     * This is null here, which makes HttpConnection form-encode; ConnectControlerMulti sets it.
     */
    List<String> files;

    /**
     * method is not kept: HttpConnection always sends POST.
     */
    public ConnectControler(String url, Map params, IRequestMethod.METHOD method) {
        this.url = url;
        this.params = params;
    }

    public void onConnection(HttpConnection.DATA_TYPE type, final OnNotifyEventListener listener, final String tag1,
                             final String tag2, final Map echo, final int retryCount) {
        new Thread() {
            public void run() {
                // A mode missing from CODES gives code 0. isListCode rejects 0, so only onNotify
                // is called.
                int code = HttpHelper.requestCode(String.valueOf(params.get("mode")));
                boolean list = HttpHelper.isListCode(code);
                JSONObject reply;
                try {
                    reply = new JSONObject(HttpConnection.request(AppCon.IP_main_server + url, params, files));
                } catch (Exception e) {
                    // Locking on the listener keeps the onNotify and onNotify2 of two replies from
                    // interleaving.
                    synchronized (listener) {
                        listener.onNotify(false, code, null, tag1, tag2, echo, retryCount);
                        // On failure, onNotify2 gets null lists, with the echo map as its second
                        // data.
                        if (list) listener.onNotify2(false, code, null, echo);
                    }
                    return;
                }
                synchronized (listener) {
                    // The reply goes out as text, which PasingSingleValue parses again.
                    listener.onNotify(true, code, reply.toString(), tag1, tag2, echo, retryCount);
                    // A reply without "list" or "list2" passes null for that list.
                    if (list) listener.onNotify2(true, code, reply.optJSONArray("list"), reply.optJSONArray("list2"));
                }
            }
        }.start();
    }
}
