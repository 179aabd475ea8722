/*
 * Acts as a single process-wide cart controller that holds the local list of GoodsInfo. Loading
 * goes to GetShoppingCartInfo, and add, modify and delete go to OperateShoppingCart. It registers
 * itself as the listener of both helpers and forwards their callbacks to outside listeners, each
 * held in a single field, so setting one replaces the last. A successful load replaces the local
 * list. Add, modify and delete only forward their outcome and leave the list unchanged, so callers
 * update it through setGoodsList or addLocalShoppingInfo. Totals are recomputed from the list on
 * every call.
 */
package com.quavovik.freesheep.shoopingcart;

import android.app.Activity;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.activity.orderCenter.inter.OnOrderCenterRefreshListener;
import com.quavovik.freesheep.bean.GoodsInfo;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.shoopingcart.inter.AddShoppingCartListener;
import com.quavovik.freesheep.shoopingcart.inter.GetShoppingCartInfoListener;
import com.quavovik.freesheep.shoopingcart.inter.InitShoppingCartListener;
import com.quavovik.freesheep.shoopingcart.inter.OperateShoppingCartInfoListener;
import com.quavovik.freesheep.utils.Utils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车控制总类
 */
public class ShoppingCart implements GetShoppingCartInfoListener, OnOrderCenterRefreshListener, OperateShoppingCart.OperateShoppingCartListener, OperateShoppingCart.AddCartInfoListener{

	/**
	 * The field is volatile so that double-checked locking in getInstance never hands another
	 * thread a half-built instance.
	 */
	private static volatile ShoppingCart instance;

	private GetShoppingCartInfo mGetCartInfo;
	private OperateShoppingCart mOperateCartInfo;
	private InitShoppingCartListener mInitListener;
	private OperateShoppingCartInfoListener mOperateCartListener;
	private AddShoppingCartListener mAddShoppingCartListener;

	private Vector<GoodsInfo> mGoodsList;

	/**
	 * The dialog is bound to the operation helper once, at first creation.
	 */
	private ShoppingCart(DialogLoadingDialog dialog){
		if(mOperateCartInfo == null){
			mOperateCartInfo = new OperateShoppingCart(dialog);
		}
		mOperateCartInfo.setOperateShoppingCartListener(this);
		mOperateCartInfo.setAddCartInfoListener(this);
	}

	/**
	 * The dialog argument is used only on the first call. Later calls return the existing instance
	 * with the first dialog, whatever is passed.
	 */
	public static ShoppingCart getInstance(DialogLoadingDialog dialog){
		if(instance == null){
			synchronized (ShoppingCart.class){
				if (instance == null){
					instance = new ShoppingCart(dialog);
				}
			}
		}
		return instance;
	}

	/**
	 * The fetch helper is created once, but its listeners are set again on each call. The request
	 * body is passed through unchanged.
	 */
	public void initShoppingCart(JSONObject json){
		if(mGetCartInfo == null){
			mGetCartInfo = new GetShoppingCartInfo();
		}
		mGetCartInfo.setGetShoppingCartInfoListener(this);
		mGetCartInfo.setOnRefreshListener(this);
		mGetCartInfo.getShoppingCartInfo(json);
	}

	/**
	 * 获取购物车中商品的总价值
	 * @return 返回总价值
	 */
	public float getTotalPrice() {
		// Sums buy count times unit price over the list. For example, items of 2 × 3.5 and 1 × 10
		// give 17.0.
		float totalPrice;
		if (mGoodsList == null || mGoodsList.size() == 0) {
			totalPrice = 0;
		} else {
			float price;
			int count;
			totalPrice = 0;

			for (int i = 0; i < mGoodsList.size(); i++) {
				if (i >= mGoodsList.size()) {
					break;
				}

				GoodsInfo info = mGoodsList.get(i);
				count = info.getBuyNum();
				price = info.getPrice();

				totalPrice += count * price;
			}
		}
		return totalPrice;
	}

	/**
	 * Counts units, not entries. For example, buy counts of 2 and 1 give 3 even though the list
	 * holds 2 entries.
	 */
	public int getGoodsCount(){
		int goodsCount;
		if (mGoodsList == null || mGoodsList.size() == 0) {
			goodsCount = 0;
		} else {
			goodsCount = 0;
			for (int i = 0; i < mGoodsList.size(); i++) {
				goodsCount += mGoodsList.get(i).getBuyNum();
			}
		}
		return goodsCount;
	}

