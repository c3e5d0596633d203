/*
 * Shows the word extra as the title and fills a plain text list from one server request. The URL
 * is the url extra with word and type added as query parameters; on success the data is parsed as
 * a WordDetailBean and the content of each entry in its list becomes one row. Errors and failures
 * add no rows, and both handlers return false.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalsaro.bean.WordDetailBean;
import com.zalsaro.bean.WordOptionBean;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.GsonUtils;

public class TopicViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String word = getIntent().getStringExtra("word");
        setTitle(word);
        // Final so the callback can add rows; each add refreshes the ListView because ArrayAdapter
        // notifies on change by default.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);

        UrlHelper urlHelper = new UrlHelper(getIntent().getStringExtra("url"));
        urlHelper.addParam("word", word);
        urlHelper.addParam("type", getIntent().getStringExtra("type"));
        new HttpHelper(this).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject dataObject, int code) {
                // dataObject is the reply's data object for state 1, or the whole reply for state
                // 2, as HttpHelper passes it.
                for (WordOptionBean comment : GsonUtils.fromJson(dataObject.toString(), WordDetailBean.class).getList()) {
                    adapter.add(comment.getContent());
                }
            }

            @Override
            public boolean onError(int code) {
                return false;
            }

            @Override
            public boolean onFailure(JsonObject dataObject, int code, boolean isJsonValid) {
                return false;
            }
        });
    }
}
