/*
 * Shows a short toast with the application context, so no activity is needed.
 */
package com.zalsaro.widget;

import android.widget.Toast;

import com.zalsaro.App;

public class CustomToast {
    public static void show(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
