package com.quavovik.freesheep.bean;

/**
 * 羊圈消息
 */
public class SheepCircleMsgBean {
}
