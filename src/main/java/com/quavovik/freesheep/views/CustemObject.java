/*
 * Holds one string, which toString returns as the item's display text.
 */
package com.quavovik.freesheep.views;

public class CustemObject {
    public CustemObject() {

    }

    public String data = "";

    @Override
    public String toString() {
        return data;
    }
}
