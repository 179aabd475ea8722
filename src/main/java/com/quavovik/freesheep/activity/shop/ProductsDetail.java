/*
 * Fetches one product's details and sends a favourite request as Volley POST calls, showing the
 * caller's loading dialog while each call is pending. getOne sends the caller's JSON; on a "200"
 * result code, parseJson turns the "good" object into a Product through json2Product and hands it
 * to the OnOneListener. doFavourite reports success, or the server message, to the OnFavListener.
 * Listeners must be set before a response arrives, or its result is dropped. Both calls use the
 * same tag, so cancel() stops whichever of them is still in flight.
 */
package com.quavovik.freesheep.activity.shop;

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

public class ProductsDetail {

    /**
     * Shared by the detail and favourite requests, so the single cancelAll in cancel() covers
     * both.
     */
    private static final String GET_SHOP_GOODS_ONE_TAG = "getOneTag";

    private OnOneListener mOneListener;
    /**
     * Supplied and owned by the caller; each request shows it when sent and dismisses it in both
     * the success and error callbacks.
     */
    private DialogLoadingDialog mLoading;
    /**
     * Stays null until setFavListener is called; favourite results arriving before then are not
     * reported.
     */
    private OnFavListener mFavListener;

    public ProductsDetail(DialogLoadingDialog loading) {
        mLoading = loading;
    }

    /**
     * 根据商品ID查看商品详情
     *
     * @param json { pid }
     */
    public void getOne(JSONObject json) {
        mLoading.show();
        String url = "https://203.0.113.10/freesheeps/?service=User.GetGood";
        VolleyRequest.RequestPost(url, GET_SHOP_GOODS_ONE_TAG, json, new VolleyInterface() {
            @Override
            public void onMySuccess(HttpResponse response) {
                mLoading.dismiss();
                // A null response still has the dialog dismissed above, but it notifies no
                // listener and shows no toast.
                if (response != null) {
                    Logger.i(response.getResponseStr());
                    Logger.i(response.getResponseMsg());
                    Logger.json(response.getJsonData().toString());
                    String code = response.getResultCode();
                    // Any code other than "200" shows a toast instead of calling the listener.
                    if ("200".equals(code)) {
                        parseJson(response.getJsonData());
                    } else {
                        ToastUtils.makeText(FreeSheep.getInstance(), R.string.address_list_init_error, Toast
                            .LENGTH_SHORT)
                            .show();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                mLoading.dismiss();
                ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_request_error, Toast.LENGTH_SHORT)
                    .show();
            }
        });
    }

    private void parseJson(JSONObject json) {
        Logger.i("json==>" + json.toString());
        // With no listener registered, the parsed product is discarded.
        if (mOneListener != null) {
            mOneListener.getOneListener(json2Product(json));
        }
    }

    private Product json2Product(JSONObject json) {
        Product p = new Product();
        // Parsing stops at a missing "good" object, a missing "images" array or an image entry
        // that is not an object; the exception is printed and the Product is returned holding only
        // the fields set before it.
        try {
            JSONObject o = json.getJSONObject("good");
            p.setId(o.optString("id"));
            p.setTitle(o.optString("products"));
            p.setSubtitle(o.optString("intro"));
            float price = Utils.parseFloat(o.optString("sale"));
            // Price is kept as whole cents: a "sale" of "12.34" gives 12.34 × 100 = 1234.0, which
            // rounds to 1234.
            p.setPrice(Math.round(price * 100));
            p.setSales(Utils.parseInt(o.optString("count")));
            p.setFrom(o.optString("origin"));
            p.setCountMax(Utils.parseInt(o.optString("number")));
            ArrayList<String> images = new ArrayList<>();
            JSONArray imageArray = o.getJSONArray("images");
            for (int i = 0; i < imageArray.length(); i++) {
                // Each entry's "image" string is collected in array order; optString yields an
                // empty string when that key is absent.
                JSONObject imageJson = (JSONObject) imageArray.get(i);
                images.add(imageJson.optString("image"));
            }
            p.setImages(images);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Cancels every pending request with the shared tag, whether for the detail or the favourite.
     */
    public void cancel() {
        FreeSheep.getHttpQueue().cancelAll(GET_SHOP_GOODS_ONE_TAG);
    }

    /**
     * Must be called before getOne's response arrives for the parsed product to be delivered.
     */
    public void setOnShopInfoListener(OnOneListener listener) {
        mOneListener = listener;
    }


    public interface OnOneListener {
        void getOneListener(Product product);
    }

    /**
     * 收藏
     *
     * @param json { token, uid, pid }
     */
    public void doFavourite(JSONObject json) {
        mLoading.show();
        String url = "https://203.0.113.10/freesheeps/?service=User.PutFavorite";
        VolleyRequest.RequestPost(url, GET_SHOP_GOODS_ONE_TAG, json, new VolleyInterface() {
            @Override
            public void onMySuccess(HttpResponse response) {
                mLoading.dismiss();
                if (mFavListener != null) {
                    // Any code but "200" reports failure together with the server message; on
                    // success the message passed is empty.
                    if(response.getResultCode().equals("200")){
                        mFavListener.getFavListener(true, "");
                    }else {
                        mFavListener.getFavListener(false, response.getResponseMsg());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                mLoading.dismiss();
                // A network error only shows a toast; the favourite listener is not called.
                ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_request_error, Toast.LENGTH_SHORT)
                    .show();
            }
        });
    }

    public void setFavListener(OnFavListener listener) {
        mFavListener = listener;
    }

    public interface OnFavListener {
        void getFavListener(boolean success, String msg);
    }
}
