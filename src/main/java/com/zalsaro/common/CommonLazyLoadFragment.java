package com.zalsaro.common;

import android.text.TextUtils;

import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page that loads its data in loadData, which runs on every change of the user-visible hint; the
 * subclass decides from isPrepared, needLoad and isVisibleToUser whether to load.
 */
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
        isPrepared = false;
    }

    protected abstract void loadData();

    public void onDataLoaded(JsonObject dataObject) {
    }

    /** Hands the data that HttpHelper last kept for this URL, if any, to onDataLoaded. */
    protected void loadCache(UrlHelper urlHelper) {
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
