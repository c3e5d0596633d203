/*
 * Gson target for a word reply: word, phonetic symbol, meaning, audio and image fields filled from
 * same-named JSON keys, plus a list of named entries that TopicViewActivity reads.
 */
package com.zalsaro.bean;

import java.util.List;

public class WordDetailBean {
    private String word;
    private String symbol;
    private String mean;
    private String audio;
    private String image;
    private List<WordOptionBean> list;

    public String getWord() {
        return word;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getMean() {
        return mean;
    }

    public String getAudio() {
        return audio;
    }

    public String getImage() {
        return image;
    }

    public List<WordOptionBean> getList() {
        return list;
    }
}
