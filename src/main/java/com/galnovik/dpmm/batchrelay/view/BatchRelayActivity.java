/*
 * Shows a brand's goods for batch relay, preselects up to nine of them, and opens SendActivity
 * with the checked ones. The presenter loads the list in initData and on pull-to-refresh, and the
 * result lands in resultBatchRelayGoods or loadEmpty. Each path that changes the selection ends by
 * refreshing the count tip and the send button. When a send finishes, a SendUIFinishEvent moves
 * the selection to the next batch after the last good sent, or closes the screen when nothing is
 * left.
 */
package com.galnovik.dpmm.batchrelay.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.batchrelay.adapter.BatchRelayAdapter;
import com.galnovik.dpmm.batchrelay.model.BatchRelayBean;
import com.galnovik.dpmm.batchrelay.presenter.BatchRelayPresenter;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.SendUIFinishEvent;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.send.ui.SendActivity;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(presenter = BatchRelayPresenter.class)
public class BatchRelayActivity extends ToolBarActivity {

    @PresenterVariable
    private BatchRelayPresenter mPresenter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private BatchRelayAdapter mAdapter;
    private TextView batchRelayTip;
    private LinearLayout relayBtn;

    private boolean isAddPrice;
    private int price;
    private String brandId, brandName, brandGoodsStatus;


    @Override
    protected int getContentView() {
        return R.layout.activity_batch_relay;
    }

    @Override
    protected void initView() {
        // Must run first, because the button label, title, adapter markup and both requests read
        // the fields it fills.
        getIntentData();

        if (isAddPrice) {
            TextView btnSend = findViewById(R.id.btn_send_with_plus_price);
            btnSend.setText(getString(R.string.btn_send_with_plus_price, price));
        }

        setToolBarTitle(brandName);

        batchRelayTip = findViewById(R.id.batch_relay_tip);
        updateBatchRelayTip(0);

        relayBtn = findViewById(R.id.btn_send);
        // Starts disabled because nothing is selected until a load preselects goods.
        relayBtn.setEnabled(false);

        refreshLayout = findViewById(R.id.batch_relay_refresh);
        mRecyclerView = findViewById(R.id.batch_relay_goods_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));

    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(() -> {
            mPresenter.requestBatchRelayGoods(brandId, brandGoodsStatus);
        });

        // Creates mAdapter, which loadEmpty, resultBatchRelayGoods, the event handler and resetUI
        // all dereference.
        initAdapter();

