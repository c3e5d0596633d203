/*
 * Builds a request URL from the base_url string resource plus a path, appending parameters as
 * encoded query pairs in insertion order; adding a key again replaces its value in its first
 * position.
 */
package com.zalsaro.network;

import android.net.Uri;

import com.zalsaro.App;
import com.zalsaro.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlHelper {
    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();

    public UrlHelper(String path) {
        this.path = path;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * The helper itself is the tag, so cancelling by it matches only requests built from this
     * instance.
     */
    public Object getTag() {
        return this;
    }

    public String getUrl() {
        // Reads the resource through App.getInstance, so it only works after App.onCreate has run.
        Uri.Builder builder = Uri.parse(App.getInstance().getString(R.string.base_url) + path).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.toString();
    }
}
