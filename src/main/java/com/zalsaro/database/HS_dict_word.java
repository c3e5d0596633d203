/*
 * LitePal model of one stored word in a repo, with integer flags for viewed, killed and marked
 * that the code reads as 0 or 1; Serializable, so a row can travel in an Intent or Bundle.
 */
package com.zalsaro.database;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

public class HS_dict_word extends DataSupport implements Serializable {
    private int id;
    private String word;
    private String symbol;
    private String mean;
    private String repo_id;
    private int viewed;
    private int killed;
    /**
     * Compared with 1 for the selected icon and queried as "1" for the marked-word pages.
     */
    private int marked;

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getMean() {
        return mean;
    }

    public void setRepo_id(String repo_id) {
        this.repo_id = repo_id;
    }

    public int getKilled() {
        return killed;
    }

    public void setKilled(int killed) {
        this.killed = killed;
    }

    public int getMarked() {
        return marked;
    }

    public void setMarked(int marked) {
        this.marked = marked;
    }
}
