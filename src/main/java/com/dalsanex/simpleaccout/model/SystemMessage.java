/*
 * Holds one notice as three independently settable fields with no logic; setNoticeDate keeps the
 * caller's Date object itself, so mutating that Date later changes what getNoticeDate returns.
 */
package com.dalsanex.simpleaccout.model;

import java.util.Date;

/**
 * 系统消息
 */

public class SystemMessage {

    private String title;
    private Date noticeDate;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(Date noticeDate) {
        this.noticeDate = noticeDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
