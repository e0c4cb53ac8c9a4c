/*
 * Plain holder of three public strings, title, content and lang, each null until assigned;
 * toString prints all three quoted.
 */
package com.elnoto.model;

public class SosStatementContent {

    public String title;
    public String content;
    public String lang;

    @Override
    public String toString() {
        return "SosStatementContent{" +
                "title=\'" + title + '\'' +
                ", content=\'" + content + '\'' +
                ", lang=\'" + lang + '\'' +
                '}';
    }
}
