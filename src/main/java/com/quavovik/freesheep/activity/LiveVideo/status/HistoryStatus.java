/*
 * Sort or filter modes for a history list, starting with DEFAULT.
 */
package com.quavovik.freesheep.activity.LiveVideo.status;

public enum HistoryStatus {
    DEFAULT,
    HOT,
    PLAY_NUM,
    TIME,
}
