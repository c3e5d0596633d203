/*
 * Builds one WordDetailFragment per marked word of the repo named by the repo_id preference, hands
 * each the key_mode extra, and pages through them in a ViewPager made in code.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalsaro.adapter.WordOptionFragmentAdapter;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.fragment.WordDetailFragment;
import com.zalsaro.util.PrefHelper;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RememberWordActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode defaults to 0 when the extra is missing.
        int mode = getIntent().getIntExtra("key_mode", 0);
        List<Fragment> fragments = new ArrayList<>();
        // The marked flag is compared as the string "1", so only rows with marked equal to 1
        // become pages.
        for (HS_dict_word word : DataSupport.where("repo_id=? AND marked = ?", PrefHelper.getString("repo_id"), "1")
                .find(HS_dict_word.class)) {
            WordDetailFragment fragment = WordDetailFragment.newInstance(word);
            fragment.setMode(mode);
            fragments.add(fragment);
        }
        ViewPager viewPager = new ViewPager(this);
        // A FragmentStatePagerAdapter places its fragments into the pager by view id, so a pager
        // created in code needs a generated one.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new WordOptionFragmentAdapter(getSupportFragmentManager(), fragments, null));
        setContentView(viewPager);
    }
}
