/*
 * Lets the user pick which names from the word_options array to show: one checkbox per name,
 * checked unless the name is in the comma-separated word_option_except preference. On finish the
 * unchecked names are joined back into that preference and posted as an OptionSettingEvent, so
 * open screens can rebuild without them.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zalsaro.R;
import com.zalsaro.event.OptionSettingEvent;
import com.zalsaro.util.PrefHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OptionSelectActivity extends AppCompatActivity {
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // An empty preference splits into a single empty string, which matches no non-empty name,
        // so every box starts checked.
        List<String> except = Arrays.asList(PrefHelper.getString("word_option_except").split(","));
        for (String name : getResources().getStringArray(R.array.word_options)) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(name);
            checkBox.setChecked(!except.contains(name));
            layout.addView(checkBox);
            checkBoxes.add(checkBox);
        }
        setContentView(layout);
    }

    @Override
    public void finish() {
        // Saving happens in finish, so a back press, which ends in finish, also stores the choice;
        // with names A, B and C and only B and C unchecked, the stored value is "B,C".
        List<CharSequence> except = new ArrayList<>();
        for (CheckBox checkBox : checkBoxes) {
            if (!checkBox.isChecked()) {
                except.add(checkBox.getText());
            }
        }
        String joined = TextUtils.join(",", except);
        PrefHelper.putString("word_option_except", joined);
        EventBus.getDefault().post(new OptionSettingEvent(joined));
        super.finish();
    }
}
