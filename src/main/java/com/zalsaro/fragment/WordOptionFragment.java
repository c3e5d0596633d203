/*
 * Shows one option entry's content in a single TextView built in code; setOptionBean has to be
 * called before the view is created, since onCreateView reads the bean directly.
 */
package com.zalsaro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.bean.WordOptionBean;

public class WordOptionFragment extends Fragment {
    private WordOptionBean optionBean;

    public void setOptionBean(WordOptionBean optionBean) {
        this.optionBean = optionBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setText(optionBean.getContent());
        return view;
    }
}
