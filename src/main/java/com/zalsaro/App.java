/*
 * Stores the running Application for code without a Context, then initializes LitePal with the
 * word model and the shared Volley request queue.
 */
package com.zalsaro;

import android.app.Application;

import com.zalsaro.database.HS_dict_word;
import com.zalsaro.network.HttpQueueHelper;

import org.litepal.crud.DataSupport;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DataSupport.initialize(this, HS_dict_word.class);
        HttpQueueHelper.init(this);
    }
}
