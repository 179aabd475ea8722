/*
 * Sends the password reset request as a tagged POST and shows the loading dialog until a response
 * or error arrives. Only result code "200" reaches the caller, through OnModifyPwdListener. Other
 * codes show the server's message as a toast, and network errors show a fixed message. The
 * listener must be set before sendRequest for a success to be delivered.
 */
package com.quavovik.freesheep.activity.modifyPwd;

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
 * 修改密码
 */
public final class ModifyPwd {
	
	/**
	 * The same tag is used by sendRequest and cancel, so cancel stops only this request.
	 */
	private static final String MODIFY_PWD_TAG = "modifyPwdTag";
	private DialogLoadingDialog mLoading;
	private OnModifyPwdListener mListener;

	/**
	 * 修改密码构造函数
	 * @param dialog:加载框
	 */
	public ModifyPwd(DialogLoadingDialog dialog){
		mLoading = dialog;
	}
	
	/**
	 * 发送修改密码请求
	 * @param json
	 */
	public void sendRequest(JSONObject json){
		mLoading.show();
		
		VolleyRequest.RequestPost("https://203.0.113.10/api/?service=User.Resetpassword", MODIFY_PWD_TAG, json, new VolleyInterface() {
			@Override
			public void onMySuccess(HttpResponse response) {
				// The dialog is dismissed first on both paths; a null response only dismisses it.
				mLoading.dismiss();
				/*获取服务器端返回的JSON数据并处理*/
				if (response!=null){
					Logger.i(response.getResponseStr());
					Logger.i(response.getResponseMsg());
					String code = response.getResultCode();
					// Comparing from the literal also treats a null result code as a failure.
					if("200".equals(code)){
						Logger.json(response.getJsonData().toString());
						if (mListener!=null){
							mListener.modifyPwdSuccess();//修改密码成功
						}
					}else{
						String msg = response.getResponseMsg();
						ToastUtils.makeText(FreeSheep.getInstance(), msg, Toast.LENGTH_SHORT).show();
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
	 * 取消请求
	 */
	public void cancel(){
		//通过TAG取消本次请求
		FreeSheep.getHttpQueue().cancelAll(MODIFY_PWD_TAG);
	}
	
	/**
	 * 注册监听器
	 * @param listener:OnModifyPwdListener接口对象
	 */
	public void setOnModifyPwdListener(OnModifyPwdListener listener){
		mListener = listener;
	}
	
	/**
	 * 监听接口
	 */
	public interface OnModifyPwdListener{
		public void modifyPwdSuccess();
	}
	
}
