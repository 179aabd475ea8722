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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.shop.ProductsDetailActivity;
import com.quavovik.freesheep.adapter.ShopAdapter2;
import com.quavovik.freesheep.fragment.BaseFragment;
import com.quavovik.freesheep.model.Test;
import com.quavovik.freesheep.model.entity.Product;
import com.quavovik.freesheep.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Deprecated product screen that shows 20 generated test products in a RecyclerView, switching
 * between a one-column list and a two-column grid. The adapter gets a header with an image, a sort
 * spinner and a switch button. Outside the header, a pinned bar with a second switch and an "up"
 * button is shown once the header is no longer the first visible item. Pull-to-refresh only waits
 * one second and then redraws the same data. onClick serves both switch buttons, which share one
 * id, as well as the up button.
 */
@Deprecated
public class ShopFragment2 extends BaseFragment implements View.OnClickListener {
    private View view;

    private ImageView ivSqrt;
    private View vPinnedBar;
    private View vUp;

    /**
     * True while the grid layout is active; flipped by either switch button.
     */
    private boolean isShowSqrt = false;

    private RecyclerView recProducts;

    /**
     * Both managers are built once and swapped on each toggle; GridLayoutManager extends
     * LinearLayoutManager, so the casts to LinearLayoutManager hold whichever one is set.
     */
    LinearLayoutManager llm;
    GridLayoutManager glm;

    private ShopAdapter2 adapter;

    private Spinner spinner;

    private ArrayList<Product> products = new ArrayList<>();

    private SwipeRefreshLayout srlProducts;

    /**
     * Set while a delayed refresh is pending, so repeated pulls do not queue more than one
     * callback.
     */
    private boolean isRefresh = false;

    /**
     * First visible position saved before a layout switch and restored after it.
     */
    private int tempPos;

    private ImageView ivTestHeader;
    private ImageView ivSqrt2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop2, container, false);
        initView();

        return view;
    }

    private void initView() {

        // This sets up the spinner in the fragment's own layout; setHeaderView later reassigns the
        // spinner field to the header's spinner.
        initSpanner();

        vPinnedBar = view.findViewById(R.id.include_page);

        // The products must be loaded before initList, because the adapter is built from this
        // list.
        products = Test.products(20);

        srlProducts = (SwipeRefreshLayout) view.findViewById(R.id.sv_shop);
        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh) {
                    isRefresh = true;
                    // Runs on the main thread, so the Handler posts the Runnable back to it after
                    // 1000 ms; only then is the refreshing indicator cleared and the flag reset.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srlProducts.setRefreshing(false);
                            ToastUtils.makeText(mActivity, "Refreshing!", Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                            isRefresh = false;
                        }
                    }, 1000);
                }
            }
        };
        srlProducts.setOnRefreshListener(listener);

        initList();

        // This switch has the same id as the header's switch, so onClick handles both the same
        // way.
        ivSqrt2 = (ImageView) vPinnedBar.findViewById(R.id.switch_sqrt);
        ivSqrt2.setOnClickListener(this);

        vUp = view.findViewById(R.id.up);
        vUp.setOnClickListener(this);
    }


    private void setHeaderView() {
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.header_shop, recProducts, false);

        ivTestHeader = (ImageView) headerView.findViewById(R.id.iv_header);
        ImageLoader.getInstance().displayImage(Test.pic, ivTestHeader);

        ivSqrt = (ImageView) headerView.findViewById(R.id.switch_sqrt);
        ivSqrt.setOnClickListener(this);

        spinner = (Spinner) headerView.findViewById(R.id.spinner);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mActivity, R.layout.tv_spanner);
        String[] sortNames = getResources().getStringArray(R.array.spingarr);
        for (int i = 0; i < sortNames.length; i++) {
            spinnerAdapter.add(sortNames[i]);
        }
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);

        adapter.setHeaderView(headerView);
    }

    private void initList() {

        recProducts = (RecyclerView) view.findViewById(R.id.rec_shop);

        glm = new GridLayoutManager(mActivity, 2);
        llm = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recProducts.setLayoutManager(llm);
        recProducts.setItemAnimator(new DefaultItemAnimator());
        // The adapter must exist before setHeaderView, which hands the header to it.
        adapter = new ShopAdapter2(mActivity, products);

        setHeaderView();

        // The header is set before the adapter is attached, so the first layout already includes
        // it.
        recProducts.setAdapter(adapter);

        adapter.setOnItemClickListener(new ShopAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Product data) {
                ToastUtils.makeText(mActivity, data.getTitle(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mActivity, ProductsDetailActivity.class);
                startActivity(intent);
            }
        });

        // header (view type 0) spans the whole row in grid mode
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // With a span count of 2, the header fills both columns and each product takes
                // one, so products sit two to a row below the header.
                return adapter.getItemViewType(position) == 0 ? glm.getSpanCount() : 1;
            }
        });

        recProducts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works for both managers, since the grid manager is also a
                // LinearLayoutManager.
                int firstVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The pinned bar and up button stay hidden while position 0 (the header) is the
                // first visible item, and appear once it scrolls away.
                vPinnedBar.setVisibility(firstVisiblePos == 0 ? View.GONE : View.VISIBLE);
                vUp.setVisibility(firstVisiblePos == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void initSpanner() {
        spinner = (Spinner) view.findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, R.layout.tv_spanner);
        String[] sortNames = getResources().getStringArray(R.array.spingarr);
        for (int i = 0; i < sortNames.length; i++) {
            adapter.add(sortNames[i]);
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_sqrt:
                isShowSqrt = !isShowSqrt;
                // The position is read from the current manager before the swap; after swapping,
                // scrolling to it keeps the user near the same item, so item 7 at the top of the
                // list is still in view in the grid.
                tempPos = ((LinearLayoutManager) recProducts.getLayoutManager()).findFirstVisibleItemPosition();
                if (isShowSqrt) {
                    // Type 2 goes with the grid manager and type 1 with the linear one, so adapter
                    // and manager change together.
                    adapter.setType(2);
                    recProducts.setLayoutManager(glm);
                } else {
                    adapter.setType(1);
                    recProducts.setLayoutManager(llm);
                }

                recProducts.scrollToPosition(tempPos);
                // Rebinds every item so the rows are redrawn for the new adapter type.
                adapter.notifyDataSetChanged();

                break;

            case R.id.up:
                // Position 0 is the header, so this returns to the top of the list.
                recProducts.scrollToPosition(0);

                break;

            default:
                break;
        }
    }

}
