/*
 * Holds title, content and lang strings as public fields; toString prints all three in quotes.
 */
package com.melvivan.api.retrofit.model;

public class LangContent {

    public String title;
    public String content;
    public String lang;

    @Override
    public String toString() {
        return "SosStatementContent{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", lang='" + lang + '\'' +
                '}';
    }
}
