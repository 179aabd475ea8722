/*
 * Plain public fields describing one app update; isMust marks a forced update.
 */
package com.quavovik.freesheep.model.entity;

public class UpdateInfo {
    public int id;
    public String version;
    public String content;
    public String title;
    public String downloadUrl;
    public String time;
    /**
     * 是否强制更新，true为强制更新，false为非强制更新
     */
    public boolean isMust;

}
