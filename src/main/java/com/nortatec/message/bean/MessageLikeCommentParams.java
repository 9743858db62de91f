package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Holds one like or comment-reply notice. Every setter stores its value as given, with no
 * validation.
 */
public class MessageLikeCommentParams extends BaseModel {
    /**
     * The id fields default to 0 when never set.
     */
    private int reCommentId = 0;
    private String msg = null;
    private int reArticleId = 0;

    //用来区分是否为赞还是评论回复
    private int type = -1;
    //用户昵称
    private String nickname = null;
    //用户头像
    private String avatar = null;
    //点赞时不为空，显示@我的评论：
    private String myComment = null;
    //评论点赞时存在,点赞时不存在,点赞评论个人中心评论点赞时存在
    private String content = null;
    //其他人回复原评论，点了赞
    private String otherComment = null;
    //0-现况，1-文章,2-直播
    private int articleType = 0;

    //跳转资讯文章的地址
    private String articleUrl = null;

    /**
     * profile and identity stay null until they are set.
     */
    private String profile = null;
    private UserIdentity identity = null;

    // 文章删除显示文案
    // 0-显示：该内容已被删除，1-显示：抱歉，该动态已被删除
    private int deleteType = 0;

    // 被删除吐司提示文案
    private String toast = null;

    public int getReCommentId() {
        return reCommentId;
    }

    public void setReCommentId(int reCommentId) {
        this.reCommentId = reCommentId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getReArticleId() {
        return reArticleId;
    }

    public void setReArticleId(int reArticleId) {
        this.reArticleId = reArticleId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted without a range check; an instance that is never set keeps -1.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getMyComment() {
        return myComment;
    }

    public void setMyComment(String myComment) {
        this.myComment = myComment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOtherComment() {
        return otherComment;
    }

    public void setOtherComment(String otherComment) {
        this.otherComment = otherComment;
    }

    public int getArticleType() {
        return articleType;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    /**
     * There is no range check here; values outside the 0–2 listed in the field comment are stored
     * as given.
     */
    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public UserIdentity getIdentity() {
        return identity;
    }

    public void setIdentity(UserIdentity identity) {
        this.identity = identity;
    }

    public int getDeleteType() {
        return deleteType;
    }

    /**
     * Only 0 and 1 have display text according to the field comment; any other value is stored
     * unchecked.
     */
    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
