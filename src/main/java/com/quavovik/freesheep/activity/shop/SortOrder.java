/*
 * Pairs ascending and descending sort with the "ASC" or "DESC" text that toString returns.
 */
package com.quavovik.freesheep.activity.shop;

/**
 * 排序。
 */
public enum SortOrder {
    ASC(true),
    DESC(false);

    private boolean ascending ;
    SortOrder(boolean ascending){
        this.ascending = ascending ;
    }

    @Override
    public String toString() {
        return ascending ? "ASC" : "DESC";
    }
}
