/*
 * Builds a fresh list of fourteen fixed LiveVideoInfoBean entries on each call and hands it to a
 * listener before returning. getData delivers it to the OnLiveVideoListener and loadData to the
 * OnLiveVideoLoadListener; both produce the same contents. The only state is the two listener
 * references, set through the setters, and a list built with no matching listener is discarded.
 */
package com.quavovik.freesheep.activity.LiveVideo;

import com.quavovik.freesheep.activity.LiveVideo.inter.OnLiveVideoListener;
import com.quavovik.freesheep.activity.LiveVideo.inter.OnLiveVideoLoadListener;
import com.quavovik.freesheep.bean.LiveVideoInfoBean;

import java.util.ArrayList;
import java.util.List;

public final class Hot{

    /**
     * Receives getData results; null until setOnLiveVideoListener is called.
     */
    private OnLiveVideoListener mListener;
    /**
     * Receives loadData results; null until setOnLiveVideoLoadListener is called.
     */
    private OnLiveVideoLoadListener mLoadListener;


    /**
     * Needs no setup, since each call builds its own list.
     */
    public Hot(){

    }

    /**
     * Builds fourteen entries, each from two strings plus an image address, and delivers them
     * synchronously on the caller's thread.
     */
    public void getData(){
        // A new list per call, so a listener that keeps it never shares it with a later call.
        List<LiveVideoInfoBean> list = new ArrayList<>();
        list.add(new LiveVideoInfoBean("200","avvdefe","http://img5.imgtn.bdimg.com/it/u=" + "2440305671,4126191952&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","avvdfggefe", "http://img3.imgtn.bdimg.com/it/u=" + "3193006289,3802606706&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","jyej", "http://img5.imgtn.bdimg.com/it/u=" + "3948656430,2360060343&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","avvdfggefe", "http://img5.imgtn.bdimg.com/it/u=" +"2288936182,590645107&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","ertewrg","http://img0.imgtn.bdimg.com/it/u=" + "2040786819,1622570763&fm=26&gp=0.jpg"));

        list.add(new LiveVideoInfoBean("2000","vsfvsdf","http://img3.imgtn.bdimg.com/it/u=" + "426242752,2940228371&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","egfsvf","http://img5.imgtn.bdimg.com/it/u=" + "1901402624,2723795461&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","bsdrger","http://img5.imgtn.bdimg.com/it/u=" +"3413463938,881262993&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","ergwerg","http://img3.imgtn.bdimg.com/it/u=" + "487372855,3481161038&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","ertgerw","http://img3.imgtn.bdimg.com/it/u=" + "2829449498,1505915693&fm=26&gp=0.jpg"));

        list.add(new LiveVideoInfoBean("2000","egfsvf","http://img3.imgtn.bdimg.com/it/u=" + "3550143800,2524681769&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","bsdrger","http://img0.imgtn.bdimg.com/it/u=" + "3729186643,1018079835&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","ergwerg","http://img4.imgtn.bdimg.com/it/u=" +"148579834,2759492076&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","ertgerw","http://img0.imgtn.bdimg.com/it/u=" + "3696744192,2933299090&fm=26&gp=0.jpg"));

        // With no listener registered, the list is built and then dropped.
        if(mListener != null)
            mListener.liveVideoListener(list);
    }

    /**
     * Produces the same fourteen entries as getData, in the same order, but sends them to the load
     * listener.
     */
    public void loadData(){
        List<LiveVideoInfoBean> list = new ArrayList<>();
        list.add(new LiveVideoInfoBean("200","avvdefe","http://img5.imgtn.bdimg.com/it/u=" + "2440305671,4126191952&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","avvdfggefe", "http://img3.imgtn.bdimg.com/it/u=" + "3193006289,3802606706&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","jyej", "http://img5.imgtn.bdimg.com/it/u=" + "3948656430,2360060343&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","avvdfggefe", "http://img5.imgtn.bdimg.com/it/u=" +"2288936182,590645107&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","ertewrg","http://img0.imgtn.bdimg.com/it/u=" + "2040786819,1622570763&fm=26&gp=0.jpg"));

        list.add(new LiveVideoInfoBean("2000","vsfvsdf","http://img3.imgtn.bdimg.com/it/u=" + "426242752,2940228371&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","egfsvf","http://img5.imgtn.bdimg.com/it/u=" + "1901402624,2723795461&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","bsdrger","http://img5.imgtn.bdimg.com/it/u=" +"3413463938,881262993&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","ergwerg","http://img3.imgtn.bdimg.com/it/u=" + "487372855,3481161038&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","ertgerw","http://img3.imgtn.bdimg.com/it/u=" + "2829449498,1505915693&fm=26&gp=0.jpg"));

        list.add(new LiveVideoInfoBean("2000","egfsvf","http://img3.imgtn.bdimg.com/it/u=" + "3550143800,2524681769&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","bsdrger","http://img0.imgtn.bdimg.com/it/u=" + "3729186643,1018079835&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","ergwerg","http://img4.imgtn.bdimg.com/it/u=" +"148579834,2759492076&fm=26&gp=0.jpg"));
        list.add(new LiveVideoInfoBean("2000","ertgerw","http://img0.imgtn.bdimg.com/it/u=" + "3696744192,2933299090&fm=26&gp=0.jpg"));

        // Skipped when no load listener is set, like the check in getData.
        if(mLoadListener != null)
            mLoadListener.liveVideoLoadListener(list);
    }

    /**
     * Has an empty body, so calling it has no effect on delivery.
     */
    public void cancel(){
    }

    /**
     * Replaces any earlier listener; passing null stops getData from delivering.
     */
    public void setOnLiveVideoListener(OnLiveVideoListener listener){
        mListener = listener;
    }
    /**
     * Replaces any earlier load listener; passing null stops loadData from delivering.
     */
    public void setOnLiveVideoLoadListener(OnLiveVideoLoadListener listener){
        mLoadListener = listener;
    }
}
