package com.zalsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.RememberWordActivity;
import com.zalsaro.adapter.WordOptionFragmentAdapter;
import com.zalsaro.database.HS_dict_word;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordListTest {
    private MainActivity main;

    static void word(String name, int killed, int marked) {
        HS_dict_word word = new HS_dict_word();
        word.setWord(name);
        word.setRepo_id("1");
        word.setKilled(killed);
        word.setMarked(marked);
        word.save();
    }

    static HS_dict_word stored(String name) {
        return DataSupport.where("word = ?", name).find(HS_dict_word.class).get(0);
    }

    /** Runs the main looper until the condition holds, for replies from other threads. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(25_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void setRepo() {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putString("repo_id", "1").putInt("plan_number", 10).commit();
    }

    @Before
    public void setUp() {
        setRepo();
        for (int i = 0; i < 25; i++) {
            word(String.format("w%02d", i), 0, i < 2 ? 1 : 0);
        }
        word("killed", 1, 0);
        HS_dict_word other = new HS_dict_word();
        other.setRepo_id("2");
        other.save();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View view(int type, int id) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        return ((WordOptionFragmentAdapter) pager.getAdapter()).getItem(type).getView().findViewById(id);
    }

    private String text(int type, int id) {
        return ((TextView) view(type, id)).getText().toString();
    }

    private RecyclerView.Adapter<?> adapter(int type) {
        return ((RecyclerView) view(type, R.id.rv_new_words)).getAdapter();
    }

    private void click(int type, int row, int id) {
        RecyclerView list = (RecyclerView) view(type, R.id.rv_new_words);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsThreeListsAndNewWords() {
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tab_word_view)).getTabCount());
        assertEquals("单词个数：25", text(0, R.id.tv_word_count));
        assertEquals(20, adapter(0).getItemCount());
        assertEquals("3", text(0, R.id.tv_study_days_Num));
    }

    @Test
    public void killedAndMarkedLists() {
        assertEquals("单词个数：1", text(1, R.id.tv_word_count));
        assertEquals(1, adapter(1).getItemCount());
        assertEquals("单词个数：2", text(2, R.id.tv_word_count));
        assertEquals(View.VISIBLE, view(2, R.id.tv_study_starword).getVisibility());
        assertEquals(View.GONE, view(0, R.id.tv_study_starword).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextWords() {
        view(0, R.id.rv_new_words).scrollBy(0, 10000);
        assertEquals(25, adapter(0).getItemCount());
    }

    @Test
    public void killAndRestore() {
        click(0, 0, R.id.tv_kill);
        assertEquals(1, stored("w00").getKilled());
        assertEquals("单词个数：24", text(0, R.id.tv_word_count));
        assertEquals(20, adapter(0).getItemCount());
        click(2, 1, R.id.tv_kill);
        assertEquals(2, adapter(2).getItemCount());
        click(1, 0, R.id.tv_kill);
        assertEquals(0, stored("killed").getKilled());
        assertEquals(0, adapter(1).getItemCount());
    }

    @Test
    public void markAndUnmark() {
        click(0, 2, R.id.iv_mark);
        assertEquals(1, stored("w02").getMarked());
        click(2, 0, R.id.iv_mark);
        assertEquals(0, stored("w00").getMarked());
        assertEquals("单词个数：1", text(2, R.id.tv_word_count));
    }

    @Test
    public void startStudyingOpensMarkedWordsOrSaysThereAreNone() {
        view(2, R.id.tv_study_starword).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(4, intent.getIntExtra("key_mode", 0));
        RememberWordActivity study = Robolectric.buildActivity(RememberWordActivity.class, intent).setup().get();
        assertEquals("w00", ((TextView) study.findViewById(R.id.tv_word)).getText().toString());
        click(2, 0, R.id.iv_mark);
        click(2, 0, R.id.iv_mark);
        view(2, R.id.tv_study_starword).performClick();
        assertEquals("您还没有收藏的单词！", ShadowToast.getTextOfLatestToast());
    }
}
