/*
 * Fetches the user's cart from the server with a tagged Volley POST and turns the reply into a
 * Vector of GoodsInfo handed to the cart listener. Before sending, it asks the refresh listener to
 * show loading, and the success and error callbacks both ask it to close before doing anything
 * else. A result code of "200" sends the JSON data to parserJson. Other codes and network errors
 * only show a toast and never reach the cart listener. The refresh listener must be set before
 * getShoppingCartInfo for the open call to fire, while the cart listener is read only when a reply
 * is parsed.
 */
package com.quavovik.freesheep.shoopingcart;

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
import com.quavovik.freesheep.shoopingcart.inter.GetShoppingCartInfoListener;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.utils.Utils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetShoppingCartInfo {
	/**
	 * The request and cancel share this tag, so cancelAll can find a pending fetch.
	 */
	private static final String GET_SHOPPING_CART_TAG = "getShoppingCartTag";

	private GetShoppingCartInfoListener mListener;
	private OnOrderCenterRefreshListener mRefreshListener;

	public void getShoppingCartInfo(JSONObject json){
		if(mRefreshListener != null){
			mRefreshListener.openRefreshListener();
		}
		VolleyRequest.RequestPost("https://203.0.113.10/freesheeps/?service=User.GetCart",GET_SHOPPING_CART_TAG,json,new VolleyInterface() {
			@Override
			public void onMySuccess(HttpResponse httpResponse) {
				if(mRefreshListener != null){
					mRefreshListener.closeSwipeRefreshListener();
				}

				if(httpResponse != null){
					Logger.i(httpResponse.getResponseStr());
					Logger.json(httpResponse.getJsonData().toString());
					String code = httpResponse.getResultCode();
					// The result code is compared as a string, so only the exact text "200" counts
					// as success.
					if("200".equals(code)){
						parserJson(httpResponse.getJsonData());
					}else{
						String msg = httpResponse.getResponseMsg();
						ToastUtils.makeText(FreeSheep.getInstance(),msg,Toast.LENGTH_SHORT).show();
						Logger.i(msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				if(mRefreshListener != null){
					mRefreshListener.closeSwipeRefreshListener();
				}
				ToastUtils.makeText(FreeSheep.getInstance(),R.string.network_request_error,Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void parserJson(JSONObject jsonObject){
		if(jsonObject != null){
			// With no "cart" array, jsonArray is null and the loop ends at once, so an empty
			// Vector is still delivered to the listener.
			JSONArray jsonArray = jsonObject.optJSONArray("cart");
			Vector<GoodsInfo> datas = new Vector<>();
			for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
				GoodsInfo info = new GoodsInfo();
				JSONObject json = jsonArray.optJSONObject(i);
				// Each entry's "id" is the cart entry id; ShoppingCart later sends it back as
				// "cid" to modify or delete that entry.
				String cartId = json.optString("id");
				info.setId(cartId);
				String userId = json.optString("uid");
				info.setUserId(userId);
				String prId = json.optString("pr_id");
				info.setPrId(prId);
				String orderId = json.optString("order_id");
				info.setOrderId(orderId);
				String goodsCount = json.optString("number");
				info.setBuyNum(Utils.parseInt(goodsCount));
				info.setGoodsTitle(json.optString("products"));
				// "sale" is kept as the unit price, which ShoppingCart.getTotalPrice multiplies by
				// the buy count.
				info.setPrice(Utils.parseFloat(json.optString("sale")));
				info.setGoodsImgUrl(json.optString("image"));

				datas.add(info);
			}
			// The listener is called only when the reply carried JSON data, and it receives the
			// whole list at once.
			if(mListener != null){
				mListener.getCartInfoListener(datas);
			}
		}
	}

	/**
	 * 设置下拉刷新监听器
	 * @param listener
	 */
	public void setOnRefreshListener(OnOrderCenterRefreshListener listener){
		mRefreshListener = listener;
	}

	/**
	 * 设置获取购物车的信息监听器，供购物车主控类使用
	 * @param listener
	 */
	public void setGetShoppingCartInfoListener(GetShoppingCartInfoListener listener){
		mListener = listener;
	}

	/**
	 * Drops any pending cart fetch from the app's request queue by its tag.
	 */
	public void cancel(){
		FreeSheep.getHttpQueue().cancelAll(GET_SHOPPING_CART_TAG);
	}
}
