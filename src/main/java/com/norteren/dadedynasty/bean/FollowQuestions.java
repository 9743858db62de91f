/*
 * Holds one question record: its id, content, explanation and image, an audit status with a
 * failure reason, a new marker and an answer count. The numeric fields are primitive ints, so an
 * unset value reads as 0. The accessors only read and write single fields.
 */
package com.norteren.dadedynasty.bean;

public class FollowQuestions {
    /**
     * Not a constructor parameter, so it stays null after either constructor until
     * setAuditFailureReason is called.
     */
    private String auditFailureReason;
    private int questionId;
    private String content;
    private String explanation;
    /**
     * auditStatus, isNew and answerNum default to 0, which is indistinguishable from an explicit 0
     * passed in.
     */
    private int auditStatus;
    private int isNew;
    private int answerNum;
    private String image;

    public String getAuditFailureReason() {
        return auditFailureReason;
    }

    public void setAuditFailureReason(String auditFailureReason) {
        this.auditFailureReason = auditFailureReason;
    }

    public FollowQuestions() {
    }

    /**
     * Sets every field except auditFailureReason, in declaration order from questionId to image.
     */
    public FollowQuestions(int questionId, String content, String explanation, int auditStatus, int isNew, int answerNum, String image) {
        this.questionId = questionId;
        this.content = content;
        this.explanation = explanation;
        this.auditStatus = auditStatus;
        this.isNew = isNew;
        this.answerNum = answerNum;
        this.image = image;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }
}
