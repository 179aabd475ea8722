/*
 * Sends add, edit and delete address requests as Volley POSTs and turns their replies into a toast
 * or a listener call. Each request shows the shared loading dialog, and both the success and the
 * error callback dismiss it. A reply counts as success only when its result code is the string
 * "200"; other codes toast the server's message, and network errors toast a fixed string. Add and
 * edit share one request tag and delete has its own, so cancel() and deleteCancel() drop only
 * their matching pending requests from the app's queue.
 */
package com.quavovik.freesheep.activity.address.add;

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

/**
 * 新增、修改收货地址
 * 
 */
public final class OperateAddress {
	private DialogLoadingDialog mLoading;
	private OnAddAddressListener mAddListener;
	private OnDeleteAddressListener mDeleteListener;
	/**
	 * Tag shared by add and edit requests, so cancel() removes either kind.
	 */
	private static final String ADD_ADDRESS_TAG = "add_address_tag";
	private static final String DELETE_ADDRESS_TAG = "delete_address_tag";

	public OperateAddress(DialogLoadingDialog loading) {
		mLoading = loading;
	}

	public void deleteAddress(JSONObject json) {
		String url = "https://203.0.113.1/freesheeps/?service=User.DelAddr";
		mLoading.show();
		VolleyRequest.RequestPost(url, DELETE_ADDRESS_TAG, json,
				new VolleyInterface() {

					@Override
					public void onMySuccess(HttpResponse response) {
						mLoading.dismiss();
						// A null response only closes the dialog and shows no message.
						if (null != response) {
							String resultCode = response.getResultCode();
							if ("200".equals(resultCode)) {
								if (null != mDeleteListener) {
									mDeleteListener.deleteSuccess();
								}
							} else {
								String msg = response.getResponseMsg();
								ToastUtils.makeText(FreeSheep.getInstance(), msg,
										Toast.LENGTH_SHORT).show();
								Logger.i(msg);
							}
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						mLoading.dismiss();
						ToastUtils.makeText(FreeSheep.getInstance(),
								R.string.network_request_error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void addAddress(JSONObject json, boolean isModify) {
		mLoading.show();

		String url = null;
		// Both endpoints get the same JSON body; the caller adds "aid" for an edit.
		if (isModify) {
			url = "https://203.0.113.1/freesheeps/?service=User.EditAddr";
		} else {
			url = "https://203.0.113.1/freesheeps/?service=User.AddAddr";
		}

		Logger.i("请求URL = " + url);

		VolleyRequest.RequestPost(url, ADD_ADDRESS_TAG, json,
				new VolleyInterface() {

					@Override
					public void onMySuccess(HttpResponse response) {
						mLoading.dismiss();
						if (null != response) {
							Logger.i(response.getResponseStr());
							String resultCode = response.getResultCode();
							if ("200".equals(resultCode)) {
								// Without a listener, a successful save produces no visible result
								// apart from the dialog closing.
								if (null != mAddListener) {
									mAddListener.addSuccess();
								}
							} else {
								String msg = response.getResponseMsg();
								ToastUtils.makeText(FreeSheep.getInstance(), msg,
										Toast.LENGTH_SHORT).show();
								Logger.i(msg);
							}
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						mLoading.dismiss();
						ToastUtils.makeText(FreeSheep.getInstance(),
								R.string.network_request_error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void setOnAddAddressListener(OnAddAddressListener listener) {
		this.mAddListener = listener;
	}

	public void setOnDeleteAddressListener(OnDeleteAddressListener listener) {
		this.mDeleteListener = listener;
	}

	public void deleteCancel() {
		FreeSheep.getHttpQueue().cancelAll(DELETE_ADDRESS_TAG);
	}

	public void cancel() {
		// Cancels only add and edit requests; delete requests need deleteCancel().
		FreeSheep.getHttpQueue().cancelAll(ADD_ADDRESS_TAG);
	}

	/**
	 * Implemented by the screen that must react, here by closing after a save.
	 */
	public interface OnAddAddressListener {
		void addSuccess();
	}

	public interface OnDeleteAddressListener {
		void deleteSuccess();
	}

}
