/*
 * Sends a GET for a UrlHelper's URL through the shared Volley queue and routes the reply by its
 * state field to one HttpListener. A non-JSON body goes to onFailure with an empty object and
 * isJsonValid false; state 1 passes the data object with this helper's code; state 2 passes the
 * whole reply with the fixed code 123456; any other state, including a missing one that optInt
 * reads as 0, goes to onFailure with the reply. Transport errors call onError.
 */
package com.zalsaro.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalsaro.util.PrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State 1's data is also kept under its URL, for loadCache.
 */
public class HttpHelper {
    /**
     * Echoed back to the listener so one listener can tell requests apart; the one-argument
     * constructor uses 0.
     */
    private final int code;

    public HttpHelper(Context context) {
        this(0, context);
    }

    public HttpHelper(int code, Context context) {
        this.code = code;
    }

    public void request(UrlHelper urlHelper, final HttpListener listener) {
        // Built once so the cache key below is exactly the requested URL.
        final String url = urlHelper.getUrl();
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject reply;
                try {
                    reply = new JSONObject(response);
                } catch (JSONException e) {
                    listener.onFailure(new JsonObject(new JSONObject()), code, false);
                    return;
                }
                switch (reply.optInt("state")) {
                    case 1:
                        JSONObject data = reply.optJSONObject("data");
                        PrefHelper.putString(url, data.toString());
                        listener.onSuccess(new JsonObject(data), code);
                        break;
                    case 2:
                        listener.onSuccess(new JsonObject(reply), 123456);
                        break;
                    default:
                        listener.onFailure(new JsonObject(reply), code, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(code);
            }
        });
        // Tagging with the UrlHelper lets HttpQueueHelper.cancel drop this request by that object.
        request.setTag(urlHelper.getTag());
        HttpQueueHelper.getInstance().add(request);
    }

    public interface HttpListener {
        void onSuccess(JsonObject dataObject, int code);

        boolean onError(int code);

        boolean onFailure(JsonObject dataObject, int code, boolean isJsonValid);
    }
}
