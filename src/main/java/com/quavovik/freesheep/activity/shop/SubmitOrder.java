/*
 * Posts an order JSON with Volley under a fixed tag and shows the shared loading dialog until a
 * reply or an error arrives. A reply with result code "200" has its "oid" and "state" passed to
 * the registered listener; other codes and network errors are reported by toast. cancel drops
 * pending requests that carry the same tag from the app's queue.
 */
package com.quavovik.freesheep.activity.shop;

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

public final class SubmitOrder {
	private DialogLoadingDialog mLoading;
	private static final String SUBMIT_ORDER_INFO_TAG = "submitOrderInfoTag";
	private OnSubmitOrderListener mListener;
	
	public SubmitOrder(DialogLoadingDialog loading){
		this.mLoading = loading;
	}
	
	public interface OnSubmitOrderListener {
		void submitOrderListener(String order, String state);
	}
	
	public void submitOrder(JSONObject json) {
		mLoading.show();
		VolleyRequest.RequestPost("https://203.0.113.10/freesheeps/?service=User.PutOrder", SUBMIT_ORDER_INFO_TAG, json, new VolleyInterface(){

			@Override
			public void onMySuccess(HttpResponse response) {
				// The dialog is dismissed in both callbacks; a null response ends here without
				// notifying the listener.
				mLoading.dismiss();
				
				if (response != null) {
					Logger.i(response.getResponseStr());
					Logger.json(response.getJsonData().toString());
					String code = response.getResultCode();
					if ("200".equals(code)) {
						
						parserJson(response.getJsonData());
					} else {
						String msg = response.getResponseMsg();
						ToastUtils.makeText(FreeSheep.getInstance(), msg, Toast.LENGTH_SHORT).show();
						Logger.i(msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				mLoading.dismiss();
				ToastUtils.makeText(FreeSheep.getInstance(),
						R.string.network_request_error, Toast.LENGTH_SHORT).show();
			}});
		
	}
	
	/**
	 * optString returns empty strings for missing keys, so the listener never gets null; without a
	 * listener the result is dropped.
	 */
	private void parserJson(JSONObject json) {
		if (json == null || mListener == null) {
			return;
		}
		String order = json.optString("oid");
		String state = json.optString("state");
		mListener.submitOrderListener(order, state);
	}
	
	public void cancel() {
		FreeSheep.getHttpQueue().cancelAll(SUBMIT_ORDER_INFO_TAG);
	}

	
	public void setOnSubmitOrderListener(OnSubmitOrderListener listener) {
		this.mListener = listener;
	}

}
