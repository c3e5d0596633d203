/*
 * Holds one Volley RequestQueue for the whole app. init must run before getInstance, which returns
 * null until then; App.onCreate calls it, and a second init replaces the instance.
 */
package com.zalsaro.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class HttpQueueHelper {
    private static HttpQueueHelper instance;
    private final RequestQueue queue;

    private HttpQueueHelper(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static void init(Context context) {
        instance = new HttpQueueHelper(context);
    }

    public static HttpQueueHelper getInstance() {
        return instance;
    }

    public void add(Request<?> request) {
        queue.add(request);
    }

    /**
     * Cancels every queued or running request whose tag equals the given object.
     */
    public void cancel(Object tag) {
        queue.cancelAll(tag);
    }
}
