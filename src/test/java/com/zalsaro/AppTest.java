/*
 * Robolectric tests that drive the app's screens end to end against a local Python stub API
 * started once for the class. Helpers seed LitePal word rows under the repo_id preference, build
 * MainActivity or RememberWordActivity, and reach into pages: view, text, rows and click take a
 * tab index, or -1 for the activity itself, and a row position, or -1 for a view outside the list.
 * Network replies are delivered on the main looper, so waitFor pauses and idles it until a
 * condition holds. Different words get different stub replies, which the tests use to reach each
 * branch.
 */
package com.zalsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.ShadowToast.shownToastCount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.activity.MainActivity;
import com.zalsaro.activity.OptionSelectActivity;
import com.zalsaro.activity.RememberWordActivity;
import com.zalsaro.activity.TopicViewActivity;
import com.zalsaro.adapter.WordOptionFragmentAdapter;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.event.OptionSettingEvent;
import com.zalsaro.fragment.WordDetailFragment;
import com.zalsaro.util.Const;
import com.zalsaro.util.PrefHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The activity the view helpers search; tests switch it when they open a second screen and
     * switch it back afterwards.
     */
    private Activity activity;
    /**
     * Counts DefaultNullEvent posts that onKilled receives while this test object is registered
     * with EventBus.
     */
    private int killEvents;

    /**
     * Starts the stub server with its output in the test log, stops it when the JVM exits, and
     * tries its port every 100 ms up to 50 times, returning at the first accepted connection.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Process server = new ProcessBuilder("python3", "stubs/api_server.py").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 50; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8765)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    /**
     * Saves a row under the current repo_id preference, so that preference has to be set first;
     * killed and marked are stored exactly as given.
     */
    private static void word(String name, int killed, int marked) {
        HS_dict_word word = new HS_dict_word();
        word.setWord(name);
        word.setRepo_id(PrefHelper.getString("repo_id"));
        word.setKilled(killed);
        word.setMarked(marked);
        word.save();
    }

    /**
     * Returns the first stored row with that word; get(0) throws when none matches.
     */
    private static HS_dict_word stored(String name) {
        return DataSupport.where("word = ?", name).find(HS_dict_word.class).get(0);
    }

    /**
     * Up to 200 rounds of a 25 ms pause followed by running pending main-looper work, about five
     * seconds in all, then asserts the condition so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(25_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void startMain() {
        PrefHelper.putString("repo_id", "1");
        for (int i = 0; i < 25; i++) { // stored out of word order: wc..wy, then wa, wb
            // Only i = 23 and 24, that is wa and wb, are marked; all 25 are unkilled in repo 1.
            word("w" + (char) ('a' + (i + 2) % 25), 0, i > 22 ? 1 : 0);
        }
        // The one killed word, which fills the killed tab.
        word("killed", 1, 0);
        // A row with no word and no repo_id, outside repo 1, so none of the tab counts include it.
        new HS_dict_word().save();
        // commit writes the value synchronously before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putInt("plan_number", 10).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the word alone, in a repo of its name. */
    private void open(int mode, String name) {
        // The word is saved marked because RememberWordActivity only pages the marked words of the
        // repo.
        PrefHelper.putString("repo_id", name);
        word(name, 0, 1);
        // The tests use mode 4 for a usable detail page and mode 5 for the mode in which kill and
        // mark are refused.
        Intent intent = new Intent().putExtra("key_mode", mode);
        activity = Robolectric.buildActivity(RememberWordActivity.class, intent).setup().get();
    }

    /**
     * type -1 searches the current activity; 0 to 2 search the view of that page fragment in the
     * main pager, so a non-negative type only works while MainActivity is current.
     */
    private <T extends View> T view(int type, int id) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return type < 0 ? activity.findViewById(id)
                : ((WordOptionFragmentAdapter) pager.getAdapter()).getItem(type).getView().findViewById(id);
    }

    private String text(int type, int id) {
        return ((TextView) view(type, id)).getText().toString();
    }

    /**
     * Every tab's list has the id rv_new_words, so this counts the rows of whichever tab type
     * names.
     */
    private int rows(int type) {
        return ((RecyclerView) view(type, R.id.rv_new_words)).getAdapter().getItemCount();
    }

    /**
     * Clicks a view by id, or the view with that id inside the list row at that adapter position,
     * then runs pending main-looper work so the click's effects are visible.
     */
    private void click(int type, int row, int id) {
        View view = row < 0 ? view(type, id) : ((RecyclerView) view(type, R.id.rv_new_words))
                .findViewHolderForAdapterPosition(row).itemView.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int tabs() {
        return ((TabLayout) view(-1, R.id.tab_word_view)).getTabCount();
    }

    /**
     * Waits for the next started activity and removes it from the shadow's queue, so a later call
     * only sees later starts.
     */
    private Intent started() {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the resource id the bottom mark icon's drawable was created from.
     */
    private int markIcon() {
        return shadowOf(((ImageView) view(-1, R.id.iv_bottom_mark)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheNewKilledAndMarkedWords() {
        startMain();
        assertEquals(3, tabs());
        // 25 unkilled words in repo 1, of which the list shows only the first 20 until more are
        // loaded.
        assertEquals("单词个数：25", text(0, R.id.tv_word_count));
        assertEquals(20, rows(0));
        assertEquals("3", text(0, R.id.tv_study_days_Num));
        // The killed tab holds the one killed word and the marked tab holds wa and wb.
        assertEquals(1, rows(1));
        assertEquals(2, rows(2));
        assertEquals(View.VISIBLE, view(2, R.id.tv_study_starword).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextWords() {
        startMain();
        // Scrolling down to the last of the 20 rows loads more, bringing the list to all 25.
        view(0, R.id.rv_new_words).scrollBy(0, 9999);
        assertEquals(25, rows(0));
    }

    @Test
    public void killAndRestore() {
        startMain();
        // Row 0 of the new tab is wa: the list is in word order, not stored order.
        click(0, 0, R.id.tv_kill);
        assertEquals(1, stored("wa").getKilled());
        assertEquals("单词个数：24", text(0, R.id.tv_word_count));
        // The count drops to 24, but the page refills to 20 from the remaining words.
        assertEquals(20, rows(0));
        // Row 1 of the marked tab is wb; the marked tab still lists two words after it is killed.
        click(2, 1, R.id.tv_kill);
        assertEquals(2, rows(2));
        // Row 0 of the killed tab is the word seeded as killed, and tapping it sets the flag back
        // to 0.
        click(1, 0, R.id.tv_kill);
        assertEquals(0, stored("killed").getKilled());
        assertEquals(0, rows(1));
    }

    @Test
    public void markAndUnmark() {
        startMain();
        // Row 0 of the marked tab is wa, and tapping its icon unmarks it.
        click(2, 0, R.id.iv_mark);
        assertEquals(0, stored("wa").getMarked());
        assertEquals(1, rows(2));
        // Row 2 of the new tab is wc, after wa and wb.
        click(0, 2, R.id.iv_mark);
        assertEquals(1, stored("wc").getMarked());
    }

    @Test
    public void startStudyingOpensTheMarkedWordsOrSaysThereAreNone() {
        startMain();
        Activity main = activity;
        // The marked tab's study button starts RememberWordActivity in mode 4, whose first page is
        // wa.
        click(2, -1, R.id.tv_study_starword);
        Intent intent = started();
        assertEquals(4, intent.getIntExtra("key_mode", 0));
        activity = Robolectric.buildActivity(RememberWordActivity.class, intent).setup().get();
        assertEquals("wa", text(-1, R.id.tv_word));
        activity = main;
        // Unmarking row 0 twice removes wa and then wb, which has moved up to row 0, leaving no
        // marked words, so the button shows a toast instead of opening a screen.
        click(2, 0, R.id.iv_mark);
        click(2, 0, R.id.iv_mark);
        click(2, -1, R.id.tv_study_starword);
        assertEquals("您还没有收藏的单词！", getTextOfLatestToast());
    }

    @Test
    public void showsTheLocalWordAtOnce() {
        open(4, "apple");
        assertEquals("apple", text(-1, R.id.tv_word));
        assertEquals(R.drawable.ic_collect_select, markIcon());
        // No word_ad preference is set, so the ad row stays hidden.
        assertEquals(View.GONE, view(-1, R.id.ll_ad).getVisibility());
    }

    @Test
    public void adRowOpensItsUrl() {
        // The ad preference is JSON with single-quoted strings, which org.json accepts.
        PrefHelper.putString("word_ad", "{'title':'广告','color':'#FF0000','action_url':'http://ad.test/?a=1'}");
        open(4, "apple");
        assertEquals("广告", text(-1, R.id.tv_ad));
        click(-1, -1, R.id.ll_ad);
        // The ad's action URL opens with the word appended as a dict_word query parameter.
        assertEquals("http://ad.test/?a=1&dict_word=apple", started().getDataString());
    }

    @Test
    public void replyFillsTheTabsNotExceptedAndTheImage() throws Exception {
        // A 4 by 4 PNG named after the word in IMAGE_DIR is the local image the detail page is
        // expected to show.
        new File(Const.IMAGE_DIR).mkdirs();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(Const.IMAGE_DIR + "/apple.png"));
        // Excepting one of the three options leaves two option tabs once the reply arrives.
        PrefHelper.putString("word_option_except", "例句");
        open(4, "apple");
        waitFor(() -> tabs() == 2);
        assertEquals("/ˈæpl/", text(-1, R.id.tv_symbol));
        // The first page of the option pager holds the meaning text from the reply.
        assertEquals("n. 苹果", ((TextView) ((ViewGroup) view(-1, R.id.view_pager)).getChildAt(0)).getText());
        assertTrue(((ImageView) view(-1, R.id.iv_word_image)).getDrawable() != null);
    }

    @Test
    public void cachedReplyShowsBeforeTheNetworkAnswers() {
        open(4, "apple");
        // Posts the same event OptionSelectActivity posts on finish.
        EventBus.getDefault().post(new OptionSettingEvent("例句"));
        waitFor(() -> tabs() == 2);
        EventBus.getDefault().post(new OptionSettingEvent(""));
        waitFor(() -> tabs() == 3);
        EventBus.getDefault().post(new OptionSettingEvent("例句"));
        // There is no wait here, so the third change has to rebuild the tabs at once from the
        // reply already held, without a new network answer.
        assertEquals(2, tabs());
    }

    @Test
    public void failedReplyAsksForAPullUnlessTheWordIsUnknown() {
        open(4, "zzz");
        // The stub reply for zzz produces a log entry under the fragment's tag and no toast.
        waitFor(() -> !ShadowLog.getLogsForTag(WordDetailFragment.TAG).isEmpty());
        assertEquals(0, shownToastCount());
        // An empty word gets a failing reply, which shows the pull-to-refresh toast.
        open(4, "");
        waitFor(() -> shownToastCount() == 1);
        assertEquals("加载失败！请下拉刷新", getTextOfLatestToast());
        SwipeRefreshLayout swipe = view(-1, R.id.swipe_layout);
        // The layout stays enabled so a pull can retry; calling its refresh listener, read by
        // reflection, acts as a pull, and the retry fails the same way with a second toast.
        assertTrue(swipe.isEnabled());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> shownToastCount() == 2);
    }

    @Test
    public void playsTheWordOnReplyAndOnClick() {
        open(4, "apple");
        // The reply alone starts the audio service and runs the speaker icon's animation.
        waitFor(() -> shadowOf(activity).peekNextStartedService() != null);
        assertTrue(((AnimationDrawable) ((ImageView) view(-1, R.id.iv_broadcast)).getDrawable()).isRunning());
        click(-1, -1, R.id.iv_broadcast);
        // Drops the service start caused by the reply, so the next one read is from the click and
        // carries the word's audio URL under the word extra.
        shadowOf(activity).getNextStartedService();
        assertEquals("http://127.0.0.1:8765/audio/apple.mp3", shadowOf(activity).getNextStartedService().getStringExtra("word"));
    }

    @Subscribe
    public void onKilled(DefaultNullEvent event) {
        killEvents++;
    }

    @Test
    public void killWritesTheWordAndPostsAnEvent() {
        open(4, "apple");
        // Registered only around the kill, so only events from that tap are counted.
        EventBus.getDefault().register(this);
        click(-1, -1, R.id.iv_kill);
        waitFor(() -> killEvents == 1);
        EventBus.getDefault().unregister(this);
        assertEquals(1, stored("apple").getKilled());
    }

    @Test
    public void markFlipsTheWord() {
        open(4, "apple");
        click(-1, -1, R.id.ll_bottom_mark);
        // The toggle is confirmed by a toast once the server answers; after that the word is
        // stored unmarked and the icon is gray.
        waitFor(() -> "操作成功".equals(getTextOfLatestToast()));
        assertEquals(0, stored("apple").getMarked());
        assertEquals(R.drawable.ic_collect_gray, markIcon());
    }

    @Test
    public void modeFiveRefusesKillAndMark() {
        open(5, "apple");
        // In mode 5 the kill icon is hidden but still clickable; both taps only show a refusal
        // toast, and the word stays marked.
        assertEquals(View.INVISIBLE, view(-1, R.id.iv_kill).getVisibility());
        click(-1, -1, R.id.iv_kill);
        click(-1, -1, R.id.ll_bottom_mark);
        assertEquals("无法操作", getTextOfLatestToast());
        assertEquals(1, stored("apple").getMarked());
    }

    @Test
    public void commentsListTheWordsTopic() {
        open(4, "apple");
        click(-1, -1, R.id.tv_comments);
        // The comments button starts TopicViewActivity, whose first list row is the first comment
        // content from the stub reply.
        activity = Robolectric.buildActivity(TopicViewActivity.class, started()).setup().get();
        assertEquals("apple", activity.getTitle());
        waitFor(() -> text(-1, android.R.id.text1).equals("好记"));
    }

    @Test
    public void shareOpensTheShareSheetOrSaysWhyNot() {
        open(4, "book");
        // For book the share request is refused with a toast; for apple the chooser wraps a text
        // intent under EXTRA_INTENT holding the title and URL joined by a space.
        click(-1, -1, R.id.ll_bottom_share);
        waitFor(() -> "这个单词暂时不能分享".equals(getTextOfLatestToast()));
        open(4, "apple");
        click(-1, -1, R.id.ll_bottom_share);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("apple http://share.test/apple", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void optionSettingsReloadWithoutTheUncheckedOptions() {
        open(4, "apple");
        waitFor(() -> tabs() == 3);
        Activity detail = activity;
        click(-1, -1, R.id.ll_bottom_setting);
        // The content view's first child is the checkbox layout; unchecking its second box and
        // finishing saves that option as excepted and posts the event that brings the detail page
        // down to two tabs.
        activity = Robolectric.buildActivity(OptionSelectActivity.class, started()).setup().get();
        ((CheckBox) ((ViewGroup) ((ViewGroup) view(-1, android.R.id.content)).getChildAt(0)).getChildAt(1)).setChecked(false);
        activity.finish();
        activity = detail;
        waitFor(() -> tabs() == 2);
    }
}
