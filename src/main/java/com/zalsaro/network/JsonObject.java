/*
 * Thin wrapper over org.json's JSONObject whose getters use the opt methods, so a missing key
 * yields an empty string or 0 instead of an exception.
 */
package com.zalsaro.network;

import org.json.JSONObject;

public class JsonObject {
    private final JSONObject object;

    public JsonObject(JSONObject object) {
        this.object = object;
    }

    public String getString(String key) {
        return object.optString(key);
    }

    public int getInt(String key) {
        return object.optInt(key);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
