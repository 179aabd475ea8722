/*
 * Loads the current user's favorite goods from the server and hands them to a listener as a list
 * of GoodsInfo. getCollectionList posts the given JSON body under a fixed tag. It opens the
 * refresh indicator through the refresh listener before the request and closes it on both success
 * and error. A reply with result code "200" is parsed into items; any other code shows the server
 * message in a toast. Both listeners are optional and must be set beforehand, and cancel drops
 * pending requests by the same tag.
 */
package com.quavovik.freesheep.activity.collection;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.orderCenter.inter.OnOrderCenterRefreshListener;
import com.quavovik.freesheep.bean.GoodsInfo;
import com.quavovik.freesheep.network.HttpResponse;
import com.quavovik.freesheep.network.VolleyInterface;
import com.quavovik.freesheep.network.VolleyRequest;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.utils.Utils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：收藏
 */
public final class Collection {
    /**
     * Attached to every request so that cancel can remove exactly these requests from the shared
     * queue.
     */
    private static final String GET_COLLECTION_TAG = "getCollectionTag";
    private OnOrderCenterRefreshListener mRefreshListener;
    private OnGetCollectionListener mGetCollectionListener;

    /**
     * 获取收藏列表的接口
     */
    public interface OnGetCollectionListener {
        void getCollectionListener(Vector<GoodsInfo> dataList);
    }

    /**
     * Returns at once; results arrive later through the callbacks below, and from there through
     * the collection listener.
     */
    public void getCollectionList(final JSONObject jsonObject) {
        if(mRefreshListener != null){
            mRefreshListener.openRefreshListener();
        }
        VolleyRequest.RequestPost("https://203.0.113.10/freesheeps/?service=User.GetFavorite", GET_COLLECTION_TAG,
                jsonObject, new VolleyInterface() {

            @Override
            public void onMySuccess(HttpResponse result) {
                if(mRefreshListener != null){
                    mRefreshListener.closeSwipeRefreshListener();
                }
                // The indicator is closed before this null check, so the spinner stops even when
                // the response object is missing.
                if (result == null){
                    return;
                }
                Logger.i(result.getResponseStr());
                Logger.json(result.getJsonData().toString());
                String code = result.getResultCode();
                // The result code is compared as a string; any value other than "200" is treated
                // as a failure and only reported, with no listener call.
                if ("200".equals(code)) {
                    // 获取数据成功
                    parserJson(result.getJsonData());
                } else {
                    // 获取数据失败
                    String msg = result.getResponseMsg();
                    ToastUtils.makeText(FreeSheep.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    Logger.i(msg);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                if(mRefreshListener != null){
                    mRefreshListener.closeSwipeRefreshListener();
                }
                ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_request_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析数据
     */
    private void parserJson(JSONObject json) {
        // The listener is called even when the JSON is null or the favorite array is missing or
        // empty, and then receives an empty Vector, so the screen can show its empty state.
        Vector<GoodsInfo> dataList = new Vector<>();
        if (json != null) {
            JSONArray jsonArray = json.optJSONArray("favorite");
            if (jsonArray != null && jsonArray.length() > 0) {
                GoodsInfo info;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    info = new GoodsInfo();
                    // Server keys map to bean fields: products becomes the title, intro the
                    // description, sale the price and image the picture URL; optString gives an
                    // empty string for a missing key.
                    info.setId(item.optString("id"));
                    info.setGoodsTitle(item.optString("products"));
                    info.setGoodsDescription(item.optString("intro"));
                    info.setPrice(Utils.parseFloat(item.optString("sale")));
                    info.setGoodsImgUrl(item.optString("image"));
                    dataList.add(info);
                }
            }
        }
        if(mGetCollectionListener != null){
            mGetCollectionListener.getCollectionListener(dataList);

        }
    }

    /**
     * Set both listeners before calling getCollectionList, since the callbacks read these fields
     * when the reply arrives.
     */
    public void setOnRefreshListener(OnOrderCenterRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnGetCollectionListener(OnGetCollectionListener listener){
        mGetCollectionListener = listener;
    }

    public void cancel() {
        FreeSheep.getHttpQueue().cancelAll(GET_COLLECTION_TAG);
    }
}
