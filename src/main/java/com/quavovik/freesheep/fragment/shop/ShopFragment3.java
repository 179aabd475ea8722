/*
 * Shows the shop's product list with a sort popup and a keyword filter popup, and can switch
 * between a one-column list and a two-column grid. onCreateView builds the Shop request helper and
 * registers the fragment as its list listener, and initView then wires the pull-to-refresh, the
 * list with its header, the sort popup and the filter popup. Each fetch goes through getData,
 * which builds a JSON query and hands it to mShop. getShopListListener refills the shared products
 * list in place and redraws. The sort label and filter trigger exist twice, once in the list
 * header and once in a pinned bar that appears after the header scrolls away.
 */
package com.quavovik.freesheep.fragment.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.shop.SortOrder;
import com.quavovik.freesheep.activity.shop.ProductsDetailActivity;
import com.quavovik.freesheep.adapter.ShopAdapter2;
import com.quavovik.freesheep.adapter.SortPopupAdapter;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.fragment.BaseFragment;
import com.quavovik.freesheep.model.entity.Product;
import com.quavovik.freesheep.utils.NetworkUtils;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.views.CustemObject;
import com.quavovik.freesheep.views.CustemSpinerAdapter;
import com.quavovik.freesheep.views.ShopSelectPopup;
import com.quavovik.freesheep.views.ShopSortPopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment3 extends BaseFragment implements View.OnClickListener, SortPopupAdapter.IOnItemSelectListener, Shop.OnShopListListener {

    /**
     * Root view inflated in onCreateView, which initView and initSpanner search for their widgets.
     */
    private View view;
    private SwipeRefreshLayout srlProducts;
    private RecyclerView recProducts;
    private View toBeAGoatherd;
    private View vSelect;
    private View vPinnedBar;
    /**
     * The same list object is handed to the adapter in initList, so it is refilled in place and
     * never reassigned.
     */
    private ArrayList<Product> products = new ArrayList<Product>();
    private ShopAdapter2 adapter;
    /**
     * Stops a second pull-to-refresh from starting another delayed reset while one is still
     * pending.
     */
    private boolean isRefresh = false;
    /**
     * True while the grid layout is shown and false for the one-column list.
     */
    private boolean isShowSqrt = false;
    private ImageView ivSqrt;
    private ImageView ivTestHeader;
    private ImageView ivSqrt2;
    private TextView tvSpanner;
    private TextView tvSpannerH;

    private SortPopupAdapter mAdapter;
    private ShopSortPopup mPop;
    private ShopSelectPopup sPop;
    GridLayoutManager glm;
    private View vUp;
    LinearLayoutManager llm;
    /**
     * First visible position saved just before the layout manager is swapped.
     */
    private int tempPos;
    private View lySelect;
    private View lySelectH;
    /**
     * Last keyword read from the filter popup.
     */
    private String selectLike;
    String[] spingarr;
    private EditText etSelect;
    /**
     * Request helper; its results come back through getShopListListener because this fragment is
     * registered as its listener.
     */
    private Shop mShop;
    private DialogLoadingDialog mLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop3, container, false);
        mLoading = new DialogLoadingDialog(mActivity);
        mShop = new Shop(mLoading);
        mShop.setOnShopListListener(this);
        initView();
        return view;
    }

    private List<CustemObject> nameList = new ArrayList<CustemObject>();
    /**
     * Page value sent as "curr" with every request.
     */
    private int curr = 0;
    /**
     * Index of the last sort entry applied; onItemClick compares against it to skip repeated
     * requests.
     */
    private int orderBy = 0;
    // 设置是否对用户可见时执行的操作
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { // 如果可见
            // Fetches with no keyword or sort each time the fragment becomes visible, so a filter
            // or sort picked earlier is not sent again.
            getData(curr, null, null, null);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        vPinnedBar = view.findViewById(R.id.include_page);
        srlProducts = (SwipeRefreshLayout) view.findViewById(R.id.sv_shop);
        // A refresh does not fetch; it only hides the spinner and redraws the current rows after
        // one second.
        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh) {
                    isRefresh = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srlProducts.setRefreshing(false);
                            adapter.notifyDataSetChanged();
                            isRefresh = false;
                        }
                    }, 1000);
                }
            }
        };
        srlProducts.setOnRefreshListener(listener);
        initList();

        vUp = view.findViewById(R.id.up);
        vUp.setOnClickListener(this);

        initSpanner();
        initSelect();
    }

    private void setHeaderView() {
        // Inflated with recProducts as parent for layout params but not attached; the adapter
        // places it as the first row.
        View header = LayoutInflater.from(mActivity).inflate(R.layout.header_shop2, recProducts, false);
        ivTestHeader = (ImageView)header.findViewById(R.id.iv_header);
        ImageLoader.getInstance().displayImage("http://shop-images.example/product/9-1.JPG", ivTestHeader);
        toBeAGoatherd = header.findViewById(R.id.v_to_be_a_goatherd);
        toBeAGoatherd.setOnClickListener(this);

        ivSqrt = (ImageView)header.findViewById(R.id.switch_sqrt);
        ivSqrt.setOnClickListener(this);

        tvSpannerH = (TextView)header.findViewById(R.id.tv_spinner);
        tvSpannerH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinWindow(tvSpannerH);
            }
        });
        lySelectH = header.findViewById(R.id.ly_select);
        lySelectH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header copy of the filter trigger; the popup width is taken from this view.
                showSelectWindow(lySelectH);
            }
        });

        adapter.setHeaderView(header);
    }

    private void initList() {
        recProducts = (RecyclerView) view.findViewById(R.id.rec_shop);
        // Both managers are built once and swapped in onClick, so the grid's span lookup set below
        // stays in place.
        glm = new GridLayoutManager(mActivity, 2);
        llm = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        // The list starts in one-column mode, matching isShowSqrt being false.
        recProducts.setLayoutManager(llm);
        recProducts.setItemAnimator(new DefaultItemAnimator());

        adapter = new ShopAdapter2(mActivity, products);
        // The header must be attached to the adapter before the adapter is set on the
        // RecyclerView.
        setHeaderView();
        recProducts.setAdapter(adapter);
        adapter.setOnItemClickListener(new ShopAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Product data) {
                Intent intent = new Intent(mActivity, ProductsDetailActivity.class);
                // The product id is read from products by position.
                intent.putExtra("pid", products.get(position).getId());
                startActivity(intent);
            }
        });
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 头部占满整行
                return (adapter.getItemViewType(position) == 0) ? glm.getSpanCount() : 1;
            }
        });
        recProducts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works in both modes because GridLayoutManager extends
                // LinearLayoutManager.
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The pinned bar and the up button appear only once the header row has scrolled
                // out of view.
                vPinnedBar.setVisibility(firstVisibleItem == 0 ? View.GONE : View.VISIBLE);
                vUp.setVisibility(firstVisibleItem == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void initSpanner() {
        // Pinned-bar copies of the sort label and filter trigger, found in the fragment's own
        // layout.
        tvSpanner = (TextView)view.findViewById(R.id.tv_spinner);
        tvSpanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinWindow(tvSpanner);
            }
        });
        lySelect = view.findViewById(R.id.ly_select);
        lySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectWindow(lySelect);
            }
        });
        // Each sort label becomes one popup entry, and its index is the position that onItemClick
        // receives.
        spingarr = getResources().getStringArray(R.array.spingarr);
        for (int i = 0;i<spingarr.length;i++){
            CustemObject object = new CustemObject();
            object.data = spingarr[i];
            nameList.add(object);
        }
        mAdapter = new CustemSpinerAdapter(mActivity);
        // The popup starts with the first entry selected, matching orderBy being 0.
        mAdapter.refreshData(nameList, 0);
        mPop = new ShopSortPopup(mActivity);
        mPop.setAdapter(mAdapter);
        mPop.setItemListener(this);
    }

    private void initSelect() {
        sPop = new ShopSelectPopup(mActivity);
        // Initial keyword read from the popup before any OK press.
        selectLike = sPop.getLike();
        sPop.setOnOKListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applying a filter puts the sort popup and both labels back on the first entry.
                mPop.refreshData(nameList, 0);
                orderBy = 0;
                tvSpanner.setText(spingarr[0]);
                tvSpannerH.setText(spingarr[0]);
                // Sends the keyword typed at the moment OK is pressed.
                selectLike = sPop.getLike();
                getData(curr, selectLike, null, null);
            }
        });
    }

    /**
     * Builds the query and sends it, or shows a toast and sends nothing when the network is down.
     * "curr" is always included. "like" and "o" are added only when non-empty, and "ob" only when
     * non-null. For example, getData(0, "abc", null, null) sends {"curr":0,"like":"abc"}.
     */
    private void getData(int curr, String like, String o, SortOrder ob) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_not_connection, Toast.LENGTH_SHORT).show();
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("curr", curr);
                if (like != null && !like.isEmpty()) {
                    json.put("like", like);
                }
                if (o != null && !o.isEmpty()) {
                    json.put("o", o);
                }
                if (ob != null) {
                    json.put("ob", ob.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mShop.getShopList(json);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_to_be_a_goatherd:
                Intent intent = new Intent(mActivity, ProductsDetailActivity.class);
                // The header banner always opens the detail page for product id "9".
                intent.putExtra("pid", "9");
                startActivity(intent);
                break;
            case R.id.switch_sqrt:
                // Toggles the layout. Type 2 goes with the grid and type 1 with the list. The
                // first visible position is saved before the swap and restored after it, so a user
                // at row 7 stays at row 7.
                isShowSqrt = isShowSqrt?false:true;
                tempPos = ((LinearLayoutManager)recProducts.getLayoutManager()).findFirstVisibleItemPosition();
                if (isShowSqrt) {
                    adapter.setType(2);
                    recProducts.setLayoutManager(glm);
                } else {
                    adapter.setType(1);
                    recProducts.setLayoutManager(llm);
                }
                recProducts.scrollToPosition(tempPos);
                adapter.notifyDataSetChanged();
                break;

            case R.id.up:
                recProducts.scrollToPosition(0);
                break;

        }
    }

    /**
     * Sort popup callback. Both labels change on every pick, but a request is sent only when pos
     * differs from orderBy. For example, picking 2 when orderBy is 0 fetches with DESC and sets
     * orderBy to 2, while picking 2 again only relabels. Sort requests send no keyword.
     */
    @Override
    public void onItemClick(int pos) {
        tvSpanner.setText(spingarr[pos]);
        tvSpannerH.setText(spingarr[pos]);
        mPop.dismiss();
        if (pos != orderBy) {
            switch (pos) {
                case 0:getData(curr,null,null, null);break;
                case 1:getData(curr,null,null, SortOrder.ASC);break;
                case 2:getData(curr,null,null, SortOrder.DESC);break;

                case 3:getData(curr,null,null, SortOrder.ASC);break;
                case 4:getData(curr,null,null, SortOrder.DESC);break;

                // Positions past 4 send nothing but are still stored in orderBy below.
                default:break;
            }
            orderBy = pos;
        }
    }

    private void showSpinWindow(View view) {
        // Each popup is as wide as the view it drops down from.
        mPop.setWidth(view.getWidth());
        mPop.showAsDropDown(view);
    }

    private void showSelectWindow(View view) {
        sPop.setWidth(view.getWidth());
        sPop.showAsDropDown(view);
    }

    /**
     * Replaces the rows with the new results in the list the adapter was given, then redraws. Any
     * exception from the redraw is ignored.
     */
    @Override
    public void getShopListListener(ArrayList<Product> newProducts) {
        products.clear();
        for (int i=0; i<newProducts.size();i++) {
            products.add(newProducts.get(i));
        }
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShop != null) {
            // Cancels work held by mShop when the fragment is destroyed.
            mShop.cancel();
        }
    }
}
