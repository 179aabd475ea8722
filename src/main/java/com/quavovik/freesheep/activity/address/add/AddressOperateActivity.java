/*
 * Lets the user enter a delivery address, either a new one or one prefilled from an existing
 * address, and submits it to the server. The intent extra "addressKey" picks add or modify mode in
 * initData, and modify mode copies the passed bean into the fields. A tap on save runs the verify
 * chain, which also copies each field's text into the string fields; addAddress then reads those
 * strings into a JSON body and hands it to OperateAddress. OperateAddress reports a successful
 * reply through addSuccess, which brings the address list forward and closes this screen. The back
 * key and onDestroy cancel the pending request, and the loading dialog is shared with
 * OperateAddress, which shows and dismisses it.
 */
package com.quavovik.freesheep.activity.address.add;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.address.AddressActivity;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.bean.AddressInfoBean;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增、修改地址界面
 * 
 */
public class AddressOperateActivity extends BaseCompatActivity implements
		OperateAddress.OnAddAddressListener {
	private CheckBox mDefaultCb;
	private LinearLayout mDefaultLayout;
	private EditText mNameEt;
	private EditText mPhoneEt;
	private EditText mAddressEt;
	private EditText mProvinceEt;
	private EditText mCityEt;
	private EditText mCountyEt;
	private EditText mZipCodeEt;
	/**
	 * Address being edited, set only in modify mode; its id goes into the request as "aid".
	 */
	private AddressInfoBean mModifyBean;
	private int mModifyPosition;

	private OperateAddress mOperateAddress;
	private String mUid;
	private String mToken;
	/**
	 * The strings from here to mZipCode are filled by the verify methods, so they hold the current
	 * field text only after verify() has run.
	 */
	private String mName;
	private String mPhone;
	private String mProvince;
	private String mCity;
	private String mCounty;
	private String mAddress;
	private String mZipCode;
	/**
	 * Mode from the "addressKey" extra: "addAddress" or "modifyAddress" pick the mode, and any
	 * other value closes the screen in initData.
	 */
	private String mPageFlag;
	private DialogLoadingDialog mLoading;

	@Override
	protected void create() {
		super.create();
		// 设置软键盘的显示模式
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.activity_address_operate);
		// The dialog is built before OperateAddress because OperateAddress keeps it and shows and
		// dismisses it around each request.
		mLoading = new DialogLoadingDialog(this);
		mOperateAddress = new OperateAddress(mLoading);
		// Registering this activity means addSuccess is called when the server answers with result
		// code "200".
		mOperateAddress.setOnAddAddressListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		initTitleView();
		initRightText();
		// The title bar's right text doubles as the save button.
		mRightTv.setText(R.string.address_operate_save);

		mDefaultLayout = (LinearLayout) findViewById(R.id.address_operate_default_layout);
		mDefaultCb = (CheckBox) findViewById(R.id.address_operate_default_btn);
		mNameEt = (EditText) findViewById(R.id.address_operate_name_et);
		mPhoneEt = (EditText) findViewById(R.id.address_operate_phone_et);
		mAddressEt = (EditText) findViewById(R.id.address_operate_address_et);
		mProvinceEt = (EditText) findViewById(R.id.address_operate_provence_et);
		mCityEt = (EditText) findViewById(R.id.address_operate_city_et);
		mCountyEt = (EditText) findViewById(R.id.address_operate_country_et);
		mZipCodeEt = (EditText) findViewById(R.id.address_operate_zipcode_et);

		// initData writes into the views, so it must run after all the lookups above.
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// With no intent, mPageFlag stays null and every save tap shows the system error toast
		// instead of sending.
		if (intent != null) {
			mPageFlag = intent.getStringExtra("addressKey");
			if ("addAddress".equals(mPageFlag)) {
				mTitle.setText(R.string.address_operate_add);
			} else if ("modifyAddress".equals(mPageFlag)) {
				mTitle.setText(R.string.address_operate_modify_address);

				mModifyBean = (AddressInfoBean) intent
						.getSerializableExtra("addressInfoKey");
				mModifyPosition = intent.getIntExtra(
						"modifyPositionKey", 0);
				// A null bean in modify mode leaves the fields empty; name, phone and detail fall
				// back to "" when empty, while the other four are set as returned.
				if (mModifyBean != null) {
					mNameEt.setText(TextUtils.isEmpty(mModifyBean.getName()) ? ""
							: mModifyBean.getName());
					mPhoneEt.setText(TextUtils.isEmpty(mModifyBean.getPhone()) ? ""
							: mModifyBean.getPhone());
					mAddressEt
							.setText(TextUtils.isEmpty(mModifyBean.getDetail()) ? ""
									: mModifyBean.getDetail());
					mDefaultCb.setChecked(mModifyBean.isDefaultAddress());
					mProvinceEt.setText(mModifyBean.getProvince());
					mCityEt.setText(mModifyBean.getCity());
					mCountyEt.setText(mModifyBean.getCounty());
					mZipCodeEt.setText(mModifyBean.getZipCode());
				}
			} else {
				ToastUtils.makeText(this, R.string.address_operate_system_error,
						Toast.LENGTH_SHORT).show();
				// An unknown mode closes the screen at once after the toast.
				finish();
			}
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mRightTextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// verify() stops at the first empty or bad field, so one tap shows at most one
				// error toast.
				if (verify()) {
					if ("addAddress".equals(mPageFlag)) {
						addAddress(false);
					} else if ("modifyAddress".equals(mPageFlag)) {
						addAddress(true);
					} else {
						ToastUtils.makeText(AddressOperateActivity.this,
								R.string.address_operate_system_error,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		mDefaultLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping anywhere on the default row flips the checkbox.
				mDefaultCb.setChecked(!mDefaultCb.isChecked());
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void addAddress(boolean isModify) {
		// User id and token are read again on each submit rather than kept from an earlier one.
		mUid = FreeSheep.getInstance().getCurrentUserId();
		mToken = FreeSheep.getInstance().getToken();
		// 登录超时则不提交
		if (Utils.loginTimeOut(mUid, mToken, this)) {
			return;
		}

		JSONObject json = new JSONObject();
		try {
			// Only an edit sends "aid", which identifies the address to change; an add omits it.
			if (isModify) {
				json.put("aid", mModifyBean.getId());
			}
			json.put("uid", mUid);
			json.put("token", mToken);
			json.put("recipients", mName);
			json.put("mobile", mPhone);
			json.put("province", mProvince);
			json.put("city", mCity);
			json.put("county", mCounty);
			json.put("detail", mAddress);
			json.put("zipcode", mZipCode);
			// The default flag is sent as the string "1" or "0", not as a boolean.
			json.put("isDefault", mDefaultCb.isChecked() ? "1" : "0");
		} catch (JSONException e) {
			// A JSONException is only printed, and the partly filled object is still sent.
			e.printStackTrace();
		}
		// isModify makes OperateAddress choose the edit service instead of the add service.
		mOperateAddress.addAddress(json, isModify);
	}

	private boolean verify() {
		// Checks run in the order name, phone, province, city, county, address, zip code; && stops
		// at the first failure, so later fields are not read into their strings.
		return verifyName() && verifyPhone() && verifyProvince()
				&& verifyCity() && verifyCounty() && verifyAddress()
				&& verifyZipCode();
	}

	private boolean verifyZipCode() {
		boolean isVerify = false;
		// Trimmed, so a zip code of only spaces counts as empty.
		mZipCode = mZipCodeEt.getText().toString().trim();
		if (TextUtils.isEmpty(mZipCode)) {
			String tip = getString(R.string.address_operate_zip_code_null);
			ToastUtils.makeText(FreeSheep.getInstance(), tip, Toast.LENGTH_SHORT)
					.show();
			// The tip is wrapped in red font markup so the field's error popup shows it in red.
			mZipCodeEt.setError(Html.fromHtml("<font color='red'>" + tip
					+ "</font>"));
		} else {
			isVerify = true;
		}
		return isVerify;
	}

	private boolean verifyCounty() {
		boolean isVerify = false;
		mCounty = mCountyEt.getText().toString().trim();
		if (TextUtils.isEmpty(mCounty)) {
			String tip = getString(R.string.address_operate_country_null);
			ToastUtils.makeText(FreeSheep.getInstance(), tip, Toast.LENGTH_SHORT)
					.show();
			mCountyEt.setError(Html.fromHtml("<font color='red'>" + tip
					+ "</font>"));
		} else {
			isVerify = true;
		}
		return isVerify;
	}

	private boolean verifyCity() {
		boolean isVerify = false;
		mCity = mCityEt.getText().toString().trim();
		if (TextUtils.isEmpty(mCity)) {
			String tip = getString(R.string.address_operate_city_null);
			ToastUtils.makeText(FreeSheep.getInstance(), tip, Toast.LENGTH_SHORT)
					.show();
			mCityEt.setError(Html.fromHtml("<font color='red'>" + tip
					+ "</font>"));
		} else {
			isVerify = true;
		}
		return isVerify;
	}

	private boolean verifyProvince() {
		boolean isVerify = false;
		mProvince = mProvinceEt.getText().toString().trim();
		if (TextUtils.isEmpty(mProvince)) {
			String tip = getString(R.string.address_operate_province_null);
			ToastUtils.makeText(FreeSheep.getInstance(), tip, Toast.LENGTH_SHORT)
					.show();
			mProvinceEt.setError(Html.fromHtml("<font color='red'>" + tip
					+ "</font>"));
		} else {
			isVerify = true;
		}
		return isVerify;
	}

	private boolean verifyAddress() {
		boolean isVerify = false;
		// This text is not trimmed, so an address of only spaces passes.
		mAddress = mAddressEt.getText().toString();
		if (TextUtils.isEmpty(mAddress)) {
			String tip = getString(R.string.address_operate_address_null);
			ToastUtils.makeText(FreeSheep.getInstance(), tip, Toast.LENGTH_SHORT)
					.show();
			mAddressEt.setError(Html.fromHtml("<font color='red'>" + tip
					+ "</font>"));
		} else {
			isVerify = true;
		}
		return isVerify;
	}

	private boolean verifyPhone() {
		boolean isVerify = false;
		mPhone = mPhoneEt.getText().toString();
		if (TextUtils.isEmpty(mPhone)) {
			String tip = getString(R.string.address_operate_phone_null);
			ToastUtils.makeText(FreeSheep.getInstance(), tip, Toast.LENGTH_SHORT)
					.show();
			mPhoneEt.setError(Html.fromHtml("<font color='red'>" + tip
					+ "</font>"));
		} else if (mPhone.length() != 11) {
			String tip = getString(R.string.address_operate_phone_error);
			ToastUtils.makeText(FreeSheep.getInstance(), tip, Toast.LENGTH_SHORT)
					.show();
			mPhoneEt.setError(Html.fromHtml("<font color='red'>" + tip
					+ "</font>"));
		} else {
			isVerify = true;
		}
		return isVerify;
	}

	private boolean verifyName() {
		boolean isVerify = false;
		// Not trimmed, unlike province, city, county and zip code, so a name of only spaces
		// passes.
		mName = mNameEt.getText().toString();
		if (TextUtils.isEmpty(mName)) {
			String tip = getString(R.string.address_operate_name_null);
			ToastUtils.makeText(FreeSheep.getInstance(), tip, Toast.LENGTH_SHORT)
					.show();
			mNameEt.setError(Html.fromHtml("<font color='red'>" + tip
					+ "</font>"));
		} else {
			isVerify = true;
		}
		return isVerify;
	}

	/**
	 * handle back event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cancels a pending add or edit request by its tag before the default back handling
			// runs.
			mOperateAddress.cancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLoading != null) {
			// The dialog is cancelled so it does not outlive this activity's window.
			mLoading.cancel();
		}
		if (mOperateAddress != null) {
			// Cancelling by tag keeps a late reply from calling addSuccess on a destroyed
			// activity.
			mOperateAddress.cancel();
		}
	}

	@Override
	public void addSuccess() {
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing AddressActivity instance forward
		// instead of stacking a new one; no extras are passed.
		StartActivityUtils.startActivity(this,
				AddressActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		finish();
	}
}
