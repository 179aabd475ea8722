/*
 * Shows an order confirmation list whose goods come either from the shared shopping cart or from a
 * single item passed in the launch intent under "one". A header holds the delivery address and a
 * footer holds the express cost, remark and totals. On each resume it requests the user's
 * addresses through Address and shows the default one, unless an address just arrived through
 * onNewIntent. Submitting needs an address: cart orders go straight to SubmitOrder with the cart
 * goods' ids, while a single item is first added to the cart and its returned cart id is submitted
 * from addCartInfoSuccess. A reply with state "1" opens ConfirmOrderActivity with the order
 * number, the formatted total and the first goods title.
 */
package com.quavovik.freesheep.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.BuySuccessActivity;
import com.quavovik.freesheep.activity.ConfirmOrderActivity;
import com.quavovik.freesheep.activity.address.Address;
import com.quavovik.freesheep.activity.address.AddressActivity;
import com.quavovik.freesheep.activity.base.BaseActivity;
import com.quavovik.freesheep.adapter.OrderAdapter;
import com.quavovik.freesheep.bean.AddressInfoBean;
import com.quavovik.freesheep.bean.GoodsInfo;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.model.utils.TextUtils;
import com.quavovik.freesheep.shoopingcart.ShoppingCart;
import com.quavovik.freesheep.shoopingcart.inter.AddShoppingCartListener;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsOrderActivity2 extends BaseActivity implements
		View.OnClickListener, SubmitOrder.OnSubmitOrderListener,
		AddShoppingCartListener, Address.OnGetAddressInfoListener {

	public static final int Code_Address = 0x001;
	private View vBack;
	private ListView lvTrolley;
	private View headerView;
	private TextView tvName, tvPhone, tvLocation;
	private View vHaveAddress, vAddAddress;
	private View footerView;
	/**
	 * Either the cart's goods list or a one-element Vector holding the intent item, depending on
	 * isOne.
	 */
	private Vector<GoodsInfo> goods;
	private OrderAdapter adapter;
	private TextView tvExpressWay, tvExpressPrice, tvPayYUAN, tvPayFEN,
			tvTotalYUAN, tvTotalFEN, tvCount;
	private EditText etMessage;
	private View vSubmit;
	private static int Count = 1;
	private AddressInfoBean address;
	private OrderHandler handler;
	private DialogLoadingDialog mLoading;
	private SubmitOrder mSubmit;
	/**
	 * Holds the activity only through a WeakReference and ignores messages once the activity has
	 * been collected.
	 */
	static class OrderHandler extends Handler {
		WeakReference<ProductsOrderActivity2> thisActivity;
		OrderHandler(ProductsOrderActivity2 activity){
			thisActivity = new WeakReference<ProductsOrderActivity2>(activity);
		}
		@Override
		public void handleMessage(final Message msg) {
			if (thisActivity.get() != null) {
				switch (msg.what) {
				}
			}
		}
	}
	/**
	 * isOne selects single-item mode; isChangedAddress is set by onNewIntent so that the next
	 * onResume keeps that address instead of reloading the default one.
	 */
	private boolean isOne, isChangedAddress;
	private Address mAddress;
	private ShoppingCart mShoppingCart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_order2);
		mLoading = new DialogLoadingDialog(this);
		// SubmitOrder and the cart share this one loading dialog.
		mSubmit = new SubmitOrder(mLoading);
		mSubmit.setOnSubmitOrderListener(this);
		handler = new OrderHandler(this);
		mShoppingCart = ShoppingCart.getInstance(mLoading);
		// Registering here lets addCartInfoSuccess receive the cart id that a single-item order
		// needs before it can be submitted.
		mShoppingCart.setAddShoppingCartListener(this);
		// Must run before initEvent, which uses the header and footer views created in
		// initHeaderFooter.
		initView();
		initEvent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			address = (AddressInfoBean) intent.getExtras().getSerializable(
					"ADDRESS");
			showAddress();
			// Without this flag the following onResume would call initAddress and overwrite the
			// chosen address with the default.
			isChangedAddress = true;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is consumed once, so any later resume reloads the default address.
		if (isChangedAddress) {
			isChangedAddress = false;
		} else {
			initAddress();
		}
		vBack.setOnClickListener(this);
		Logger.i("=>order,Resime()end");
	}

	private void initAddress() {
		mAddress = Address.getInstance();
		mAddress.setOnGetAddressInfoListener(this);
		getAddressList(true);
	}

	/**
	 * Sends the request only when Utils.loginTimeOut returns false; the result arrives
	 * asynchronously in getAddressInfoListener.
	 */
	private void getAddressList(boolean isShowLoading) {

		String uid = FreeSheep.getInstance().getCurrentUserId();
		String token = FreeSheep.getInstance().getToken();
		if (!Utils.loginTimeOut(uid, token, this)) {
			JSONObject json = new JSONObject();
			try {
				json.put("uid", uid);
				json.put("token", token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mAddress.getAddressInfo(mLoading, json, isShowLoading);
		}

	}

	private void initView() {
		vBack = findViewById(R.id.back);
		lvTrolley = (ListView) findViewById(R.id.lv_trolley);
		tvTotalYUAN = (TextView) findViewById(R.id.tv_total_yuan);
		tvTotalFEN = (TextView) findViewById(R.id.tv_total_fen);
		vSubmit = findViewById(R.id.submit);
		vSubmit.setOnClickListener(this);
		initHeaderFooter();
	}

	private void initHeaderFooter() {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against the list as parent but not attached, so the list's layout params apply;
		// setList adds both views to the list.
		headerView = li.inflate(R.layout.header_order, lvTrolley, false);
		tvName = (TextView) headerView.findViewById(R.id.tv_name);
		tvPhone = (TextView) headerView.findViewById(R.id.tv_phone);
		tvLocation = (TextView) headerView.findViewById(R.id.tv_address);
		vAddAddress = headerView.findViewById(R.id.tv_add_address);
		vHaveAddress = headerView.findViewById(R.id.ly_location);
		footerView = li.inflate(R.layout.footer_order, lvTrolley, false);
		tvExpressWay = (TextView) footerView.findViewById(R.id.tv_way);
		tvExpressPrice = (TextView) footerView.findViewById(R.id.tv_express);
		etMessage = (EditText) footerView.findViewById(R.id.et_message);
		tvCount = (TextView) footerView.findViewById(R.id.tv_total_count);
		tvPayYUAN = (TextView) footerView.findViewById(R.id.tv_pay_yuan);
		tvPayFEN = (TextView) footerView.findViewById(R.id.tv_pay_fen);
	}

	/**
	 * 商品来自购物车，或来自 "one" 参数中的单件商品
	 */

	private void initEvent() {
		headerView.setOnClickListener(this);
		vAddAddress.setOnClickListener(this);
		vHaveAddress.setOnClickListener(this);
		tvExpressWay.setText(getResources().getText(R.string.express_express));
		// Express cost is fixed at zero here, so the free-express text is shown.
		setExpress(tvExpressPrice, 0);

		// The presence of the "one" extra alone chooses between cart mode and single-item mode.
		if (getIntent().getSerializableExtra("one") == null) {
			goods = ShoppingCart.getInstance(mLoading).getGoodsList();
			// Totals are turned into whole cents by rounding, e.g. 19.9 becomes 1990.
			setPrice(tvPayYUAN, tvPayFEN,
					Math.round(ShoppingCart.getInstance(mLoading).getTotalPrice() * 100));
			setPrice(tvTotalYUAN, tvTotalFEN,
					Math.round(ShoppingCart.getInstance(mLoading).getTotalPrice() * 100));
			tvCount.setText("共" + ShoppingCart.getInstance(mLoading).getGoodsCount()
					+ "件商品 小计：");
		} else {
			isOne = true;
			goods = new Vector<GoodsInfo>();
			goods.add((GoodsInfo) getIntent().getSerializableExtra("one"));
			// The initial totals and count use the unit price and a quantity of one.
			setPrice(tvPayYUAN, tvPayFEN,
					Math.round(goods.get(0).getPrice() * 100));
			setPrice(tvTotalYUAN, tvTotalFEN,
					Math.round(goods.get(0).getPrice() * 100));
			tvCount.setText("共1件商品 小计：");
		}

		setList();
	}

	private void setList() {
		Logger.i("" + ShoppingCart.getInstance(mLoading).getGoodsCount());
		// countChange applies a quantity delta. In cart mode it updates the cart's goods at that
		// position and recomputes totals from the cart. In single mode it updates goods[0] and
		// shows quantity times unit price, e.g. 3 × 19.90 gives 5970 cents.
		adapter = new OrderAdapter(this, goods, isOne) {
			@Override
			public void countChange(final int position, final int change) {
				if (!isOne) {
					ShoppingCart.getInstance(mLoading).getGoodsList()
							.get(position)
							.setBuyNum(ShoppingCart.getInstance(mLoading)
									.getGoodsList().get(position).getBuyNum() + change);
					setPrice(tvPayYUAN, tvPayFEN,
							Math.round(ShoppingCart.getInstance(mLoading).getTotalPrice() * 100));
					setPrice(tvTotalYUAN, tvTotalFEN,
							Math.round(ShoppingCart.getInstance(mLoading).getTotalPrice() * 100));
					tvCount.setText("共"
							+ ShoppingCart.getInstance(mLoading).getGoodsCount()
							+ "件商品 小计：");
				} else {
					goods.get(0).setBuyNum(
							goods.get(0).getBuyNum() + change);
					setPrice(tvPayYUAN, tvPayFEN,
							Math.round(goods.get(0).getBuyNum()
									* (goods.get(0).getPrice() * 100)));
					setPrice(tvTotalYUAN, tvTotalFEN,
							Math.round(goods.get(0).getBuyNum()
									* (goods.get(0).getPrice() * 100)));
					tvCount.setText("共" + goods.get(0).getBuyNum()
							+ "件商品 小计：");
				}

			}
		};
		// Header and footer are added before setAdapter, which older Android releases require for
		// ListView.
		lvTrolley.addHeaderView(headerView);
		lvTrolley.addFooterView(footerView);
		lvTrolley.setAdapter(adapter);

	}

	/**
	 * Splits cents into a yuan part with a trailing dot and a two-digit fen part, e.g. 1205 gives
	 * "12." and "05".
	 */
	private void setPrice(TextView tvYUAN, TextView tvFEN, int cents) {
		tvYUAN.setText((cents / 100) + ".");

		int fenInt = cents % 100;
		tvFEN.setText((fenInt < 10 ? "0" : "") + fenInt);
	}

	/**
	 * Zero shows a colon and the free-express text; any other value shows a space, the yuan sign
	 * and TextUtils.decimalCent of the value.
	 */
	private void setExpress(TextView tvExpress, int express) {
		tvExpress
		.setText(express == 0 ? "："
				+ getResources().getString(R.string.free_express) : " "
				+ getResources().getString(R.string.sign_YUAN)
				+ TextUtils.decimalCent(express));
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ly_location:
		case R.id.tv_add_address:
			Intent intentAddress = new Intent(this,
					AddressActivity.class);
			// Brings an existing AddressActivity forward instead of starting another instance.
			intentAddress.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentAddress);
			break;
		case R.id.submit:
			// Without an address the tap does nothing; getAddressInfoListener grays the button in
			// that case.
			if (address != null) {
				doSubmit();

			}
			break;

		default:
			break;
		}
	}

	private void doSubmit() {
		// A single item has no cart id yet, so it is added to the cart first and submission
		// continues in addCartInfoSuccess.
		if (isOne) {
			putShoppingCart();
		} else {
			String uid = FreeSheep.getInstance().getCurrentUserId();
			String token = FreeSheep.getInstance().getToken();
			if (!Utils.loginTimeOut(uid, token, this)) {
				JSONObject json = getJson(getIdArray(), uid, token);
				mSubmit.submitOrder(json);
			}
		}
	}

	/**
	 * Builds the order request from the cart ids, the address id, the two-decimal amount from
	 * getPrice and the remark. It needs address to be non-null, which onClick checks before
	 * submitting.
	 */
	private JSONObject getJson(final JSONArray cidArr, final String uid,
			final String token) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("token", token);
			json.put("cid", cidArr);
			json.put("aid", address.getId());
			// The pattern keeps at least one integer digit and exactly two decimals, e.g. 5.5
			// becomes "5.50".
			String price = new DecimalFormat("####0.00").format(getPrice());
			json.put("amount", price);
			String remark = etMessage.getText().toString();
			if (android.text.TextUtils.isEmpty(remark)) {
				remark = "";
			}
			json.put("remark", remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private void putShoppingCart() {
		mShoppingCart.addShoppingCart(this, goods.get(0));
	}

	/**
	 * Puts one id per goods entry in list order; gives an empty array when goods is null.
	 */
	private JSONArray getIdArray() {
		JSONArray arr = new JSONArray();
		if (goods != null) {
			for (int i = 0; i < goods.size(); i++) {
				GoodsInfo info = goods.get(i);
				arr.put(info.getId());
			}
		}
		return arr;
	}

	/**
	 * Sums unit price times buy count as a float, e.g. 2 × 19.9 + 1 × 5 gives 44.8.
	 */
	private float getPrice() {
		float price = 0;
		for (int i = 0; i < goods.size(); i++) {
			float p = goods.get(i).getPrice();
			int c = goods.get(i).getBuyNum();

			price += c * p;
		}
		return price;
	}

	/** 联网回调 **/

	@Override
	public void submitOrderListener(final String order, final String state) {
		// The order counts as created only when state is "1" and the order id is non-empty;
		// anything else shows a toast.
		if ("1".equals(state) && !android.text.TextUtils.isEmpty(order)) {
			Bundle bundle = new Bundle();
			String price = new DecimalFormat("####0.00").format(getPrice());
			bundle.putString("bundle_submit_order_num",
					order);
			bundle.putString(
					"bundle_submit_order_price", price);
			bundle.putString(
					"bundle_submit_order_goods_name",
					goods.get(0).getGoodsTitle());
			StartActivityUtils.startActivity(this,
					ConfirmOrderActivity.class, bundle,
					Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}else{
			ToastUtils.makeText(FreeSheep.getInstance(), "获取订单失败，请重试", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void addCartInfoSuccess(String cid) {
		Logger.i(cid);
		String uid = FreeSheep.getInstance().getCurrentUserId();
		String token = FreeSheep.getInstance().getToken();
		if (!Utils.loginTimeOut(uid, token, this)) {
			JSONArray arr = new JSONArray();
			arr.put(cid);
			JSONObject json = getJson(arr, uid, token);
			mSubmit.submitOrder(json);

		}
	}

	@Override
	public void addCartInfoFailed() {
	}

	@Override
	public void getAddressInfoListener(Vector<AddressInfoBean> dataList) {
		Address.getInstance().setAddressList(dataList);
		address = Address.getInstance().getDefaultAddress();
		if (address != null) {
			showAddress();
		} else {
			ToastUtils.makeText(this, "当前没有默认地址", Toast.LENGTH_LONG).show();
			vSubmit.setBackgroundResource(R.drawable.background_submit_gray);
			vAddAddress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requires a non-null address; hides the add-address prompt and restores the active submit
	 * background.
	 */
	private void showAddress() {
		vAddAddress.setVisibility(View.GONE);
		tvName.setText(address.getName());
		tvPhone.setText(address.getPhone());
		tvLocation.setText(address.getDetail());
		vSubmit.setBackgroundResource(R.drawable.background_submit);
	}

	@Override
	public void closeRefresh() {
	}

	/**
	 * Opens BuySuccessActivity only when success is true.
	 */
	private void submitBack(final boolean success) {
		if (success) {
			Intent intentSuccess = new Intent(this,
					BuySuccessActivity.class);
			startActivity(intentSuccess);
		}
	}

}
