/*
 * Callback contract for receiving a list of live video info beans.
 */
package com.quavovik.freesheep.activity.LiveVideo.inter;

import com.quavovik.freesheep.bean.LiveVideoInfoBean;

import java.util.List;

public interface OnLiveVideoListener {

    void liveVideoListener(List<LiveVideoInfoBean> list);
}
