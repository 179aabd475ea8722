/*
 * Holds a shared error message for a null required parameter.
 */
package com.quavovik.freesheep.model.event;

public class ErrorEvent {
    // +++++++ 参数错误指引 ++++++++
    public static String PARAM_NULL ="Param is null";// 参数为空错误指引，针对非空参数为空的情况
}
