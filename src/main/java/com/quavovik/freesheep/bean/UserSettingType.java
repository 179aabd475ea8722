/*
 * Which user field a settings edit targets: the nickname or the phone number.
 */
package com.quavovik.freesheep.bean;

/**
 * 用户信息设置类型：昵称、手机号
 */
public enum UserSettingType {
    NICKNAME, PHONE
}
