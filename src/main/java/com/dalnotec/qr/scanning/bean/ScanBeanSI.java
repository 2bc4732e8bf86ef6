/*
 * Mutable holder for a text recognition result: a direction, a log id, a list of recognized words
 * and their count, each with a plain getter and setter.
 */
package com.dalnotec.qr.scanning.bean;

import java.util.List;

public final class ScanBeanSI {

    private int direction;
    private long log_id;
    private List<WordsResultBean> words_result;
    /**
     * Stored apart from words_result, and nothing here keeps it equal to the list size. The list
     * itself may be null until set.
     */
    private int words_result_num;

    public final int getDirection() {
        return this.direction;
    }

    public final long getLog_id() {
        return this.log_id;
    }

    public final List<WordsResultBean> getWords_result() {
        return this.words_result;
    }

    public final int getWords_result_num() {
        return this.words_result_num;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public final void setWords_result(List<WordsResultBean> words_result) {
        this.words_result = words_result;
    }

    public final void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

    /**
     * Holds the text of one entry in words_result.
     */
    public static final class WordsResultBean {

        private String words;

        public final String getWords() {
            return this.words;
        }

        public final void setWords(String words) {
            this.words = words;
        }
    }
}
