package com.melvivan.model;

import java.util.Objects;

/**
 * One translation job of a community post: the post it is for, the languages, the text, and
 * afterwards the result or the error code. Two jobs with the same post, languages and text are
 * equal, so a job is not queued twice.
 */
public class TranslateBean {

    public final String postId;
    public final String from;
    public final String to;
    public final String text;
    public String result;
    public int errorCode;

    public TranslateBean(String postId, String from, String to, String text) {
        this.postId = postId;
        this.from = from;
        this.to = to;
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TranslateBean that = (TranslateBean) o;
        return Objects.equals(postId, that.postId) && Objects.equals(from, that.from)
                && Objects.equals(to, that.to) && Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(postId, from, to, text);
    }
}
