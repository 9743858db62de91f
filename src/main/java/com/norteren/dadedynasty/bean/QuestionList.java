/*
 * Carries one question entry as a plain mutable bean: an attached Answer, arrays of photos and
 * LabeList items, the author's avatar and nickname, text and status strings, and int counters and
 * flags. Values go in through the all-fields constructor, or through the no-argument constructor
 * followed by setters, and come out through the matching getters. No method here checks or derives
 * anything, so every rule about valid values lives with the code that fills and reads the object.
 */
package com.norteren.dadedynasty.bean;

public class QuestionList {
    private Answer answer;
    private photos[] photos;
    private LabeList[] labeLists;

    /**
     * The flag fields isLike, isFollow, isAppraiser and isSelf are ints rather than booleans, so
     * any int can be stored in them; after the no-argument constructor they start at 0, like the
     * counters.
     */
    private int id;
    private int userId;
    private int isLike;
    private int isFollow;
    private int answerNum;
    private int likeNum;
    private int isAppraiser;
    private String avatar;
    private String nickname;
    private String content;
    private String explanation;
    private String answerStatus;
    private String createdTime;
    private int isSelf;




    /**
     * Leaves every reference field null and every int 0, so a caller reading answer, photos or
     * labeLists from an object built this way must handle null until the setters have run.
     */
    public QuestionList() {

    }

    /**
     * The parameters follow their own order, not the field order: content comes third, and the
     * arrays and the Answer come near the end. Eight int parameters share one type, so passing two
     * of them in swapped positions still compiles.
     */
    public QuestionList(int id, int userId, String content, String explanation, String createdTime,int likeNum, String avatar,
                        String answerStatus,String nickname,int answerNum,int isSelf, photos[] photos,
                        Answer answer, LabeList[] labeLists, int isLike, int isFollow,int isAppraiser) {
        this.id = id;
        this.userId = userId;
        this.content = content;
        this.explanation = explanation;
        this.createdTime = createdTime;
        this.likeNum = likeNum;
        this.avatar = avatar;
        this.answerStatus = answerStatus;
        this.nickname = nickname;
        this.answerNum = answerNum;
        this.isSelf = isSelf;
        // Both arrays are stored by reference, not copied, so later writes to the caller's array
        // show through getPhotos and getLabeLists.
        this.photos = photos;
        this.answer = answer;
        this.labeLists = labeLists;
        this.isLike = isLike;
        this.isFollow = isFollow;
        this.isAppraiser = isAppraiser;
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public photos[] getPhotos() {
        return photos;
    }

    public void setPhotos(photos[] photos) {
        this.photos = photos;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public LabeList[] getLabeLists() {
        return labeLists;
    }

    public void setLabeLists(LabeList[] labeLists) {
        this.labeLists = labeLists;
    }


    public String getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public int getIsAppraiser() {
        return isAppraiser;
    }

    public void setIsAppraiser(int isAppraiser) {
        this.isAppraiser = isAppraiser;
    }
}
