/*
 * Callback that receives the list of nearby friends once it has been built.
 */
package com.quavovik.freesheep.activity.nearfriend.inter;

import com.quavovik.freesheep.bean.FriendInfoBean;

import java.util.List;

/**
 * 定位附近好友
 */

public interface OnNearFriendInfoListener {
    void nearFriendInfoListener(List<FriendInfoBean> dataList);
}
