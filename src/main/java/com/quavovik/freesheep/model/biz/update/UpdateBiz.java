/*
 * Builds UpdateInfo objects, either from the "data" object of a JSON response or as a fixed sample
 * with hard-coded values.
 */
package com.quavovik.freesheep.model.biz.update;

import com.quavovik.freesheep.model.entity.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBiz {
    public static UpdateInfo makeUpdateInfo(JSONObject jsonObject) {
        UpdateInfo updateInfo = new UpdateInfo();
        // Fields are filled in order. A JSONException stops at the failing field and leaves it and
        // the later ones at their Java defaults (0, null, false), and the partly filled object is
        // still returned.
        try {
            JSONObject info = jsonObject.getJSONObject("data");
            updateInfo.id = Integer.parseInt(info.getString(""));
            updateInfo.version = info.getString("");
            updateInfo.content = info.getString("");
            updateInfo.title = info.getString("");
            updateInfo.downloadUrl = info.getString("");//download url
            updateInfo.time = info.getString("");
            updateInfo.isMust = info.getBoolean("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateInfo;
    }

    /**
     * 制造一个假的升级信息
     */
    public static UpdateInfo makeUpdateInfo() {
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.id = 88;
        updateInfo.version = "8.8.8";
        updateInfo.content = "不知道解决了什么问题";
        // The title is left null, so code showing this sample must handle a missing title.
        updateInfo.title = null;
        updateInfo.downloadUrl = "";
        updateInfo.time = "2088-8-8";
        updateInfo.isMust = false;
        return updateInfo;
    }
}
