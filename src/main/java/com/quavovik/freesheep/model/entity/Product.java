/*
 * Holds one product as the app shows it: identity, titles, images, share links, integer prices,
 * sales, origin, feedback, owner and purchase limit, each behind a getter and setter. Most
 * accessors just read or write their field. Two getters fill in a default on read and store it
 * back, so reading can change the object.
 */
package com.quavovik.freesheep.model.entity;

import java.util.ArrayList;

public class Product {
    /**
     * id为从服务端获取到的id，
     */
    private String id;
    /**
     * 标题
     */
    private String title;
    private String subtitle;
    private ArrayList<String> images;
    /**
     * 网页版分享
     */
    private String urlWeb;
    /**
     * app网页版分享
     */
    private String urlInto;
    /**
     * 原价
     */
    private int priceOriginal;
    /**
     * 出售价
     */
    private int price;
    /**
     * 运费
     */
    private int priceExpress;
    /**
     * 销量
     */
    private int sales;
    /**
     * 来源
     */
    private String from;
    /**
     * 评论
     */
    private ArrayList<Feedback> feedbacks;
    /**
     * 评论数
     */
    private int feedbackCount;
    /**
     * 作者/主人
     */
    private User user;
    /**
     * 购买数量上限
     */
    private int countMax;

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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getUrlInto() {
        return urlInto;
    }

    public void setUrlInto(String urlInto) {
        this.urlInto = urlInto;
    }

    public String getUrlWeb() {
        return urlWeb;
    }

    public void setUrlWeb(String urlWeb) {
        this.urlWeb = urlWeb;
    }

    public int getPriceOriginal() {
        return priceOriginal;
    }

    public void setPriceOriginal(int priceOriginal) {
        this.priceOriginal = priceOriginal;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceExpress() {
        return priceExpress;
    }

    public void setPriceExpress(int priceExpress) {
        this.priceExpress = priceExpress;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    /**
     * A null or empty origin is replaced by a fixed place name, and that name is written into the
     * field, so later calls return it without the check firing again.
     */
    public String getFrom() {
        if (from == null || from.isEmpty()) {
            from = "呼伦贝尔";
        }
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Creates and keeps an empty list when none is set, so callers can add to the returned list
     * and the additions stay on the product; after setFeedbacks(null) the next call creates a
     * fresh list.
     */
    public ArrayList<Feedback> getFeedbacks() {
        if (feedbacks == null) {
            feedbacks = new ArrayList<>();
        }
        return feedbacks;
    }

    public void setFeedbacks(ArrayList<Feedback> feedbacks) {
        this.feedbacks = feedbacks;
    }

    /**
     * Stored separately from the feedbacks list and not updated by it, so it can differ from
     * getFeedbacks().size().
     */
    public int getFeedbackCount() {
        return feedbackCount;
    }

    public void setFeedbackCount(int feedbackCount) {
        this.feedbackCount = feedbackCount;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getCountMax() {
        return countMax;
    }

    public void setCountMax(int countMax) {
        this.countMax = countMax;
    }
}
