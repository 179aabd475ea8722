/*
 * Mutable user record with an id, avatar and username; the id has a setter but no getter, and the
 * nested Address class has no members.
 */
package com.quavovik.freesheep.model.entity;

public class User {
    private String id;
    /**
     * 头像
     */
    private String avatar;
    private String username;

    /**
     * 收货地址
     */
    public static class Address {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
