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

/**
 * The comments on a word: requests the intent's "url" with its "word" and "type" and lists the
 * content of each comment in the reply's list.
 */
public class TopicViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String word = getIntent().getStringExtra("word");
        setTitle(word);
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
                // A topic reply has the shape of a word detail's option list: {list: [{content}]}.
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
