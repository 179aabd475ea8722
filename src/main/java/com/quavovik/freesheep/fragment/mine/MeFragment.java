/*
 * Profile screen that shows the signed-in user's nickname, level and score line and avatar, with
 * rows that open the settings, user info, cart, friends, collection and order screens.
 * onCreateView builds a Mine controller that shares this fragment's loading dialog, and registers
 * the fragment as its listener. Each time the fragment becomes visible, getUserInfo sends uid and
 * token through Mine, and the response comes back in getUserInfoListener, which fills the views.
 * Every navigation row starts its activity with FLAG_ACTIVITY_REORDER_TO_FRONT, and onDestroy
 * cancels any pending user-info request.
 */
package com.quavovik.freesheep.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.FriendListActivity;
import com.quavovik.freesheep.activity.SettingActivity;
import com.quavovik.freesheep.activity.UserInfoSettingActivity;
import com.quavovik.freesheep.activity.collection.CollectionActivity;
import com.quavovik.freesheep.activity.orderCenter.OrderCenterActivity;
import com.quavovik.freesheep.activity.shoppingcart.ShoppingCartActivity;
import com.quavovik.freesheep.bean.UserInfoBean;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.fragment.BaseFragment;
import com.quavovik.freesheep.utils.ScoreUtils;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.Utils;
import com.quavovik.freesheep.views.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment implements View.OnClickListener,
        Mine.OnMineInfoListener {

    /**
     * Root view inflated in onCreateView; initView looks up every child view inside it.
     */
    private View mView;

    /**
     * Shared with Mine, which shows it before the request and dismisses it on both success and
     * error.
     */
    private DialogLoadingDialog mLoading;

    /**
     * Sends the user-info request and reports the parsed bean back through getUserInfoListener.
     */
    private Mine mMine;

    private ImageView mSettingImg; //设置

    private RoundImageView mHeadImg; //头像

    private TextView mUserNameTv; //用户名

    private ImageView mUserInfoImg; //个人信息设置入口图片

    private TextView mUserInfo; //用户信息

    private LinearLayout mShoppingCartLayout; //购物车

    private LinearLayout mFriendCenterLayout; //友家中心

    private LinearLayout mCollectionLayout; // 商品收藏

    private LinearLayout mOrderCenterLayout; // 订单中心

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_me, container, false);
        mLoading = new DialogLoadingDialog(mActivity);
        // The listener is registered before any request can start, because Mine skips parsing
        // entirely when no listener is set.
        mMine = new Mine(mLoading);
        mMine.setOnMineInfoListener(this);
        // initView must run before initEvent, since initEvent attaches click listeners to the
        // views that initView finds.
        initView();
        initEvent();
        return mView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        mSettingImg = (ImageView) mView.findViewById(R.id.mine_setting_img);
        mUserInfoImg = (ImageView) mView.findViewById(R.id.mine_user_info_img);
        mShoppingCartLayout = (LinearLayout) mView.findViewById(R.id.mine_shopping_cart_layout);
        mFriendCenterLayout = (LinearLayout) mView.findViewById(R.id.mine_friend_center_layout);
        mCollectionLayout = (LinearLayout) mView.findViewById(R.id.mine_goods_layout);
        mOrderCenterLayout = (LinearLayout) mView.findViewById(R.id.mine_order_center_layout);
        mUserInfo = (TextView) mView.findViewById(R.id.mine_user_info_tv);
        mUserNameTv = (TextView) mView.findViewById(R.id.mine_user_name_tv);
        mHeadImg = (RoundImageView) mView.findViewById(R.id.mine_head_img);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the switch to visible triggers a fetch, so the profile is reloaded every time the
        // user returns to this page; becoming hidden does nothing.
        if (isVisibleToUser) {
            getUserInfo();
        }
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        final String uid = FreeSheep.getInstance().getCurrentUserId();
        final String token = FreeSheep.getInstance().getToken();
        // The request is sent only when Utils.loginTimeOut returns false for this uid and token;
        // otherwise nothing is fetched and the views keep their old content.
        boolean timeOut = Utils.loginTimeOut(uid, token, mActivity);
        if (!timeOut) {
            JSONObject json = new JSONObject();
            try {
                json.put("uid", uid);
                json.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMine.getUserInfo(json);
        }
    }

    private void initEvent() {
        mSettingImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the activity to
                // the front instead of stacking a new copy.
                StartActivityUtils.startActivity(mActivity, SettingActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });
        mUserInfoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartActivityUtils.startActivity(mActivity, UserInfoSettingActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });

        //购物车
        mShoppingCartLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartActivityUtils.startActivity(mActivity, ShoppingCartActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });

        //朋友
        mFriendCenterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartActivityUtils.startActivity(mActivity, FriendListActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });

        //收藏
        mCollectionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartActivityUtils.startActivity(mActivity, CollectionActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });

        //订单列表
        mOrderCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startActivity(mActivity, OrderCenterActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    @Override
    public void getUserInfoListener(UserInfoBean infoBean) {
        //用户名
        String nickname = infoBean.getNickname();
        // A null nickname is shown as empty text rather than passed to setText.
        mUserNameTv.setText(null == nickname ? "" : nickname);

        //积分
        String score = infoBean.getScore();
        // A missing score falls back to "0", so ScoreUtils.getLevel and the format string never
        // receive null.
        score = (score == null) ? "0" : score;
        String level = ScoreUtils.getLevel(score); //等级
        // The format string is filled with the level first and the score second.
        mUserInfo.setText(String.format(mActivity.getString(R.string.mine_user_level_text), level, score));

        //头像
        String headUrl = infoBean.getAvatar();
        // The avatar URL is passed as received; ImageLoader loads it into the round image view.
        ImageLoader.getInstance().displayImage(headUrl, mHeadImg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mMine is created only in onCreateView, so the null check covers a destroy without a
        // created view; cancelling stops Volley from delivering a response to this destroyed
        // fragment.
        if (mMine != null) {
            mMine.cancel();
        }
    }
}
