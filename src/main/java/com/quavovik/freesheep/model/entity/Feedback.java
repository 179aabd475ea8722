/*
 * Mutable review record: message text, a view count, the reviewing User and a list of image
 * strings. The id can be set but has no getter, and saw is 0 until set.
 */
package com.quavovik.freesheep.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价
 */
public class Feedback {
    private String id;
    private String message;
    /**
     * 浏览次数
     */
    private int saw;
    private User user;
    private ArrayList<String> imgs;

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSaw() {
        return saw;
    }

    public void setSaw(int saw) {
        this.saw = saw;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns the stored list itself, so changes made through it change this Feedback; null until
     * setImgs is called.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }
}
