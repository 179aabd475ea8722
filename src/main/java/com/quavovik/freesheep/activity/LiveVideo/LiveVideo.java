/*
 * Supplies live-video list data to two listeners: getData builds a list of ten LiveVideoInfoBean
 * entries and passes it to the full-list listener, and loadData builds the same ten entries and
 * passes them to the load-more listener. Each call builds a new list and delivers it on the
 * calling thread before returning. Listeners must be set through the two setters before a get or
 * load call, because a call with no listener set drops its list.
 */
package com.quavovik.freesheep.activity.LiveVideo;

import com.quavovik.freesheep.activity.LiveVideo.inter.OnLiveVideoListener;
import com.quavovik.freesheep.activity.LiveVideo.inter.OnLiveVideoLoadListener;
import com.quavovik.freesheep.bean.LiveVideoInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播数据操作类
 */

public final class  LiveVideo{

    /**
     * Receives the whole list from getData; while null, getData results go nowhere.
     */
    private OnLiveVideoListener mListener;
    /**
     * Receives the list from loadData, which the receiver is expected to append to what it already
     * shows.
     */
    private OnLiveVideoLoadListener mLoadListener;


    /**
     * Builds a fresh list on every call, so the receiver may keep or change it without affecting
     * later calls.
     */
    public void getData(){
        List<LiveVideoInfoBean> beans = new ArrayList<>();
        beans.add(new LiveVideoInfoBean("200","avvdefe","http://img4.imgtn.bdimg.com/it/u=459936208,2261121318&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","avvdfggefe","http://img3.imgtn.bdimg.com/it/u=194300842,4244067639&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","jyej","http://img1.imgtn.bdimg.com/it/u=3670604899,2282190460&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","avvdfggefe","http://img0.imgtn.bdimg.com/it/u=2748988719,2989234363&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","ertewrg","http://img5.imgtn.bdimg.com/it/u=2508294574,2399847437&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","vsfvsdf","http://img1.imgtn.bdimg.com/it/u=509536697,2259099938&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","egfsvf","http://img5.imgtn.bdimg.com/it/u=1901402624,2723795461&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","bsdrger","http://img5.imgtn.bdimg.com/it/u=3413463938,881262993&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","ergwerg","http://img3.imgtn.bdimg.com/it/u=487372855,3481161038&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","ertgerw","http://img3.imgtn.bdimg.com/it/u=2829449498,1505915693&fm=26&gp=0.jpg"));

        // The listener is optional; without the check a call made before setOnLiveVideoListener
        // would throw.
        if (mListener != null){
            mListener.liveVideoListener(beans);
        }
    }

    /**
     * Delivers the same ten entries as getData, so each load-more grows a receiver's appended list
     * by ten, e.g. 10 items after getData become 20 after the first load and 30 after the second.
     */
    public void loadData(){
        List<LiveVideoInfoBean> beans = new ArrayList<>();
        beans.add(new LiveVideoInfoBean("200","avvdefe","http://img4.imgtn.bdimg.com/it/u=459936208,2261121318&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","avvdfggefe","http://img3.imgtn.bdimg.com/it/u=194300842,4244067639&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","jyej","http://img1.imgtn.bdimg.com/it/u=3670604899,2282190460&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","avvdfggefe","http://img0.imgtn.bdimg.com/it/u=2748988719,2989234363&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","ertewrg","http://img5.imgtn.bdimg.com/it/u=2508294574,2399847437&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","vsfvsdf","http://img1.imgtn.bdimg.com/it/u=509536697,2259099938&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","egfsvf","http://img5.imgtn.bdimg.com/it/u=1901402624,2723795461&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","bsdrger","http://img5.imgtn.bdimg.com/it/u=3413463938,881262993&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","ergwerg","http://img3.imgtn.bdimg.com/it/u=487372855,3481161038&fm=26&gp=0.jpg"));
        beans.add(new LiveVideoInfoBean("2000","ertgerw","http://img3.imgtn.bdimg.com/it/u=2829449498,1505915693&fm=26&gp=0.jpg"));

        // As in getData, a missing load listener means the list is silently discarded.
        if (mLoadListener != null){
            mLoadListener.liveVideoLoadListener(beans);
        }
    }

    public void cancel(){

    }

    /**
     * Replaces any earlier listener; passing null stops delivery of getData results.
     */
    public void setOnLiveVideoListener(OnLiveVideoListener listener){
        this.mListener = listener;
    }

    /**
     * Replaces any earlier load listener; passing null stops delivery of loadData results.
     */
    public void setOnLiveVideoLoadListener(OnLiveVideoLoadListener loadListener){
        this.mLoadListener = loadListener;
    }
}
