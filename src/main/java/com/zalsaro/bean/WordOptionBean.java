package com.zalsaro.bean;

/**
 * One option of a word's detail, such as its examples: a tab's title and text.
 */
public class WordOptionBean {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
