/*
 * Builds a fixed list of six nearby-friend entries and passes it to the registered listener within
 * the same call.
 */
package com.quavovik.freesheep.activity.nearfriend;

import com.quavovik.freesheep.activity.nearfriend.inter.OnNearFriendInfoListener;
import com.quavovik.freesheep.bean.FriendInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取附近的朋友信息
 */

public class NearFriendGetInfo {

    private OnNearFriendInfoListener mListener;

    /**
     * 在这里作出修改
     */
    public void getInfo(){
        /* ====此处虚拟数据====*/
        String [] arr = {"http://img3.imgtn.bdimg.com/it/u=2829449498,1505915693&fm=26&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=3550143800,2524681769&fm=26&gp=0.jpg",
                "http://img0.imgtn.bdimg.com/it/u=3729186643,1018079835&fm=26&gp=0.jpg",
                "http://img4.imgtn.bdimg.com/it/u=148579834,2759492076&fm=26&gp=0.jpg",
                "http://img1.imgtn.bdimg.com/it/u=509536697,2259099938&fm=26&gp=0.jpg",
                "http://img3.imgtn.bdimg.com/it/u=487372855,3481161038&fm=26&gp=0.jpg"};
        List<FriendInfoBean> list = new ArrayList<>();
        // Each index i picks the i-th image address, the name 用户名 plus i, and a distance of i *
        // 100, so entry 3 gets distance "300".
        for(int i = 0; i < 6; i++){
            FriendInfoBean bean = new FriendInfoBean();
            bean.setHeadUrl(arr[i]);
            bean.setName("用户名"+i);
            // Indices 0 and 1 get sex "1", indices 2 and 3 get "0", and indices 4 and 5 get no sex
            // value at all.
            if(i < 2){
                bean.setSex("1");
            }else if(i < 4){
                bean.setSex("0");
            }
            bean.setDistance(String.valueOf(i * 100));
            list.add(bean);
        }
        // Without a listener the built list is discarded.
        if(mListener != null){
            mListener.nearFriendInfoListener(list);
        }
    }

    public void setOnNearFriendInfoListener(OnNearFriendInfoListener listener){
        mListener = listener;
    }
}
