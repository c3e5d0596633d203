/*
 * Base for pages that load on demand: it records the visible and prepared states and calls
 * loadData on every visibility change, leaving subclasses to decide from isPrepared, needLoad and
 * isVisibleToUser. loadCache replays a stored reply for a URL through onDataLoaded.
 */
package com.zalsaro.common;

import android.text.TextUtils;

import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonLazyLoadFragment extends CommonFragment {
    protected boolean isPrepared;
    protected boolean needLoad = true;
    protected boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone, so the page counts as unprepared until a new view is built.
        isPrepared = false;
    }

    protected abstract void loadData();

    public void onDataLoaded(JsonObject dataObject) {
    }

    protected void loadCache(UrlHelper urlHelper) {
        // The key is the full URL, the same key HttpHelper stores state 1 data under; an empty
        // value means nothing is cached, and text that is not JSON is logged and skipped.
        String cache = PrefHelper.getString(urlHelper.getUrl());
        if (!TextUtils.isEmpty(cache)) {
            try {
                onDataLoaded(new JsonObject(new JSONObject(cache)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
