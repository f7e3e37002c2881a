/*
 * One comment record holding ids, text, times, origin, a delete flag and the author's nickname,
 * avatar and user id; every field is a string except delete. Several fields are write-only through
 * this class (comment_id, delete, post_time_friend, share_id and user_id), while from has a getter
 * but no setter.
 */
package com.melranex.imkakajishi.model;

public class Comment {
    /**
     * Ids are strings, so comparing them compares text, not numbers.
     */
    private String comment_id;
    private String comment_txt;
    private String create_time;
    private String from;
    /**
     * delete is a boolean and defaults to false.
     */
    private boolean delete;
    private String nickname;
    private String post_time_friend;
    private String share_id;
    private String user_avatar;
    private String user_id;

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_txt() {
        return comment_txt;
    }

    public void setComment_txt(String comment_txt) {
        this.comment_txt = comment_txt;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFrom() {
        return from;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPost_time_friend(String post_time_friend) {
        this.post_time_friend = post_time_friend;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
