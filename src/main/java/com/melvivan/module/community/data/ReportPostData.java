package com.melvivan.module.community.data;

import com.melvivan.module.community.http.topic.model.ComplainEnum;

/**
 * One reason of the report dialog: its text, the type sent to the server, and whether it is picked.
 */
public class ReportPostData {
    public String content;
    public ComplainEnum mComplainType;
    public boolean selected;
}
