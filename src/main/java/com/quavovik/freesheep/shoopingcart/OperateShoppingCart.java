/*
 * Sends add, change-quantity and delete requests for cart entries as tagged Volley POSTs, showing
 * the dialog passed to the constructor while each request runs. Adding calls one service and
 * reports the new cart id or a failure through AddCartInfoListener. Modify and delete both go
 * through operateCartInfo to another service and differ only in their request tag. Their success
 * is reported through OperateShoppingCartListener, while their failures only show a toast. Every
 * callback dismisses the dialog first, and cancel closes it and drops requests under all three
 * tags.
 */
package com.quavovik.freesheep.shoopingcart;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.network.HttpResponse;
import com.quavovik.freesheep.network.VolleyInterface;
import com.quavovik.freesheep.network.VolleyRequest;
import com.quavovik.freesheep.utils.ToastUtils;

import org.json.JSONObject;

public final class OperateShoppingCart {

	/**
	 * Each operation has its own tag, even though modify and delete call the same service, so
	 * cancel can clear all three kinds.
	 */
	private static final String SHOPPING_CART_ADD_INFO_TAG = "shoppingCartAddInfoTag";
	private static final String SHOPPING_CART_MODIFY_INFO_TAG = "shoppingCartModifyInfoTag";
	private static final String SHOPPING_CART_DELETE_INFO_TAG = "shoppingCartDeleteInfoTag";

	/**
	 * These are the only codes operateCartInfo accepts. Any other value makes it send nothing.
	 */
	private static final int OPERATE_CART_MODIFY = 1;
	private static final int OPERATE_CART_DELETE = 2;

	private OperateShoppingCartListener mListener;
	private AddCartInfoListener mAddListener;
	private DialogLoadingDialog mLoading;

	/**
	 * The dialog must not be null, because every request, callback and cancel uses it without a
	 * check.
	 */
	public OperateShoppingCart(DialogLoadingDialog dialog){
		mLoading = dialog;
	}

	/**
	 * 向购物车添加某件商品
	 * @param json
	 */
	public void addShoppingCartInfo(JSONObject json){
		// The dialog is shown before sending, and both callbacks below dismiss it.
		mLoading.show();
		VolleyRequest.RequestPost("https://203.0.113.10/freesheeps/?service=User.PutCart",SHOPPING_CART_ADD_INFO_TAG,json,new VolleyInterface() {
			@Override
			public void onMySuccess(HttpResponse httpResponse) {
				mLoading.dismiss();
				if(httpResponse != null){
					Logger.i(httpResponse.getResponseStr());
					Logger.json(httpResponse.getJsonData().toString());
					String code = httpResponse.getResultCode();
					if("200".equals(code)){

						if(mAddListener != null){
							JSONObject object = httpResponse.getJsonData();
							if(object != null){
								// The server's id for the new cart entry is read from "cid" and
								// passed up to the add listener.
								String cartId = object.optString("cid");
								mAddListener.addInfoSuccess(cartId);
							}
						}
					}else{
						String msg = httpResponse.getResponseMsg();
						ToastUtils.makeText(FreeSheep.getInstance(),msg,Toast.LENGTH_SHORT).show();
						// A non-200 reply reports failure just like a network error, so the add
						// listener hears of every failed add.
						if(mAddListener != null){
							mAddListener.addInfoFailed();
						}
						Logger.i(msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				mLoading.dismiss();
				ToastUtils.makeText(FreeSheep.getInstance(),R.string.network_request_error,Toast.LENGTH_SHORT).show();
				if(mAddListener != null){
					mAddListener.addInfoFailed();
				}
			}
		});
	}

	/**
	 * 修改购物车中的商品数量
	 */
	public void modifyCartInfo(JSONObject json){
		// Modify and delete share the same request path. ShoppingCart sends a number of 0 for a
		// delete.
		operateCartInfo(json,OPERATE_CART_MODIFY);
	}

	/**
	 * 删除购物车中的某件商品
	 */
	public void deleteCartInfo(JSONObject json){
		operateCartInfo(json,OPERATE_CART_DELETE);
	}

	/**
	 * A null json, for example from ShoppingCart.getOperateJson after a login timeout, or an
	 * unknown code sends nothing: no dialog, no request and no callback.
	 */
	public void operateCartInfo(JSONObject json,int operateWay){
		if((operateWay == OPERATE_CART_MODIFY || operateWay == OPERATE_CART_DELETE) && json != null){
			mLoading.show();
			// The tag follows the operation. For example, OPERATE_CART_DELETE (2) selects
			// SHOPPING_CART_DELETE_INFO_TAG.
			VolleyRequest.RequestPost("https://203.0.113.10/freesheeps/?service=User.EditCart",operateWay == OPERATE_CART_MODIFY ? SHOPPING_CART_MODIFY_INFO_TAG : SHOPPING_CART_DELETE_INFO_TAG,json,new VolleyInterface() {
				@Override
				public void onMySuccess(HttpResponse httpResponse) {
					mLoading.dismiss();
					if (httpResponse != null) {
						Logger.i(httpResponse.getResponseStr());
						Logger.json(httpResponse.getJsonData().toString());
						String code = httpResponse.getResultCode();
						if ("200".equals(code)) {
							if(mListener != null){
								mListener.operateSuccessListener();
							}
						}else{
							String msg = httpResponse.getResponseMsg();
							ToastUtils.makeText(FreeSheep.getInstance(),msg,Toast.LENGTH_SHORT).show();
							Logger.i(msg);
						}
					}
				}

				@Override
				public void onMyError(VolleyError error) {
					mLoading.dismiss();
					ToastUtils.makeText(FreeSheep.getInstance(),R.string.network_request_error,Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * The dialog is closed before the requests are dropped, whichever operation was pending.
	 */
	public void cancel(){
		mLoading.cancel();
		FreeSheep.getHttpQueue().cancelAll(SHOPPING_CART_DELETE_INFO_TAG);
		FreeSheep.getHttpQueue().cancelAll(SHOPPING_CART_MODIFY_INFO_TAG);
		FreeSheep.getHttpQueue().cancelAll(SHOPPING_CART_ADD_INFO_TAG);
	}

	public interface OperateShoppingCartListener{
		void operateSuccessListener();
	}

	public void setOperateShoppingCartListener(OperateShoppingCartListener l){
		mListener= l;
	}

	/**
	 * addInfoSuccess carries the new cart id. addInfoFailed covers both non-200 replies and
	 * network errors.
	 */
	public interface AddCartInfoListener{
		void addInfoSuccess(String cartId);
		void addInfoFailed();
	}

	public void setAddCartInfoListener(AddCartInfoListener l){
		mAddListener = l;
	}

}
