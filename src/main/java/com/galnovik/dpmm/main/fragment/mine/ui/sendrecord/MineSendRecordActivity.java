/*
 * Shows the user's forwarding records as a paged list with pull-to-refresh and load-more, and lets
 * a record's goods be added to the cart through a dialog. mPage tracks the page last requested:
 * initData and a refresh request page 1, and each load-more increments it first. The presenter
 * answers through resultData, which replaces the list for page 1 and appends later pages. It can
 * also answer through loadEmpty, which clears the list and shows an empty-state view.
 */
package com.galnovik.dpmm.main.fragment.mine.ui.sendrecord;

import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.common.AddToCartSetDialogFragment;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.mine.model.SendRecordBean;
import com.galnovik.dpmm.main.fragment.mine.presenter.SendRecordPresenter;
import com.galnovik.dpmm.main.fragment.mine.ui.sendrecord.adapter.MainSendRecordAdapter;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import java.util.List;

/**
 * 转发记录
 */
@CreatePresenter(presenter = SendRecordPresenter.class)
public class MineSendRecordActivity extends ToolBarActivity {


    @PresenterVariable
    private SendRecordPresenter mPresenter;

    /**
     * One-based page number sent to the presenter as a string; resultData reads it to decide
     * between replacing and appending.
     */
    private int mPage = 1;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MainSendRecordAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_mine_send_record;
    }

    @Override
    protected void initView() {
        setToolBarTitle(getString(R.string.relay_record_title));
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recyclerview);
        initAdapter();
    }

    @Override
    protected void initData() {
        // Shows the spinner for the first load; resultData and loadEmpty both turn it off.
        refreshLayout.setRefreshing(true);
        mPresenter.requestSendRecord(String.valueOf(mPage));
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MainSendRecordAdapter(R.layout.main_send_record_item);
        // Reads the bean from the adapter's own list, which includes appended pages, rather than
        // from the data field.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.relay_record_add_to_chart) {
                SendRecordBean.DataBean bean = (SendRecordBean.DataBean) adapter.getData().get(position);
                showAddToCartSetDialogFragment(bean);
            }
        });
        adapter.setOnLoadMoreListener(() -> {
            // Incremented before the request, so after two load-mores page 3 is fetched; a refresh
            // sets it back to 1.
            mPage++;
            mPresenter.requestSendRecord(String.valueOf(mPage));
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(() -> {
            // Resetting to 1 makes resultData replace the whole list instead of appending to it.
            mPage = 1;
            mPresenter.requestSendRecord(String.valueOf(mPage));
        });
    }

    @Override
    public void loadEmpty(int type, String content) {
        super.loadEmpty(type, content);
        refreshLayout.setRefreshing(false);
        data = null;
        adapter.setNewData(null);
        adapter.setEmptyView(LoadEmptyUtil.getView(this, type, content));
    }

    /**
     * Holds only the first page's list; later pages go to the adapter without updating this field.
     */
    private List<SendRecordBean.DataBean> data;

    public void resultData(SendRecordBean sendRecordBean) {
        refreshLayout.setRefreshing(false);
        if (mPage == 1) {
            data = sendRecordBean.getData();
            adapter.setNewData(sendRecordBean.getData());
        } else {
            // An empty later page tells the adapter there is nothing more to load; otherwise the
            // page is appended and that load is marked complete.
            if (sendRecordBean.getData().size() == 0)
                adapter.loadMoreEnd();
            else {
                adapter.addData(sendRecordBean.getData());
                adapter.loadMoreComplete();
            }
        }
    }

    private void showAddToCartSetDialogFragment(SendRecordBean.DataBean bean) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            // Looks up an existing dialog by the "addToCart" tag so one instance is reused instead
            // of a new one being created each time.
            AddToCartSetDialogFragment addToCartSetDialogFragment = (AddToCartSetDialogFragment) fragmentManager.findFragmentByTag("addToCart");
            if (addToCartSetDialogFragment == null)
                addToCartSetDialogFragment = new AddToCartSetDialogFragment();
            if (!addToCartSetDialogFragment.isVisible()) {
                addToCartSetDialogFragment.showNow(fragmentManager, "addToCart");//防止用户多次该版加入购物车
                // setData runs after showNow has committed the dialog; the goods number string is
                // parsed to an int here.
                addToCartSetDialogFragment.setData(bean.getGood_info().getId(),
                        bean.getImages(), bean.getBrand_title(), String.valueOf(bean.getPrice()),
                        bean.getGood_info().getSpec(), bean.getGood_info().getStock(),
                        Integer.parseInt(bean.getGood_info().getNumber()));
            }
        }

    }

}
