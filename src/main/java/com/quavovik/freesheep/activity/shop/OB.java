package com.quavovik.freesheep.activity.shop;

/**
 * 排序。
 */
public enum OB {
    ASC(true),
    DESC(false);

    private boolean ascending ;
    OB(boolean ascending){
        this.ascending = ascending ;
    }

    @Override
    public String toString() {
        return ascending ? "ASC" : "DESC";
    }
}
