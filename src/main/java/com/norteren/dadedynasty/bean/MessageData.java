/*
 * Data holder for one site message. Every value is kept as a string, including the submit time and
 * the read flag, so no parsing or date handling happens here. The getters and setters keep the
 * fields' snake_case names.
 */
package com.norteren.dadedynasty.bean;

/**
 * A site message: id, title, content, submit time and whether it was read ("1") or not ("0").
 */
public class MessageData {

    private String id;
    private String title;
    private String content;
    private String submit_time;
    /**
     * The flag is text, not a boolean, so callers compare it with "1". It is null until set.
     */
    private String is_read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
}
