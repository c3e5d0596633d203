/*
 * Shows three WordListFragment pages, built with the indexes 0, 1 and 2, in a swipeable pager
 * whose tab strip takes its labels from the three titles given to the adapter.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.zalsaro.R;
import com.zalsaro.adapter.WordOptionFragmentAdapter;
import com.zalsaro.fragment.WordListFragment;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        List<Fragment> fragments = Arrays.<Fragment>asList(WordListFragment.newInstance(0),
                WordListFragment.newInstance(1), WordListFragment.newInstance(2));
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Titles are matched to pages by index, so the fragment list and the title list must stay
        // the same length.
        viewPager.setAdapter(new WordOptionFragmentAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList("新单词", "已斩单词", "收藏单词")));
        // With a limit of 2 and three pages, every page stays created whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
        ((TabLayout) findViewById(R.id.tab_word_view)).setupWithViewPager(viewPager);
    }
}
