package com.zalsaro.common.wrapper;

import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import java.io.File;

public class AppImageLoader {
    /** Shows the image file at path, when there is one. */
    public static void loadImage(Fragment fragment, ImageView imageView, String path) {
        if (new File(path).isFile()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
