/*
 * Lists the current repository's words from the LitePal database in pages of 20, sorted by word.
 * The type from the arguments chooses the filter: 0 is unviewed and not killed, 1 is killed, 2 is
 * marked. reloadWords counts the matching rows, loads the first page and gives it to the adapter,
 * and reaching the end of the list appends the next page. Item callbacks save a changed killed or
 * marked flag, then either update the row in place or drop it when it no longer matches the
 * filter. The ready flag, set in onCreateView, keeps reloadWords from running before the views and
 * adapter exist.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.activity.RememberWordActivity;
import com.zalsaro.adapter.WordListAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.EndlessRecyclerOnScrollListener;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class WordListFragment extends CommonFragment {
    @BindView(R.id.tv_word_count)
    TextView tvWordCount;
    @BindView(R.id.tv_study_starword)
    TextView tvStudyStarWord;
    @BindView(R.id.tv_study_days)
    TextView tvStudyDays;
    @BindView(R.id.tv_study_days_Num)
    TextView tvStudyDaysNum;
    @BindView(R.id.rv_new_words)
    RecyclerView recyclerView;
    /**
     * The list the adapter shows. loadInitialWords refills or replaces it, so callers pass it to
     * adapter.setData afterwards.
     */
    List<HS_dict_word> words = new ArrayList<>();
    WordListAdapter adapter = null;
    Unbinder unbinder;
    /**
     * Set by updateWordCount and lowered by one each time a row leaves the filter. The start
     * button only opens study mode when it is positive.
     */
    int wordCount = 0;
    int type = 0;
    /**
     * Read from preferences in setupViews and used by every query below.
     */
    private String repoId;
    private boolean ready;

    public static WordListFragment newInstance(int type) {
        WordListFragment fragment = new WordListFragment();
        Bundle args = new Bundle();
        args.putInt("key_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        repoId = PrefHelper.getString("repo_id");
        //设置开始学习单词

        tvStudyStarWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wordCount <= 0) {
                    CustomToast.show("您还没有收藏的单词！");
                } else {
                    // Study mode 4 is started only when there is at least one word to study.
                    Intent intent = new Intent(getContext(), RememberWordActivity.class);
                    intent.putExtra("key_mode", 4);
                    startActivity(intent);
                }
            }
        });


        //设置列表
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Reaching the end of the list appends the next page.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadMoreWords();
            }
        });
        // The adapter starts with no data. reloadWords supplies the list.
        adapter = new WordListAdapter(getContext(), null);
        adapter.setOnWordItemClickListener(new WordListAdapter.OnWordItemClickListener() {
            @Override
            public void onKillClick(HS_dict_word dictWord, boolean toKill, int pos) {
                dictWord.setKilled(toKill ? 1 : 0);
                dictWord.save();
                if (type == 2) {
                    words.set(pos, dictWord);
                    adapter.updateItem(pos, words);
                } else {
                    words.remove(dictWord);
                    adapter.setData(words);
                    tvWordCount.setText("单词个数：" + (--wordCount));
                    if (words.size() <= 20) {
                        loadMoreWords();
                    }

                    if (type == 0) {
                        loadInitialWords();
                    }
                }
            }

            @Override
            public void onMarkClick(HS_dict_word dictWord, boolean collect, int pos) {
                dictWord.setMarked(collect ? 1 : 0);
                dictWord.save();
                if (type == 2) {
                    words.remove(dictWord);
                    adapter.setData(words);
                    tvWordCount.setText("单词个数：" + (--wordCount));
                    if (words.size() <= 20) {
                        loadMoreWords();
                    }
                } else {
                    words.set(pos, dictWord);
                    adapter.updateItem(pos, words);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Counts the rows that match the same filters the page queries use. For an unknown type the
     * count keeps its old value.
     */
    private void updateWordCount() {
        switch (type) {
            case 0:
                wordCount = countAndClose(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND viewed = '0' AND killed='0'", repoId));
                break;
            case 1:
                wordCount = countAndClose(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND killed = '1'", repoId));
                break;
            case 2:
                wordCount = countAndClose(DataSupport.findBySQL("SELECT * FROM HS_dict_word WHERE repo_id=? AND marked = '1'", repoId));
                break;
        }
        tvWordCount.setText("单词个数：" + wordCount);
    }

    /**
     * Closes the cursor once its row count has been read.
     */
    private static int countAndClose(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Each type starts the list afresh; type 0 refills the same list. Remaining days is
     * ceil(count / plan_number); for example, 45 words with a plan of 20 give 2.25, shown as 3.
     */
    private void loadInitialWords() {
        switch (type) {
            case 0:
                words.clear();
                words.addAll(DataSupport.where("repo_id=? AND viewed = ? AND killed = ?", repoId, "0", "0")
                        .order("word").limit(20).find(HS_dict_word.class));
                tvStudyDays.setText("剩余天数：");
                tvStudyDaysNum.setText(String.valueOf((int) Math.ceil(wordCount * 1.0 / PrefHelper.getInt("plan_number"))));
                tvStudyDays.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Types 1 and 2 assign a new list object, so the adapter has to be given the list
                // again, as reloadWords does.
                words = DataSupport.where("repo_id=? AND killed = ?", repoId, "1").order("word").limit(20).find(HS_dict_word.class);
                break;
            case 2:
                words = DataSupport.where("repo_id=? AND marked = ?", repoId, "1").order("word").limit(20).find(HS_dict_word.class);
                tvStudyStarWord.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Loads the next 20 words, in word order, after the last one shown, using the same filter as
     * the first page. An empty list loads nothing.
     */
    public void loadMoreWords() {
        if (words.size() > 0) {
            switch (type) {
                case 0:
                    // Pages by key rather than offset: each query asks for words sorting after the
                    // last word shown, so rows removed earlier do not shift the next page.
                    words.addAll(DataSupport.where("viewed = ? AND repo_id=? AND killed = ? AND word > ?",
                            "0", repoId, "0", words.get(words.size() - 1).getWord())
                            .order("word").limit(20).find(HS_dict_word.class));
                    break;
                case 1:
                    words.addAll(DataSupport.where("repo_id=? AND killed = ? AND word > ?", repoId, "1", words.get(words.size() - 1).getWord())
                            .order("word").limit(20).find(HS_dict_word.class));
                    break;
                case 2:
                    words.addAll(DataSupport.where("repo_id=? AND marked = ? AND word > ?", repoId, "1", words.get(words.size() - 1).getWord())
                            .order("word").limit(20).find(HS_dict_word.class));
                    break;
            }
            adapter.setData(words);
        }
    }

    /**
     * The count is updated first because loadInitialWords uses wordCount to work out the remaining
     * days.
     */
    public void reloadWords() {
        if (ready) {
            updateWordCount();
            loadInitialWords();
            adapter.setData(words);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_not_read_wordlist, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        // Set only after setupViews has built the adapter, which reloadWords uses.
        ready = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The type must be read before reloadWords, since every count and query branches on it. A
        // missing key gives 0.
        type = getArguments().getInt("key_type");
        reloadWords();
    }
}
