/*
 * Base fragment holding an optional loading dialog set by subclasses; dismissLoading closes it
 * only when it exists and is showing.
 */
package com.zalsaro.common;

import android.app.Dialog;
import android.support.v4.app.Fragment;

public class CommonFragment extends Fragment {
    protected Dialog loadingDialog;

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
