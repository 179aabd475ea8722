/*
 * Holds one shared, cached list of address beans and fetches it from the server. getAddressInfo
 * posts the caller's JSON under a request tag. On a "200" result, parseJson rebuilds the cache and
 * the registered listener receives it; any other code shows a toast and hands the listener null.
 * The edit methods change that same Vector in place and return it, so callers holding it see each
 * change.
 */
package com.quavovik.freesheep.activity.address;

import android.widget.Toast;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.AddressInfoBean;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.network.HttpResponse;
import com.quavovik.freesheep.network.VolleyInterface;
import com.quavovik.freesheep.network.VolleyRequest;
import com.quavovik.freesheep.utils.ToastUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Address {
    /**
     * Tag set on each fetch so that cancel removes just these requests from the shared queue.
     */
    private static final String GET_ADDRESS_LIST_TAG = "get_address_list_tag";

    /**
     * Null until the first parse, setAddressList or add/set call; the edit methods return it
     * directly.
     */
    private Vector<AddressInfoBean> mDataList;
    /**
     * Single listener slot; the last one registered receives every fetch result.
     */
    private OnGetAddressInfoListener mGetAddressListener;

    private static Address mInstance;

    private Address(){}

    /**
     * Lazily creates the one instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static Address getInstance(){
        if(mInstance == null){
            synchronized (Address.class){
                if(mInstance == null){
                    mInstance = new Address();
                }
            }
        }
        return mInstance;
    }

    public void getAddressInfo(final DialogLoadingDialog loading, final JSONObject json,
                               boolean isShowLoading){
        // loading is dismissed in both callbacks even when it was never shown, so it must be
        // non-null whatever isShowLoading is.
        if(isShowLoading) {
            loading.show();
        }
        VolleyRequest.RequestPost("https://203.0.113.1/freesheeps/?service=User.GetAddr",GET_ADDRESS_LIST_TAG, json,
                new VolleyInterface() {
            @Override
            public void onMySuccess(HttpResponse response) {
                loading.dismiss();
                // The refresh indicator is closed before the result is examined, so it stops for
                // success, error codes and a null response alike; a null response calls nothing
                // further.
                if(mGetAddressListener != null) {
                    mGetAddressListener.closeRefresh();
                }
                if(response != null){
                    Logger.i(response.getResponseStr());
                    Logger.i(response.getResponseMsg());
                    Logger.json(response.getJsonData().toString());
                    String code = response.getResultCode();
                    if("200".equals(code)){
                        parseJson(response.getJsonData());
                        if(mGetAddressListener != null) {
                            mGetAddressListener.getAddressInfoListener(mDataList);
                        }
                    } else {
                        ToastUtils.makeText(FreeSheep.getInstance(),
                                R.string.address_list_init_error,
                                Toast.LENGTH_SHORT).show();
                        // Passing null lets the listener clear its view, while the cached list
                        // itself stays as it was.
                        if(mGetAddressListener != null) {
                            mGetAddressListener.getAddressInfoListener(null);
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a transport failure the listener gets no list, so whatever it already shows
                // remains.
                loading.dismiss();
                if(mGetAddressListener != null) {
                    mGetAddressListener.closeRefresh();
                }
                ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_request_error,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Missing JSON or a missing "address" array leaves the cache untouched, and an empty array
     * clears it. Absent keys become empty strings through optString. isDefault marks the bean
     * default only when it is exactly "1".
     */
    private void parseJson(JSONObject json){
        if(json != null){
            JSONArray jsonArray = json.optJSONArray("address");
            if(jsonArray != null){
                if(mDataList == null){
                    mDataList = new Vector<>();
                }
                mDataList.clear();
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    AddressInfoBean bean = new AddressInfoBean();
                    bean.setId(itemJson.optString("id"));
                    bean.setName(itemJson.optString("recipients"));
                    bean.setPhone(itemJson.optString("mobile"));
                    bean.setProvince(itemJson.optString("province"));
                    bean.setCity(itemJson.optString("city"));
                    bean.setCounty(itemJson.optString("county"));
                    bean.setDetail(itemJson.optString("detail"));
                    bean.setZipCode(itemJson.optString("zipcode"));
                    bean.setCountry(itemJson.optString("country"));
                    bean.setCreateTime(itemJson.optString("created"));
                    bean.setModifyTime(itemJson.optString("modified"));
                    String isDefault = itemJson.optString("isDefault");
                    bean.setDefaultAddress("1".equals(isDefault));
                    mDataList.add(bean);
                }
            }
        }
    }

    /**
     * Returns the first bean flagged default, in list order; bean is reset to null after each
     * non-default entry, so with no flagged entry the result is null.
     */
    public AddressInfoBean getDefaultAddress(){
        if(mDataList == null || mDataList.size() == 0) {
            return null;
        }
        AddressInfoBean bean = null;
        for(int i=0; i<mDataList.size(); i++){
            if(i >= mDataList.size()) {
                return null;
            }
            bean = mDataList.get(i);
            if(bean.isDefaultAddress()){
                break;
            }
            bean = null;
        }
        return bean;
    }

    public void setAddressList(Vector<AddressInfoBean> dataList){
        this.mDataList = dataList;
    }

    /**
     * A position at or past the end leaves the list unchanged, e.g. position 3 on a 3-entry list
     * does nothing.
     */
    public Vector<AddressInfoBean> deletePositionAddressInfo(int position){
        if(mDataList != null && position < mDataList.size()) {
            mDataList.remove(position);
        }
        return mDataList;
    }

    /**
     * Replaces the entry at position, or appends when position is at or past the end, e.g.
     * position 5 on a 2-entry list adds the bean as the third entry.
     */
    public Vector<AddressInfoBean> setAddressInfo(int position, AddressInfoBean bean){
        if(bean == null) {
            return mDataList;
        }
        if(mDataList == null) {
            mDataList = new Vector<>();
        }
        if(position >= mDataList.size()) {
            mDataList.add(bean);
        } else {
            mDataList.set(position, bean);
        }
        return mDataList;
    }

    public Vector<AddressInfoBean> addAddressInfo(AddressInfoBean bean){
        if(bean == null) {
            return mDataList;
        }
        if(mDataList == null) {
            mDataList = new Vector<>();
        }
        mDataList.add(bean);
        return mDataList;
    }

    /**
     * Sets the flag on the entry at position and clears it on every other entry, e.g. position 1
     * on three entries leaves only index 1 default.
     */
    public Vector<AddressInfoBean> setDefaultAddress(int position){
        if(mDataList != null && position <= mDataList.size()){
            for(int i=0; i<mDataList.size(); i++){
                AddressInfoBean bean = mDataList.get(i);
                if(i == position){
                    bean.setDefaultAddress(true);
                } else {
                    bean.setDefaultAddress(false);
                }
                mDataList.set(i, bean);
            }
        }
        return mDataList;
    }

    public void cancel(){
        FreeSheep.getHttpQueue().cancelAll(GET_ADDRESS_LIST_TAG);
    }

    public void setOnGetAddressInfoListener(OnGetAddressInfoListener listener){
        this.mGetAddressListener = listener;
    }

    /**
     * closeRefresh runs on every completed fetch, success or error; getAddressInfoListener follows
     * only for a non-null response, with null for a non-200 code.
     */
    public interface OnGetAddressInfoListener{
        void closeRefresh();
        void getAddressInfoListener(Vector<AddressInfoBean> list);
    }
}