	/**
	 * 直接向本地购物车添加某条商品信息
	 * @param info
	 * */
	public void addLocalShoppingInfo(GoodsInfo info){
		// Changes only the local list and sends nothing to the server.
		if(mGoodsList == null){
			mGoodsList = new Vector<>();
		}
		mGoodsList.add(info);
	}
	/**
	 * 向购物车中添加某条商品的信息
	 * @param info 提供商品id和要添加商品的个数
	 */
	public void addShoppingCart(Activity activity,GoodsInfo info){

		if(info != null){
			String userId = FreeSheep.getInstance().getCurrentUserId();
			String token = FreeSheep.getInstance().getToken();

			// If Utils.loginTimeOut reports a timeout, nothing is sent and no add listener is
			// called.
			if(Utils.loginTimeOut(userId,token,activity)){
				return;
			}

			JSONObject json = new JSONObject();
			try {
				json.put("uid",userId);
				json.put("token",token);
				// Here the GoodsInfo id is sent as the product id "pid". Loaded cart entries
				// instead hold cart ids.
				json.put("pid",info.getId());
				json.put("number",info.getBuyNum());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mOperateCartInfo.addShoppingCartInfo(json);
		}
	}

	/**
	 * 修改购物车中某条商品的个数
	 * @param  position 商品的下标
	 * @param num 要修改的商品个数
	 */
	public void setGoodsNum(Activity activity,int position,int num){
		// With no list or a position past the end, nothing is sent. On success the local buy count
		// is not updated here.
		if(mGoodsList != null && position < mGoodsList.size()){
			JSONObject json = getOperateJson(activity,mGoodsList.get(position).getId(),num);
			mOperateCartInfo.modifyCartInfo(json);
		}
	}

	/**
	 * 移除购物车列表中的某件商品
	 * @param  position 移除商品的下标
	 */
	public void removePosition(Activity activity,int position){
		if(mGoodsList != null && position < mGoodsList.size()){
			// A delete is an edit with number 0 for the entry's cart id.
			JSONObject json = getOperateJson(activity,mGoodsList.get(position).getId(),0);
			mOperateCartInfo.deleteCartInfo(json);
		}
	}

	/**
	 * 生成修改或删除购物车商品的请求参数
	 * @return 登录超时或参数生成失败时返回null
	 */
	private JSONObject getOperateJson(Activity activity,String cartId,int num){
		String userId = FreeSheep.getInstance().getCurrentUserId();
		String token = FreeSheep.getInstance().getToken();
		JSONObject json;
		// A null return makes OperateShoppingCart.operateCartInfo skip the request without any
		// callback.
		if(Utils.loginTimeOut(userId,token,activity)){
			json = null;
		}else{
			json = new JSONObject();
			try {
				json.put("uid",userId);
				json.put("token",token);
				json.put("cid",cartId);
				json.put("number",num);
			} catch (JSONException e) {
				e.printStackTrace();
				json = null;
			}
		}
		return json;
	}

	/**
	 * 清空购物车
	 */
	public void clearShoppingCart(){
		// Only the local list is emptied, and the same Vector is kept, so references already
		// handed out also see it empty.
		if(mGoodsList!=null){
			mGoodsList.clear();
		}
	}

	/**
	 * 获取购物车的商品列表
	 * @return 商品列表，可能为null
	 */
	public Vector<GoodsInfo> getGoodsList(){
		// This is the live Vector, so changes made through it show up in getTotalPrice and
		// getGoodsCount.
		return mGoodsList;
	}

	public void cancel(){
		// The fetch helper exists only after initShoppingCart has been called once.
		if(mGetCartInfo!=null){
			mGetCartInfo.cancel();
		}
		if(mOperateCartInfo!= null){
			mOperateCartInfo.cancel();
		}
	}

	/**
	 * 设置购物车的商品列表
	 * @param list
	 */
	public void setGoodsList(Vector<GoodsInfo> list){
		// Replaces the reference. Passing null makes both totals return 0.
		mGoodsList = list;
	}

	public void setInitShoppingCartListener(InitShoppingCartListener l){
		mInitListener = l;
	}

	@Override
	public void getCartInfoListener(Vector<GoodsInfo> goodsInfo) {
		// A null result is turned into an empty Vector, so after a load the list is never null.
		if(goodsInfo == null){
			goodsInfo = new Vector<>();
		}
		mGoodsList = goodsInfo;
		if(mInitListener != null){
			mInitListener.initCartListener(goodsInfo);
		}
	}

	@Override
	public void openRefreshListener() {
		// Loading open and close from the fetch helper are forwarded to the init listener, if one
		// is set.
		if(mInitListener != null){
			mInitListener.openLoadingListener();
		}
	}

	@Override
	public void closeSwipeRefreshListener() {
		if(mInitListener != null){
			mInitListener.closeLoadingListener();
		}
	}

	@Override
	public void operateSuccessListener() {
		// Success is only forwarded, and the local list is not refreshed here.
		if(mOperateCartListener != null){
			mOperateCartListener.operateCartSuccessListener();
		}
	}

	@Override
	public void addInfoSuccess(String cartId) {
		if(mAddShoppingCartListener != null){
			mAddShoppingCartListener.addCartInfoSuccess(cartId);
		}
	}

	@Override
	public void addInfoFailed() {
		if(mAddShoppingCartListener != null){
			mAddShoppingCartListener.addCartInfoFailed();
		}
	}

	public void setOperateShoppingCartInfoListener(OperateShoppingCartInfoListener l){
		mOperateCartListener = l;
	}

	public void setAddShoppingCartListener(AddShoppingCartListener l){
		mAddShoppingCartListener = l;
	}
}
