/*
 * Shows one dictionary word, first from the HS_dict_word stored in the arguments and then from a
 * "dict/wordDetail" request, whose reply replaces the header and builds one WordOptionFragment tab
 * per option. The request runs from loadData only when isPrepared, needLoad and isVisibleToUser
 * all hold. needLoad is cleared after each request and set again by pull-to-refresh and
 * onDestroyView. Replies from onDataLoaded and from the request listener both go through
 * showWordDetail, and only while isPrepared is set. Bottom actions change the word's marked and
 * killed flags in the database, share it, open comments, settings or an ad link. An
 * OptionSettingEvent sends the request again with a new exclusion value.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.activity.OptionSelectActivity;
import com.zalsaro.activity.TopicViewActivity;
import com.zalsaro.adapter.WordOptionFragmentAdapter;
import com.zalsaro.bean.WordDetailBean;
import com.zalsaro.bean.WordOptionBean;
import com.zalsaro.common.CommonLazyLoadFragment;
import com.zalsaro.common.wrapper.AppImageLoader;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.event.OptionSettingEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.service.AudioWordService;
import com.zalsaro.util.Const;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomSwipeRefreshLayout;
import com.zalsaro.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class WordDetailFragment extends CommonLazyLoadFragment {
    /**
     * Argument key: newInstance stores the serialized word under it and showLocalWord reads it
     * back.
     */
    public static String WORD_KEY = "word";

    @BindView(R.id.tv_mean)
    TextView tvMean;
    @BindView(R.id.tv_word)
    TextView tvWord;
    @BindView(R.id.tv_symbol)
    TextView tvSymbol;
    @BindView(R.id.tv_comments)
    TextView tvComments;
    @BindView(R.id.iv_broadcast)
    ImageView ivBroadcast;
    @BindView(R.id.iv_word_image)
    ImageView ivImage;
    @BindView(R.id.ll_word)
    LinearLayout llWord;
    @BindView(R.id.tab_word_view)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    Unbinder unbinder;
    @BindView(R.id.tv_ad)
    TextView tvAd;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;

    @BindView(R.id.iv_bottom_mark)
    ImageView ivBottomMark;

    /**
     * Filled by showLocalWord. requestWordDetail, the ad link and the click handlers all read its
     * word, so onViewCreated calls showLocalWord before loadData.
     */
    HS_dict_word dictWord = null;
    @BindView(R.id.ll_bottom_mark)
    LinearLayout llBottomMark;
    @BindView(R.id.ll_bottom_share)
    LinearLayout llBottomShare;
    private WordOptionFragmentAdapter adapter;
    /**
     * Created once in initTabs and handed to the adapter. showWordDetail clears and refills these
     * same lists, so the adapter sees the new pages after notifyDataSetChanged.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private UrlHelper urlHelper;
    private List<WordOptionBean> optionBeans;
    @BindView(R.id.ll_bottom_setting)
    LinearLayout llBottomSetting;
    @BindView(R.id.swipe_layout)
    CustomSwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.iv_kill)
    ImageView ivKillWord;
    /**
     * Taken from the detail reply and stays null until one arrives. playWord passes it on
     * unchanged.
     */
    private String audioUrl;
    public static final String TAG = WordDetailFragment.class.getSimpleName();
    /**
     * Value 5 blocks the kill and mark actions. initTabs reads it in onCreateView to hide the kill
     * icon, so setMode must be called before the view is created.
     */
    private int mode;

    /**
     * Keeps the word in the arguments Bundle, which Android holds on to when it recreates the
     * fragment.
     */
    public static WordDetailFragment newInstance(HS_dict_word dictWord) {
        WordDetailFragment fragment = new WordDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(WORD_KEY, dictWord);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 发音
     */
    private void playWord(String url) {
        // Playback is left to AudioWordService, which gets the URL in the "word" extra. The
        // fragment keeps no player of its own.
        Intent intent = new Intent(getContext(), AudioWordService.class);
        intent.putExtra("word", url);
        getContext().startService(intent);
    }

    /**
     * Gson turns the reply into a WordDetailBean. A bean that fails to parse, or one with no
     * option list, returns early and leaves the local header as it was.
     */
    private void showWordDetail(JsonObject dataObject) {
        WordDetailBean bean = GsonUtils.fromJson(dataObject.toString(), WordDetailBean.class);
        if (bean == null || bean.getList() == null) {
            return;
        }
        tvWord.setText(bean.getWord());
        tvSymbol.setText(bean.getSymbol());
        tvMean.setText(bean.getMean());

        audioUrl = bean.getAudio();
        // "auto_play" defaults to true, so every reply starts the audio unless the setting is off.
        // playAudio also requires the page to be visible to the user.
        if (PrefHelper.getBoolean("auto_play", true)) {
            playAudio();
        }
        AppImageLoader.loadImage(this, ivImage, Const.IMAGE_DIR + File.separator + bean.getImage());
        optionBeans = bean.getList();
        fragments.clear();
        titles.clear();

        // Detaches the tabs from the pager while both lists are rebuilt. The pager is attached
        // again after notifyDataSetChanged, so the tabs are recreated from the new titles.
        mTabLayout.setupWithViewPager(null);
        if (optionBeans != null) {
            // Pull-to-refresh is switched off once detail is shown. Only onFailure turns it back
            // on.
            mSwipeLayout.setEnabled(false);
            mTabLayout.removeAllTabs();
            for (int i = 0; i < optionBeans.size(); i++) {
                WordOptionFragment fragment = new WordOptionFragment();
                fragment.setOptionBean(optionBeans.get(i));
                titles.add(optionBeans.get(i).getName());
                fragments.add(fragment);
            }
            adapter.setFragments(fragments);
            adapter.setTitles(titles);
            mViewPager.getAdapter().notifyDataSetChanged();
            mTabLayout.setupWithViewPager(mViewPager);
        } else {
            CustomToast.show("数据获取失败，刷新重试");
        }
    }

    /**
     * Runs in onCreateView, before any request. It uses the child fragment manager so the option
     * pages are nested in this fragment. The offscreen limit of 3 keeps up to three pages on each
     * side of the current one alive.
     */
    private void initTabs() {
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setTabTextColors(Color.BLACK, Color.BLUE);
        mTabLayout.setBackground(new ColorDrawable(Color.WHITE));
        if (mode == 5) {
            ivKillWord.setVisibility(View.INVISIBLE);
        }

        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        adapter = new WordOptionFragmentAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Fills the header from the stored word so something shows before the network reply. A marked
     * value of 1 picks the filled collect icon.
     */
    private void showLocalWord() {
        dictWord = (HS_dict_word) getArguments().getSerializable(WORD_KEY);
        if (dictWord != null) {
            tvWord.setText(dictWord.getWord());
            tvSymbol.setText(dictWord.getSymbol());
            tvMean.setText(dictWord.getMean());
            ivBottomMark.setImageResource(dictWord.getMarked() == 1 ?
                    R.drawable.ic_collect_select : R.drawable.ic_collect_gray);

            // 显示广告
            String wordAd = PrefHelper.getString("word_ad");
            // "word_ad" holds JSON with "title" and "color". When it is empty the ad row is
            // hidden.
            if (!TextUtils.isEmpty(wordAd)) {
                JsonObject adObject = null;
                try {
                    adObject = new JsonObject(new JSONObject(wordAd));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tvAd.setText(adObject.getString("title"));
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on anything else.
                tvAd.setTextColor(Color.parseColor(adObject.getString("color")));
            } else {
                llAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the word to the shared urlHelper, so any "except" value added earlier is sent with it.
     * loadCache gets the same helper just before the network request.
     */
    private void requestWordDetail() {
        urlHelper.addParam("word", dictWord.getWord());
        loadCache(urlHelper);

        new HttpHelper(getContext()).request(urlHelper, new HttpHelper.HttpListener() {
            @Override
            public void onSuccess(JsonObject dataObject, int code) {
                hideRefresh();
                // Draws the reply only while isPrepared is set, the same check onDataLoaded makes.
                if (isPrepared) {
                    showWordDetail(dataObject);
                }
            }

            @Override
            public boolean onError(int code) {
                hideRefresh();
                return false;
            }

            @Override
            public boolean onFailure(JsonObject dataObject, int code, boolean isJsonValid) {
                MyLog.info(TAG, dataObject.toString());
                hideRefresh();
                // Any state other than 3 re-enables pull-to-refresh and shows the retry toast.
                // State 3 only stops the spinner.
                if (dataObject.getInt("state") != 3) {
                    mSwipeLayout.setEnabled(true);//　如果出现错误　就让用户下来刷新
                    CustomToast.show("加载失败！请下拉刷新");
                }
                return false;
            }
        });
    }

    /**
     * ButterKnife's unbind sets the bound views back to null, and a reply can arrive after
     * onDestroyView, hence the null check.
     */
    private void hideRefresh() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;

    }

    @Override
    public void onDataLoaded(JsonObject dataObject) {
        super.onDataLoaded(dataObject);
        if (isPrepared) {
            showWordDetail(dataObject);
        }
    }

    @Override
    protected void loadData() {
        // Each call that passes the gate adds the current "word_option_except" value. Clearing
        // needLoad afterwards keeps later visibility changes from requesting again.
        if (isPrepared && needLoad && isVisibleToUser) {
            String except = PrefHelper.getString("word_option_except");
            if (!TextUtils.isEmpty(except)) {
                urlHelper.addParam("except", except);
            }
            requestWordDetail();
            needLoad = false;
        }
    }

    public void playAudio() {
        // Only the page the user can see plays. The cast requires the icon's drawable to be an
        // AnimationDrawable, which the broadcast click sets just before calling this.
        if (this.getUserVisibleHint()) {
            if (ivBroadcast != null) {
                AnimationDrawable anim = (AnimationDrawable) ivBroadcast.getDrawable();
                anim.start();
            }
            playWord(audioUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so each view registers once. EventBus
        // throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        initTabs();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting needLoad again makes a recreated view request the detail once more. Cancelling
        // by the helper's tag drops a pending reply to views that are about to be unbound.
        needLoad = true;
        HttpQueueHelper.getInstance().cancel(urlHelper.getTag());//释放掉
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @OnClick({R.id.iv_broadcast, R.id.tv_comments, R.id.ll_bottom_mark, R.id.ll_bottom_share, R.id.ll_bottom_setting,
            R.id.ll_ad, R.id.iv_kill})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_ad:
                String wordAd = PrefHelper.getString("word_ad");
                try {
                    JsonObject adObject = new JsonObject(new JSONObject(wordAd));
                    String url = adObject.getString("action_url");
                    // Appends with "&", so the "action_url" value must already contain a query
                    // string.
                    url = url + "&dict_word=" + dictWord.getWord();
                    Utils.handleAction(getContext(), adObject.getString("action"), url, adObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_kill:
                if (mode == 5) {
                    CustomToast.show("无法操作");
                    break;
                }
                // Sets killed in memory and writes it asynchronously. On success a
                // DefaultNullEvent is posted for other subscribers; otherwise a toast is shown.
                dictWord.setKilled(1);
                dictWord.updateAsync(dictWord.getId()).listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        if (rowsAffected > 0) {
                            EventBus.getDefault().post(new DefaultNullEvent());
                        } else {
                            CustomToast.show("操作失败");
                        }
                    }
                });
                break;
            case R.id.iv_broadcast:
                // Swaps in anim_broadcast so playAudio has an AnimationDrawable to start.
                ivBroadcast.setImageResource(R.drawable.anim_broadcast);//改变动画
                playAudio();
                break;
            case R.id.tv_comments:
                // Opens TopicViewActivity for this word with type "word" and path "topic/view".
                Intent intent = new Intent();
                intent.putExtra("word", dictWord.getWord());
                intent.putExtra("type", "word");
                intent.putExtra("url", "topic/view");
                intent.setClass(getContext(), TopicViewActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.ll_bottom_mark:
                if (mode == 5) {
                    CustomToast.show("无法操作");
                    break;
                }
                // The flag is flipped in memory before the write, and back when the update touches
                // no row. The icon is updated only when it touches one.
                dictWord.setMarked(dictWord.getMarked() == 1 ? 0 : 1);//数据库操作，将是否收藏的状态反向
                dictWord.updateAsync(dictWord.getId()).listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        if (rowsAffected > 0) {
                            ivBottomMark.setImageResource(dictWord.getMarked() == 1 ?
                                    R.drawable.ic_collect_select : R.drawable.ic_collect_gray);
                            CustomToast.show("操作成功");
                        } else {
                            dictWord.setMarked(dictWord.getMarked() == 1 ? 0 : 1);
                            CustomToast.show("操作失败");
                        }
                    }
                });
                break;
            case R.id.ll_bottom_share:
                UrlHelper shareHelper = new UrlHelper("share/shareInfo");
                shareHelper.addParam("word", dictWord.getWord());
                // The helper is built with 7, and onSuccess opens the share panel only when the
                // code is 7. Code 123456 shows the server's "msg" instead, and any other code does
                // nothing.
                new HttpHelper(7, getContext()).request(shareHelper, new HttpHelper.HttpListener() {
                    @Override
                    public void onSuccess(JsonObject dataObject, int code) {
                        if (code == 7) {
                            Utils.showShare(getContext(), llBottomShare, dataObject, this, "dict",
                                    dictWord.getWord());
                        } else if (code == 123456) {
                            CustomToast.show(dataObject.getString("msg"));
                        }
                    }

                    @Override
                    public boolean onError(int code) {
                        // Only the error path dismisses the loading indicator.
                        dismissLoading();
                        return false;
                    }

                    @Override
                    public boolean onFailure(JsonObject dataObject, int code, boolean isJsonValid) {
                        return false;
                    }
                });
                break;
            case R.id.ll_bottom_setting:
                // Choices made in OptionSelectActivity return as an OptionSettingEvent, which
                // refreshEvent handles.
                startActivity(new Intent(getContext(), OptionSelectActivity.class));
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isPrepared is set and urlHelper created before showLocalWord and loadData, which need
        // both. This lets the first visible load request at once.
        isPrepared = true;
        urlHelper = new UrlHelper("dict/wordDetail");
        showLocalWord();
        loadData();
        //　设置下拉刷新
        mSwipeLayout.setColorSchemeResources(R.color.swipe_scheme_color);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting needLoad lets loadData pass its gate again. It still requests only while
                // the page is visible.
                needLoad = true;
                loadData();

            }
        });
    }

    /**
     * Runs on the main thread. A fresh UrlHelper drops the old word and "except" parameters;
     * requestWordDetail adds the word back. It skips loadData's checks, so it requests even when
     * the page is not visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(OptionSettingEvent event) {
        urlHelper = new UrlHelper("dict/wordDetail");
        urlHelper.addParam("except", event.getExcept());
        requestWordDetail();
    }
}
