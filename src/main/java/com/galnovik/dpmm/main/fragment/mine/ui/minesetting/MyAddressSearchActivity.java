/*
 * Searches the user's saved receiving addresses as they type and lets them set a default address,
 * pick one, or open one for editing. Each text change sends the keyword to the presenter, which
 * answers through resultAddress or resultLoadEmpty. Set-default results come back through
 * resultDeleteOrSetDefault. The data field mirrors the adapter's list so item clicks can look up
 * beans by position. An AddressListUpdateEvent posted elsewhere reruns the last keyword, and a
 * checkbox pick posts AddressSelectedEvent and closes the screen.
 */
package com.galnovik.dpmm.main.fragment.mine.ui.minesetting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.AddressListUpdateEvent;
import com.galnovik.dpmm.event.AddressSelectedEvent;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.mine.adapter.MyAddressAdapter;
import com.galnovik.dpmm.main.fragment.mine.presenter.MyAddressSearchPresenter;
import com.galnovik.dpmm.placeorder.model.ReceivingAddressBean;
import com.galnovik.dpmm.placeorder.ui.AddReceivingAddressActivity;
import com.galnovik.dpmm.util.NotchUtil;
import com.galnovik.mvparm.base.BaseMvpActivity;
import com.galnovik.mvparm.util.VerificationUtil;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述: 地址搜索界面
 */

@CreatePresenter(presenter = MyAddressSearchPresenter.class)
public class MyAddressSearchActivity extends BaseMvpActivity {

    @PresenterVariable
    private MyAddressSearchPresenter mPresenter;
    private EditText searchView;
    private MyAddressAdapter mAdapter;
    /**
     * Last list passed to resultAddress; item clicks index into it by adapter position, and
     * resultLoadEmpty sets it back to null.
     */
    private List<ReceivingAddressBean.DataBean> data;

    /**
     * Set only by a checkbox click, so the next successful set-default finishes the screen instead
     * of reloading the results.
     */
    boolean needClose = false;
    /**
     * Last text typed in the search box, reused when the list is refreshed after an update event
     * or a plain set-default.
     */
    String keyword = "";
    /**
     * Read from the "showCheckBox" intent extra; it stays false when the intent carries no extras.
     */
    private boolean showCheckBox;


    @Override
    protected void initView() {
        isImmersive(false);
        BarUtils.setStatusBarLightMode(this, true);
        // Must run before the adapter is built, because showCheckBox is passed to the adapter's
        // constructor.
        getIntentData();
        RecyclerView recycler = findViewById(R.id.rv_search_result);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAddressAdapter(R.layout.my_address_list_item,showCheckBox,false);
        recycler.setAdapter(mAdapter);
        searchView = findViewById(R.id.et_search);
        //根据手机的的屏幕状态设定标题的高度
        float action_bar_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40, getResources().getDisplayMetrics());
        LinearLayout search_bar = findViewById(R.id.search_bar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) search_bar.getLayoutParams();
        // Height is the 40dp bar converted to pixels plus the status bar height: at density 3.0
        // the bar is 120px, so a 72px status bar gives 192px. The top padding below keeps the
        // bar's content under the status bar.
        params.height = (int) (action_bar_height + NotchUtil.getStatusBarHeight(this));
        // 设置当前标题高度
        search_bar.setPadding(0, NotchUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        //取消搜索
        findViewById(R.id.tv_cancel_search).setOnClickListener(view -> finish());
        //设置搜索输入框自动搜索
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke, so each character typed sends a new request.
                keyword = charSequence.toString();
                // Text the validator rejects clears the list and shows the empty-state view
                // instead of searching.
                if (VerificationUtil.validator(keyword))
                    mPresenter.requestAddress(keyword);
                else
                    resultLoadEmpty(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //checkbox和地址内容点击事件
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The position indexes the list last given to resultAddress.
            ReceivingAddressBean.DataBean bean = data.get(position);
            switch (view.getId()) {
                case R.id.my_address_default_address://设置默认地址
                    // Leaves needClose untouched, so after success the screen stays open and
                    // reloads.
                    mPresenter.setDefaultAddress(bean.getId());
                    break;
                case R.id.my_address_checkbox:
                    mPresenter.setDefaultAddress(bean.getId());
                    // The presenter's success callback reads this flag to post the selection and
                    // finish.
                    needClose = true;
                    break;
                case R.id.content:
                    editAddress(bean);
                    break;
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.address_search;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible again, and EventBus refuses to
        // register the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onStart so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Any Event subtype arrives here on the main thread; only address-list updates rerun the
        // current keyword search.
        if (event instanceof AddressListUpdateEvent) {
            mPresenter.requestAddress(keyword);
        }
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showCheckBox = bundle.getBoolean("showCheckBox");
        }
    }

    public void resultAddress(List<ReceivingAddressBean.DataBean> data) {
        // Kept alongside the adapter so the click listener can map a position back to its bean.
        this.data = data;
        mAdapter.setNewData(data);
    }

    /**
     * 显示加载数据异常相关的信息
     *
     * @param type    类型
     * @param content 内容
     */
    public void resultLoadEmpty(int type, String content) {
        // Cleared together with the adapter so the click listener cannot find beans from an
        // earlier search.
        data = null;
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(LoadEmptyUtil.getView(this, type, content));
    }

    /**
     * 编辑地址
     *
     * @param bean 地址bean
     */
    private void editAddress(ReceivingAddressBean.DataBean bean) {
        Bundle bundle = new Bundle();
        // The bean goes to the add/edit screen under the "ADDMOFIF_DATA" key.
        bundle.putParcelable("ADDMOFIF_DATA", bean);
        jump(AddReceivingAddressActivity.class, bundle, false);
    }


    /**
     * 删除地址或设置默认成功后的回调
     */
    public void resultDeleteOrSetDefault() {
        // A plain set-default keeps the screen open and reloads the results so the default mark
        // moves. Only a checkbox pick reports the selection and finishes.
        if (needClose) {
            EventBus.getDefault().post(new AddressSelectedEvent());
            finish();
        } else {
            // Reuses the current keyword so the refreshed list matches what the user searched.
            mPresenter.requestAddress(keyword);
        }
    }

}
