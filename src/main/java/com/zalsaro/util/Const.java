/*
 * IMAGE_DIR is an images folder inside the app's private files directory, computed once when Const
 * is first used, which must be after App has started.
 */
package com.zalsaro.util;

import com.zalsaro.App;

import java.io.File;

public class Const {
    public static final String IMAGE_DIR = App.getInstance().getFilesDir() + File.separator + "images";
}
