/*
 * Reads paging numbers from the "meta" object of a JSON response root: the current page, the page
 * count, and the start and end values. All four methods share one pattern. Each fetches "meta" and
 * reads one int key. Each falls back to 0 when "meta" or the key is missing or not an int, because
 * the JSONException is caught and only printed.
 */
package com.quavovik.freesheep.model.biz;

import org.json.JSONException;
import org.json.JSONObject;

public class PagesUtils {

    /**
     * 解析网络JSON中meta下page
     * @param jsonRoot 网络请求回来的JSON根，里面包含meta字段
     * @return meta.page
     */
    public static int getPage(JSONObject jsonRoot) {
        int page = 0;// 默认是第0页，
        try {
            // A null jsonRoot is not caught here; the call throws NullPointerException to the
            // caller.
            JSONObject meta = jsonRoot.getJSONObject("meta");

            // The key is read once per entry in meta, and each read gives the same value; an empty
            // meta skips the loop and leaves 0.
            for (int i = 0; i < meta.length(); i++) {
                page = meta.getInt("page");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return page;
    }

    /**
     * 解析网络JSON中meta下pages
     * @param jsonRoot 网络请求回来的JSON根，里面包含meta字段
     * @return meta.pages
     */
    public static int getPages(JSONObject jsonRoot) {
        int pages = 0;// 默认是第0页，
        try {
            JSONObject meta = jsonRoot.getJSONObject("meta");

            for (int i = 0; i < meta.length(); i++) {
                pages = meta.getInt("pages");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pages;
    }

    /**
     * 解析网络JSON中meta下start
     * @param jsonRoot 网络请求回来的JSON根，里面包含meta字段
     * @return meta.start
     */
    public static int getTopPage(JSONObject jsonRoot) {
        int pages = 0;// 默认是第0页，
        try {
            JSONObject meta = jsonRoot.getJSONObject("meta");

            for (int i = 0; i < meta.length(); i++) {
                pages = meta.getInt("start");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pages;
    }

    /**
     * 解析网络JSON中meta下end
     * @param jsonRoot 网络请求回来的JSON根，里面包含meta字段
     * @return meta.end
     */
    public static int getBottomPage(JSONObject jsonRoot) {
        int pages = 0;// 默认是第0页，
        try {
            JSONObject meta = jsonRoot.getJSONObject("meta");

            for (int i = 0; i < meta.length(); i++) {
                pages = meta.getInt("end");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pages;
    }
}
