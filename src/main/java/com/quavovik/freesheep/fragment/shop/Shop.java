package com.quavovik.freesheep.fragment.shop;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.model.entity.Product;
import com.quavovik.freesheep.network.HttpResponse;
import com.quavovik.freesheep.network.VolleyInterface;
import com.quavovik.freesheep.network.VolleyRequest;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the goods list with a tagged Volley POST and passes it as Product objects to one
 * registered listener. getShopList shows the shared loading dialog, and both callbacks dismiss it.
 * A result code of "200" sends the data through parseJson and json2List; other codes and network
 * errors only show a toast. json2List maps each element of the "goods" array to a Product and
 * converts the "sale" amount to a whole number of hundredths. If an element fails to parse, the
 * loop stops and only the products built before it are returned.
 */
public class Shop {

    /** 网络请求标签:获取商品列表 */
    private static final String GET_SHOP_LIST_TAG = "getShopListTag";

    /** LoadingDialog */
    private DialogLoadingDialog mLoading;

    /** 监听接口 */
    private OnShopListListener mListListener;

    public Shop(DialogLoadingDialog mLoading) {
        this.mLoading = mLoading;
    }

    /**
     * 获取商品列表
     *
     * @param json json数据
     */
    public void getShopList(JSONObject json) {
        mLoading.show();
        String url = "https://203.0.113.10/freesheeps/?service=User.GetGoods";
        // The tag lets cancel() drop this request from the shared queue.
        VolleyRequest.RequestPost(url, GET_SHOP_LIST_TAG, json, new VolleyInterface() {
            @Override
            public void onMySuccess(HttpResponse result) {
                mLoading.dismiss();
                if (null != result) {
                    Logger.i(result.getResponseStr());
                    Logger.i(result.getResponseMsg());
                    Logger.json(result.getJsonData().toString());
                    String code = result.getResultCode();
                    // Any code other than the string "200", null included, shows a toast and does
                    // not call the listener.
                    if ("200".equals(code)) {
                        JSONObject jsonData = result.getJsonData();
                        parseJson(jsonData);
                    } else {
                        ToastUtils.makeText(FreeSheep.getInstance(), R.string.address_list_init_error,
                                Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onMyError(VolleyError error) {
                mLoading.dismiss();
                ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_request_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析json
     *
     * @param shopJson json对象
     */
    private void parseJson(JSONObject shopJson) {
        // Without a listener, the list is not built.
        if (null != mListListener) {
            mListListener.getShopListListener(json2List(shopJson));
        }
    }

    /**
     * Returns a new list that is never null; on failure it holds the products converted before the
     * failing element.
     */
    private ArrayList<Product> json2List(JSONObject json) {

        ArrayList<Product> list = new ArrayList<>();

        try {
            // getJSONArray throws if "goods" is missing or is not an array, and the catch below
            // then returns an empty list.
            JSONArray jsonArray = json.getJSONArray("goods");
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not a JSON object throws here and ends the loop, but the
                // products already added are kept.
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Product product = new Product();
                product.setId(jsonObject.optString("id"));
                product.setTitle(jsonObject.optString("products"));
                product.setSubtitle(jsonObject.optString("intro"));

                float sale = Utils.parseFloat(jsonObject.optString("sale"));
                // The price is stored in hundredths: "12.5" becomes 1250; "19.99" gives about
                // 1998.9999 as a float, and Math.round turns that into 1999.
                product.setPrice(Math.round(sale * 100));

                product.setSales(Utils.parseInt(jsonObject.optString("count")));
                product.setFrom(jsonObject.optString("origin"));

                ArrayList<String> images = new ArrayList<>();
                // Unlike the optString fields, getString throws when "image" is missing, which
                // ends the loop at this product; each product gets a single image.
                images.add(jsonObject.getString("image"));
                product.setImages(images);
                list.add(product);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 取消网络请求
     */
    public void cancel() {
        // The tag is static, so this cancels every pending goods request in the app-wide queue.
        FreeSheep.getHttpQueue().cancelAll(GET_SHOP_LIST_TAG);
    }

    public void setOnShopListListener(OnShopListListener infoListener) {
        this.mListListener = infoListener;
    }

    public interface OnShopListListener {
        void getShopListListener(ArrayList<Product> list);
    }
}
