/*
 * Receives a request's outcome: a result object, or error code and message.
 */
package com.quavovik.freesheep.core;

/**
 * purpose：请求回调
 */

public interface ActionCallbackListener {

    void onSuccess(Object object);

    void onFailure(String code, String message);
}
