/*
 * One named text entry from a reply's list, exposed by name and content.
 */
package com.zalsaro.bean;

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
