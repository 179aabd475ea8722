/*
 * Requests the current user's orders from the server and turns the reply into OrderInfoBean
 * objects. getOrder shows the refresh spinner through OnOrderCenterRefreshListener and posts the
 * JSON body tagged with GET_ALL_ORDER_TAG. On either kind of reply it hides the spinner again. A
 * result code of "200" leads to parsing the orders array and handing the list to
 * OnOrderCenterListener. Other codes and network errors only show a toast. cancel drops pending
 * requests that carry the tag.
 */
package com.quavovik.freesheep.activity.orderCenter;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.orderCenter.inter.OnOrderCenterRefreshListener;
import com.quavovik.freesheep.bean.OrderInfoBean;
import com.quavovik.freesheep.network.HttpResponse;
import com.quavovik.freesheep.network.VolleyInterface;
import com.quavovik.freesheep.network.VolleyRequest;
import com.quavovik.freesheep.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取订单中心数据
 */

public final class OrderCenter {

    /**
     * Tag attached to every order request, so that cancel can remove those requests from the
     * shared request queue.
     */
    private static final String GET_ALL_ORDER_TAG = "getAllOrderTag";

    /**
     * A single list is reused across responses and cleared before each parse, so a receiver that
     * keeps this reference sees it change on the next reply.
     */
    private List<OrderInfoBean> mList;

    private OnOrderCenterRefreshListener mRefreshListener;

    private OnOrderCenterListener mOrderCenterListener;


    public void getOrder(JSONObject json){
        if(mRefreshListener != null){
            mRefreshListener.openRefreshListener();
        }

        String url = "https://203.0.113.10/freesheeps/?service=User.GetOrders";

        VolleyRequest.RequestPost(url, GET_ALL_ORDER_TAG, json, new VolleyInterface() {
            @Override
            public void onMySuccess(HttpResponse result) {
                closeRefreshing();  // 关闭刷新
                if(result != null){
                    Logger.i(result.getResponseStr());
                    Logger.i(result.getResponseMsg());
                    Logger.json(result.getJsonData().toString());
                    String code = result.getResultCode();
                    // Putting the literal first means a null result code goes to the error toast
                    // instead of throwing.
                    if("200".equals(code)){
                        setOrderList(result.getJsonData());
                    }else{
                        ToastUtils.makeText(FreeSheep.getInstance(), R.string.address_list_init_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                closeRefreshing();  // 关闭刷新
                ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_request_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 解析结果
     */
    private void setOrderList(JSONObject json){
        if(mList == null){
            mList = new ArrayList<>();
        }
        mList.clear();
        JSONArray array = json.optJSONArray("orders");
        // When the orders array is absent or empty, the cleared list is still delivered, which
        // lets the screen show its empty state.
        if(array != null && array.length() > 0){
            for(int i = 0; i < array.length(); i++){
                JSONObject item = array.optJSONObject(i);
                // A missing or non-object entry becomes an empty object. It still yields a bean
                // whose fields are all empty strings, so the list length matches the array length.
                if(item == null){
                    item = new JSONObject();
                }
                mList.add(parseOrder(item));
            }
        }

        setOrderListData(mList); // 数据设置
    }

    /**
     * 解析一个订单
     */
    public static OrderInfoBean parseOrder(JSONObject item){
        OrderInfoBean bean = new OrderInfoBean();
        // optString returns an empty string for a missing key, so every field of the bean is
        // non-null.
        bean.setId(item.optString("id"));
        bean.setAmount(item.optString("amount"));
        bean.setPayStatus(item.optString("pay_status"));
        bean.setPayType(item.optString("pay_type"));
        bean.setOrderStatus(item.optString("order_status"));
        bean.setRemark(item.optString("remark"));
        bean.setProducts(item.optString("products"));
        bean.setNumber(item.optString("number"));
        bean.setImgUrl(item.optString("image"));
        return bean;
    }


    /**
     * 设置数据
     */
    private void setOrderListData(List<OrderInfoBean> list){
        if(mOrderCenterListener != null){
            mOrderCenterListener.getAllOrderListener(list);
        }
    }

    private void closeRefreshing(){
        if(mRefreshListener != null){
            mRefreshListener.closeSwipeRefreshListener();
        }
    }

    public void setOnOrderCenterRefreshListener(OnOrderCenterRefreshListener listener){
        mRefreshListener = listener;
    }

    public void setOnOrderCenterListener(OnOrderCenterListener listener){
        mOrderCenterListener = listener;
    }

    public void cancel(){
        FreeSheep.getHttpQueue().cancelAll(GET_ALL_ORDER_TAG);
    }

    /*----------------------成功监听----------*/
    public interface OnOrderCenterListener{
        void getAllOrderListener(List<OrderInfoBean> list);
    }
}
