/*
 * Holds one answer to a question: ids of the answer, question and appraiser, like data, a uri,
 * cover and length, and two arrays of results and labels. It is a plain holder with a getter and
 * setter per field and no logic of its own.
 */
package com.norteren.dadedynasty.bean;

/**
 * 描述：回答实体类
 * 类名：Answer
 */
public class Answer {

    private int answerId;
    private int questionId;    //问题ID
    private int appraiserId;
    private int likeCount;
    private int type;
    private String uri;
    private int totalLength;
    private String cover;
    private String appraiserName;
    private String appraiserAvatar;
    private String serviceId;
    /**
     * A like flag kept as an int rather than a boolean; this class does not restrict it, so any
     * int value is stored.
     */
    private int isLike;    //是否喜欢
    private results[] results;
    private LabeList[] labeLists;

    /**
     * Leaves the ints at 0 and the strings and both arrays null; getResults and getLabeLists then
     * return null, not empty arrays, so callers must check before iterating.
     */
    public Answer() {
    }

    /**
     * The first five parameters are all ints, so swapping, say, answerId and questionId still
     * compiles and stores each id in the other's field.
     */
    public Answer(int answerId, int questionId, int appraiserId, int likeCount, int type, String uri, int totalLength, String cover, String appraiserName, String appraiserAvatar, String serviceId, int isLike, results[] results, LabeList[] labeLists) {
        this.answerId = answerId;
        this.questionId = questionId;
        this.appraiserId = appraiserId;
        this.likeCount = likeCount;
        this.type = type;
        this.uri = uri;
        this.totalLength = totalLength;
        this.cover = cover;
        this.appraiserName = appraiserName;
        this.appraiserAvatar = appraiserAvatar;
        this.serviceId = serviceId;
        this.isLike = isLike;
        this.results = results;
        this.labeLists = labeLists;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getAppraiserId() {
        return appraiserId;
    }

    public void setAppraiserId(int appraiserId) {
        this.appraiserId = appraiserId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAppraiserName() {
        return appraiserName;
    }

    public void setAppraiserName(String appraiserName) {
        this.appraiserName = appraiserName;
    }

    public String getAppraiserAvatar() {
        return appraiserAvatar;
    }

    public void setAppraiserAvatar(String appraiserAvatar) {
        this.appraiserAvatar = appraiserAvatar;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public com.norteren.dadedynasty.bean.results[] getResults() {
        return results;
    }

    /**
     * Stores the array as given, not a copy; the caller and this object share it, so later edits
     * to its elements show through getResults.
     */
    public void setResults(com.norteren.dadedynasty.bean.results[] results) {
        this.results = results;
    }

    public LabeList[] getLabeLists() {
        return labeLists;
    }

    public void setLabeLists(LabeList[] labeLists) {
        this.labeLists = labeLists;
    }
}
