/*
 * Lists the user's receiving addresses in a pull-to-refresh RecyclerView and lets each row be
 * edited, set as the default or deleted through MyAddressPresenter. Each change and each
 * AddressListUpdateEvent reloads the list, and the results come back through resultAddress or
 * resultLoadEmpty. With showCheckBox true the adapter shows checkboxes: ticking one sets the
 * default, and the screen closes at the next resultDeleteOrSetDefault call. An
 * AddressSelectedEvent also closes the screen.
 */
package com.galnovik.dpmm.main.fragment.mine.ui.minesetting;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.AddressListUpdateEvent;
import com.galnovik.dpmm.event.AddressSelectedEvent;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.mine.adapter.MyAddressAdapter;
import com.galnovik.dpmm.main.fragment.mine.presenter.MyAddressPresenter;
import com.galnovik.dpmm.placeorder.model.ReceivingAddressBean;
import com.galnovik.dpmm.placeorder.ui.AddReceivingAddressActivity;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 我的地址
 */
@CreatePresenter(presenter = MyAddressPresenter.class)
public class MyAddressActivity extends ToolBarActivity {

    private MyAddressAdapter mAdapter;
    /**
     * Kept equal to the adapter's list, because the item click handler indexes it by adapter
     * position; both are set together in resultAddress and resultLoadEmpty.
     */
    private List<ReceivingAddressBean.DataBean> data;
    @PresenterVariable
    private MyAddressPresenter mPresenter;
    private SwipeRefreshLayout refreshLayout;
    private boolean showCheckBox;//是否显示 checkbox

    @Override
    protected void initView() {
        getIntentData();
        setToolBarTitle(getString(R.string.my_address_title));
        setToolBarRightText("搜索");
        // The search screen gets the same showCheckBox mode as this one.
        setToolBarRightClick(v -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("showCheckBox", showCheckBox);
            jump(MyAddressSearchActivity.class, bundle, false);
        });
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView mRecyclerView = findViewById(R.id.my_address_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // showCheckBox is read before this line, in getIntentData, so the adapter is built in the
        // right mode.
        mAdapter = new MyAddressAdapter(R.layout.my_address_list_item, showCheckBox);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_address;
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(() -> {
            mPresenter.requestAddress();
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ReceivingAddressBean.DataBean item = data.get(position);
            switch (view.getId()) {
                case R.id.content:
                    editAddress(item);
                    break;
                // Unlike the default-address button, the checkbox also sets needClose, so the
                // screen closes after the presenter reports back.
                case R.id.my_address_checkbox://设置为默认地址
                    mPresenter.setDefaultAddress(item.getId());
                    needClose = true;
                    break;
                case R.id.my_address_default_address://设置为默认地址
                    mPresenter.setDefaultAddress(item.getId());
                    break;
                case R.id.my_address_delete_address://删除地址
                    mPresenter.deleteAddress(item.getId());
                    break;
            }
        });

        findViewById(R.id.my_address_add_address).setOnClickListener(v -> {
            addAddress();
        });
    }

    @Override
    protected void initData() {
        // The spinner is shown by hand for the first load, since no swipe started it.
        refreshLayout.setRefreshing(true);
        mPresenter.requestAddress();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so the check keeps it from being
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered only on destroy, so events are still received while the screen sits in the
        // background.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both subscriber methods receive every Event; each one acts only on its own subclass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event instanceof AddressListUpdateEvent) {
            refreshLayout.setRefreshing(true);
            mPresenter.requestAddress();
        }
    }

    /**
     * Stays true once set and is read in resultDeleteOrSetDefault to decide whether to finish.
     */
    boolean needClose = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(Event event) {
        if (event instanceof AddressSelectedEvent) {
            finish();
        }
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showCheckBox = bundle.getBoolean("showCheckBox");
        }
    }

    public void resultAddress(List<ReceivingAddressBean.DataBean> data) {
        this.data = data;
        refreshLayout.setRefreshing(false);
        mAdapter.setNewData(data);
    }

    /**
     * Clears both the list and data, then shows an empty view built from the load state and tip.
     */
    public void resultLoadEmpty(int mLoadState, String tip) {
        refreshLayout.setRefreshing(false);
        data = null;
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(LoadEmptyUtil.getView(this, mLoadState, tip));
    }


    /**
     * 编辑地址
     *
     * @param item 要编辑的地址
     */
    private void editAddress(ReceivingAddressBean.DataBean item) {
        Bundle extras = new Bundle();
        // The address is passed under the "ADDMOFIF_DATA" key; without that extra,
        // AddReceivingAddressActivity is opened as in addAddress.
        extras.putParcelable("ADDMOFIF_DATA", item);
        jump(AddReceivingAddressActivity.class, extras, false);
    }

    /**
     * 增加地址
     */
    private void addAddress() {
        jump(AddReceivingAddressActivity.class);
    }

    /**
     * The reload is requested even when needClose makes the screen finish right after.
     */
    public void resultDeleteOrSetDefault() {
        refreshLayout.setRefreshing(true);
        mPresenter.requestAddress();
        if (needClose) {
            finish();
        }
    }


}
