/*
 * Screen where a signed-in user changes their password. A tap on the confirm text checks the
 * network, validates the old, new and repeated passwords in that order, and checks that the two
 * new entries match. It then sends uid, token and both passwords through ModifyPwd. On success it
 * turns off auto-login and restarts at the login screen with a cleared task. The back key and
 * onDestroy both cancel the pending request and the loading dialog.
 */
package com.quavovik.freesheep.activity.modifyPwd;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.activity.login.LoginActivity;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.utils.FaceUtils;
import com.quavovik.freesheep.utils.NetworkUtils;
import com.quavovik.freesheep.utils.SharedPreferencesUtils;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ModifyPwdActivity extends BaseCompatActivity implements ModifyPwd.OnModifyPwdListener{

	private EditText mOldEt;
	private EditText mNewEt; //新密码
	private EditText mNewAgainEt;//再次新密码
	/**
	 * Set by the validators on each confirm tap; modifyPwd reads mOld and mNew, so it relies on
	 * the validators having run first.
	 */
	private String mOld;
	private String mNew;
	private String mNewAgain;
	private ModifyPwd mModifyPwd;//修改密码请求
	private DialogLoadingDialog mLoading;//加载框
	
	@Override
	protected void create() {
		super.create();
		setContentView(R.layout.activity_modify_pwd);
		
		mLoading = new DialogLoadingDialog(this);
		mModifyPwd = new ModifyPwd(mLoading);
		// Registered here so that a "200" response calls modifyPwdSuccess.
		mModifyPwd.setOnModifyPwdListener(this);
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		initTitleView();
		initRightText();
		
		mTitle.setText(R.string.setting_modify_pwd_text);
		mRightTv.setText(R.string.make_sure);
		
		mOldEt = (EditText) findViewById(R.id.modify_pwd_old_et);
		mNewEt = (EditText) findViewById(R.id.modify_pwd_new_et);
		mNewAgainEt = (EditText) findViewById(R.id.modify_pwd_new_again_et);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
		mRightTextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each verifier returns true on error after showing its own toast, so the first
				// failing check ends the tap and only one message appears.
				if(!NetworkUtils.isNetworkAvailable()){
					ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_not_connection, Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(verifyOldPwd()){
					return;
				}
				
				if(verifyPwd()){
					return;
				}
				
				if(verifyPwdAgain()){
					return;
				}
				
				// Runs last, so both new entries already meet the content and length rules.
				// Example: "abc123" and "abc124" give the mismatch toast and no request.
				if(pwdNotEquals()){
					return;
				}
				
				modifyPwd();
			}
		});

		
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 修改密码
	 */
	private void modifyPwd() {
		String uid = FreeSheep.getInstance().getCurrentUserId();
		String token = FreeSheep.getInstance().getToken();
		
		// A true result stops here, before any JSON is built.
		if(Utils.loginTimeOut(uid, token, this)){
			return;
		}		
		
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("token", token);
			json.put("oldpwd", mOld);
			json.put("passwd", mNew);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mModifyPwd.sendRequest(json);
	}

	/**
	 * 是否密码相同
	 * @return
	 */
	private boolean pwdNotEquals() {
		boolean isError = false;
		mNew = mNewEt.getText().toString();
		mNewAgain = mNewAgainEt.getText().toString();
		
		if(!mNew.equals(mNewAgain)){
			isError = true;
			ToastUtils.makeText(FreeSheep.getInstance(), R.string.register_pwd_equals_toast, Toast.LENGTH_SHORT).show();
		}
		
		return isError;
	}

	/**
	 * 验证再次输入的密码
	 * @return
	 */
	private boolean verifyPwdAgain() {
		boolean isError = false;
		String str = "";
		mNewAgain = mNewAgainEt.getText().toString();
		
		// The checks run in order: empty, then rejected by FaceUtils.verifyStr, then length
		// outside 6 to 12. Example: 5 characters fails, 12 passes, 13 fails.
		if(TextUtils.isEmpty(mNewAgain)){
			isError = true;
			str = getString(R.string.modify_pwd_new_again_null);
			ToastUtils.makeText(FreeSheep.getInstance(), str, Toast.LENGTH_SHORT).show();
		}else if(FaceUtils.verifyStr(mNewAgain)){
			isError = true;
			str = getString(R.string.register_pwd_right_toast);
			ToastUtils.makeText(FreeSheep.getInstance(), str, Toast.LENGTH_SHORT).show();
		}else if(mNewAgain.length()<6 || mNewAgain.length()>12){
			isError = true;
			str = getString(R.string.register_pwd_length_toast);
			ToastUtils.makeText(FreeSheep.getInstance(), str, Toast.LENGTH_SHORT).show();
		}
		
		if(isError){
			// The same message also appears in red as the field's error marker.
			mNewAgainEt.setError(Html.fromHtml("<font color='red'>"+ str + "</font>"));
		}
		return isError;
	}

	/**
	 * 验证新输入的密码
	 * @return
	 */
	private boolean verifyPwd() {
		boolean isError = false;
		String str = "";
		mNew = mNewEt.getText().toString();
		// Same rules and order as verifyPwdAgain, applied to the new-password field.
		if(TextUtils.isEmpty(mNew)){
			isError = true;
			str = getString(R.string.modify_pwd_new_null);
			ToastUtils.makeText(FreeSheep.getInstance(), str, Toast.LENGTH_SHORT).show();
		}else if(FaceUtils.verifyStr(mNew)){
			isError = true;
			str = getString(R.string.register_pwd_right_toast);
			ToastUtils.makeText(FreeSheep.getInstance(), str, Toast.LENGTH_SHORT).show();
		}else if(mNew.length()<6 || mNew.length()>12){
			isError = true;
			str = getString(R.string.register_pwd_length_toast);
			ToastUtils.makeText(FreeSheep.getInstance(), str, Toast.LENGTH_SHORT).show();
		}
				
		if(isError){
			mNewEt.setError(Html.fromHtml("<font color='red'>"+ str + "</font>"));
		}
		return isError;
	}

	/**
	 * 验证旧密码是否输入失败
	 * @return
	 */
	private boolean verifyOldPwd() {
		boolean isError = false;
		String str = "";
		mOld = mOldEt.getText().toString();
		
		// Same rules and order again, applied to the old password.
		if(TextUtils.isEmpty(mOld)){
			isError = true;
			str = getString(R.string.modify_pwd_old_null);
			ToastUtils.makeText(FreeSheep.getInstance(), str, Toast.LENGTH_SHORT).show();
		}else if(FaceUtils.verifyStr(mOld)){
			isError = true;
			str = getString(R.string.register_pwd_right_toast);
			ToastUtils.makeText(FreeSheep.getInstance(), str, Toast.LENGTH_SHORT).show();
		}else if(mOld.length()<6 || mOld.length()>12){
			isError = true;
			str = getString(R.string.register_pwd_length_toast);
			ToastUtils.makeText(FreeSheep.getInstance(), str, Toast.LENGTH_SHORT).show();
		}
		
		if(isError){
			mOldEt.setError(Html.fromHtml("<font color='red'>"+ str + "</font>"));
		}
		
		return isError;
	}
	
	@Override
	public void modifyPwdSuccess() {
		//跳转到登录页面
		SharedPreferencesUtils.saveBooleanData(this, "shared_is_auto_login_key", false);//设置每次都显示登录界面
		// NEW_TASK together with CLEAR_TASK empties the back stack, so the login screen becomes
		// the only activity, and the user must sign in again with the new password.
		StartActivityUtils.startActivity(this, LoginActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The request is cancelled by its tag and the dialog is closed before the default back
		// handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mModifyPwd!=null){
				mModifyPwd.cancel();
			}
			if (mLoading!=null){
				mLoading.cancel();
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling again here covers ways of leaving the screen other than the back key, so a
		// response arriving later is not delivered.
		if(mModifyPwd!=null){
			mModifyPwd.cancel();
		}
		if (mLoading!=null){
			mLoading.cancel();
		}
	}
	
}