        relayBtn.setOnClickListener(view -> jumpToSendUI());
    }

    @Override
    protected void initData() {
        mPresenter.requestBatchRelayGoods(brandId, brandGoodsStatus);
    }

    @Override
    public void loadEmpty(int type, String error) {
        super.loadEmpty(type, error);
        refreshLayout.setRefreshing(false);
        // Only the row data is cleared so the empty view can show; resetUI then recounts whatever
        // selection the adapter still holds.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(LoadEmptyUtil.getView(this, type, error));
        resetUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded because onStart runs again each time the screen returns to the foreground, and
        // EventBus throws on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered only here, so the screen still receives SendUIFinishEvent while
        // SendActivity is on top.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event instanceof SendUIFinishEvent) {
            List<BatchRelayBean.DataBean> list = mAdapter.getData();
            List<BatchRelayBean.DataBean> selectedGoods = mAdapter.getSelectedGoods();
            int index = 0;
            // index ends one past the highest list position among the selected goods. A good
            // missing from the list gives indexOf −1, which adds 0 and leaves index unchanged.
            for (BatchRelayBean.DataBean goods : selectedGoods) index = Math.max(index, list.indexOf(goods) + 1);
            // With no selection, index stays 0 and the first batch is chosen again. When index
            // equals the list size, nothing remains, so the screen finishes.
            if (index < list.size()) {
                mAdapter.clearSelectedGoods();
                // True when a full batch of MAX_SELECTED_COUNT fits before the end; otherwise only
                // the remainder is taken.
                if (list.size() - index - BatchRelayAdapter.MAX_SELECTED_COUNT >= 0) {
                    for (int i = index; i < index + BatchRelayAdapter.MAX_SELECTED_COUNT; i++) {
                        mAdapter.addSelectedGoods(list.get(i));
                    }
                } else {
                    for (int i = index; i < list.size(); i++) {
                        mAdapter.addSelectedGoods(list.get(i));
                    }
                }

                // A full rebind, so every visible row's checkbox picks up the new selection.
                mAdapter.notifyDataSetChanged();
                resetUI();
            } else {
                this.finish();
            }
        }
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the fields keep false, 0 and null, and those values are used for the
        // title and the requests.
        if (bundle != null) {
            isAddPrice = bundle.getBoolean("isAddPrice");
            price = bundle.getInt("set_add_price");
            brandId = bundle.getString("brandId");
            brandName = bundle.getString("brandName");
            brandGoodsStatus = bundle.getString("brandGoodsStatus");
        }
    }

    /**
     * Preselects the first MAX_SELECTED_COUNT goods, or all of them when there are fewer. For
     * example, 12 goods select positions 0–8 and 5 goods select all five. An empty list leaves the
     * previous selection untouched.
     */
    public void resultBatchRelayGoods(BatchRelayBean item) {
        refreshLayout.setRefreshing(false);
        List<BatchRelayBean.DataBean> list = item.getData();
        if (list.size() >= BatchRelayAdapter.MAX_SELECTED_COUNT) {
            // Cleared first so that a refresh replaces the previous selection instead of appending
            // to it.
            mAdapter.clearSelectedGoods();
            for (int i = 0; i < BatchRelayAdapter.MAX_SELECTED_COUNT; i++) {
                mAdapter.addSelectedGoods(list.get(i));
            }
        } else if (list.size() != 0) {
            mAdapter.clearSelectedGoods();
            mAdapter.addAllSelectedGoods(list);
        }
        mAdapter.setNewData(list);
        resetUI();
    }

    private void initAdapter() {
        // Starts with no data; setNewData fills it when results arrive.
        mAdapter = new BatchRelayAdapter(R.layout.batch_relay_list_item, null);
        mAdapter.setAddPrice(price);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.batch_relay_checkbox: {
                    BatchRelayBean.DataBean entity = (BatchRelayBean.DataBean) adapter.getData().get(position);
                    ImageView checkbox = (ImageView) view;

                    // Toggles the tapped good. A checked one is removed. An unchecked one is added
                    // only while the selection is below the cap.
                    if (mAdapter.containerGoods(entity)) {
                        mAdapter.removeSelectedGoods(entity);
                        // The tapped ImageView is updated in place instead of rebinding the row.
                        checkbox.setSelected(false);
                    } else {
                        // At the cap the tap only shows a toast. The return also skips the tip and
                        // button refresh because nothing changed.
                        if (mAdapter.getSelectedGoods().size() >= BatchRelayAdapter.MAX_SELECTED_COUNT) {
                            ShowToast.showToast(getString(R.string.batch_relay_max_selected_count));
                            return;
                        }
                        mAdapter.addSelectedGoods(entity);
                        checkbox.setSelected(true);
                    }

                    updateBatchRelayTip(mAdapter.getSelectedGoods().size());

                    updateRelayBtnEnabled();
                    break;
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void resetUI() {
        updateBatchRelayTip(mAdapter.getSelectedGoods().size());
        updateRelayBtnEnabled();
    }

    private void updateBatchRelayTip(int count) {
        batchRelayTip.setText(getString(R.string.batch_relay_tip, count));
    }

    /**
     * Sending is possible only while at least one good is selected.
     */
    private void updateRelayBtnEnabled() {
        if (mAdapter.getSelectedGoods().size() > 0) relayBtn.setEnabled(true);
        else relayBtn.setEnabled(false);
    }

    public void jumpToSendUI() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAddPrice", isAddPrice);
        bundle.putInt("set_add_price", price);
        bundle.putBoolean("isBatchRelay", true);
        // The cast relies on getSelectedGoods returning the adapter's ArrayList and on DataBean
        // being Parcelable. SendActivity receives exactly the goods currently checked.
        bundle.putParcelableArrayList("batchRelayGoods", (ArrayList<? extends Parcelable>) mAdapter.getSelectedGoods());
        jump(SendActivity.class, bundle, false);
    }
}
