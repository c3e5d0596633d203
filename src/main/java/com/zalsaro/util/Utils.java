/*
 * handleAction opens the given URL in whichever app handles ACTION_VIEW. showShare sends the
 * data's title and url as plain text through the system chooser titled with the word; a title
 * "apple" and url U give the text "apple U".
 */
package com.zalsaro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;

public class Utils {
    public static void handleAction(Context context, String action, String url, JsonObject adObject) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showShare(Context context, View anchor, JsonObject data, HttpHelper.HttpListener listener,
                                 String type, String word) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, data.getString("title"));
        intent.putExtra(Intent.EXTRA_TEXT, data.getString("title") + " " + data.getString("url"));
        context.startActivity(Intent.createChooser(intent, word));
    }
}
