/*
 * content holds markup, so showing it as plain text would show its tags.
 */
package com.dorromex.carpartsrecycling.ui.user.share;

/**
 * The sharing rules: an HTML fragment in content.
 */
public class ShareBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
