package com.quavovik.freesheep.views;

/**
 * Methods SwipeLayout implements to open, close and report its state.
 */
public interface SwipeLayoutInterface {
    /**
     * 打开 SwipeLayout
     */
    public void open();

    /**
     * 关闭 SwipeLayout
     */
    public void close();

    /**
     * 获取 SwipeLayout 状态
     */
    public SwipeLayout.Status getCurrentStatus();

}
