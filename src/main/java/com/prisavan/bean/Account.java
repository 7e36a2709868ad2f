/*
 * Login account model that App stores as JSON, holding user id, session id, nickname and username.
 */
package com.prisavan.bean;

/**
 * 登录账号
 */
public class Account {
    /**
     * Empty-string defaults give a blank Account empty values rather than nulls.
     */
    private String uid = "";
    private String sessionid = "";
    private String nickname = "";
    private String username = "";

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }
}
