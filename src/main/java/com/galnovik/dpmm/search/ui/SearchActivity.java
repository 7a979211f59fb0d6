/*
 * Search screen: each edit of the query box restarts at page 1 and asks the presenter for results,
 * and scrolling to the end asks for the next page. Results fill the list, and a one-second Handler
 * tick counts down every item's rest_time and redraws the visible countdowns. EventBus events open
 * the image viewer, the add-price dialog, or SendActivity, which receives the relayBean chosen by
 * the last send tap. The share bottom sheet is looked up by the tag relayAddPriceDialog from three
 * places, so all of them act on the same instance.
 */
package com.galnovik.dpmm.search.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.common.AddToCartSetDialogFragment;
import com.galnovik.dpmm.event.AddPriceEvent;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.ImageViewerEvent;
import com.galnovik.dpmm.event.ToSendUIEvent;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.main.CustomView.CountDownTextView;
import com.galnovik.dpmm.main.fragment.main.ui.BottomPopWindow;
import com.galnovik.dpmm.search.adapter.SearchAdapter;
import com.galnovik.dpmm.search.model.SearchBean;
import com.galnovik.dpmm.search.presenter.SearchPresenter;
import com.galnovik.dpmm.send.ui.SendActivity;
import com.galnovik.dpmm.util.CustomDialogUtil;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.dpmm.util.NotchUtil;
import com.galnovik.mvparm.base.BaseMvpActivity;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;
import com.liyi.viewer.widget.ImageViewer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(presenter = {SearchPresenter.class})
public class SearchActivity extends BaseMvpActivity {

    private TextView mCancelSearch;
    private EditText searchView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mManager;
    private SearchAdapter mAdapter;
    private ImageViewer imageViewer;
    // Main-thread Handler that drives the countdown tick; it is cleared in onDestroy.
    private Handler handler = new Handler();

    // Current page, starting at 1; reset to 1 by a new query or an empty result, and raised by
    // load-more.
    private int mPage;
    private String searchContent;
    // Item whose send button was tapped last; jumpToSendUI reads it, so it must be set before the
    // send event arrives.
    private SearchBean.DataBean relayBean;

    @PresenterVariable
    private SearchPresenter mPresenter;

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        isImmersive(false);
        BarUtils.setStatusBarLightMode(this, true);
        imageViewer = findViewById(R.id.imageViewer);
        mCancelSearch = findViewById(R.id.tv_cancel_search);
        searchView = findViewById(R.id.et_search);
        mRecyclerView = findViewById(R.id.rv_search_result);

        mManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManager);
        mAdapter = new SearchAdapter(R.layout.item_live_list);
        mRecyclerView.setAdapter(mAdapter);


        // The bar is 40dp plus the status bar, and the top padding keeps its content below the
        // status bar. At density 3 with a 72 px status bar: 120 + 72 = 192 px. The cast requires
        // the bar's parent to be a RelativeLayout.
        float topBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics());
        LinearLayout search_bar = findViewById(R.id.search_bar);
        ViewGroup.LayoutParams params = search_bar.getLayoutParams();
        ((RelativeLayout.LayoutParams) params).height = (int) (topBarHeight + NotchUtil.getStatusBarHeight(this));
        search_bar.setPadding(0, NotchUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initListener() {
        mCancelSearch.setOnClickListener(this);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new query starts over at page 1. Text that fails validator shows the
                // no-content empty view and sends no request.
                mPage = 1;
                searchContent = s.toString();
                if (VerificationUtil.validator(searchContent)) {
                    mPresenter.search(searchContent, String.valueOf(mPage));
                } else {
                    resultNoData(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imageViewer.doDrag(true);
        imageViewer.setDragType(2);
        // A tap on an open image restores the status bar that onMessageEvent hid.
        imageViewer.setOnItemClickListener((position, view) -> {
            BarUtils.setStatusBarVisibility(SearchActivity.this, true);
            return false;
        });
        imageViewer.setImageLoader((position, path, imageView) -> {
            GlideUtils.load(SearchActivity.this, path, imageView);
        });


        // Both buttons take the row's DataBean. The send button stores it in relayBean before
        // opening the sheet, because jumpToSendUI later reads the goods fields from relayBean.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.btn_add_cart:
                    showAddToCartSetDialogFragment((SearchBean.DataBean) adapter.getData().get(position));
                    break;
                case R.id.btn_send:
                    setRelayBean((SearchBean.DataBean) adapter.getData().get(position));
                    openShareBottomDialog();
                    break;
            }
        });
        // Keeps the current searchContent and asks for the next page, e.g. page 2 after the first;
        // resultSearch then appends the data or ends loading.
        mAdapter.setOnLoadMoreListener(() -> {
            mPage++;
            mPresenter.search(searchContent, String.valueOf(mPage));
        }, mRecyclerView);


        // When a row attaches, its countdown restarts from the item's current rest_time, so a row
        // scrolled into view shows the value the tick has reached. Positions outside the data,
        // such as NO_POSITION (-1), are skipped.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                int pos = mRecyclerView.getChildAdapterPosition(view);
                if (pos >= 0 && pos < mAdapter.getData().size()) {
                    CountDownTextView countDown = view.findViewById(R.id.tv_deadline);
                    countDown.start(mAdapter.getData().get(pos).getRest_time());
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel_search:
                this.finish();
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check keeps the activity from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing the handler stops the countdown tick from running after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Only events meant for this screen act: image-viewer events tagged SEARCH, and add-price
        // or send events with isSearch true and isBrand false.
        if (event instanceof ImageViewerEvent) {
            ImageViewerEvent ev = (ImageViewerEvent) event;
            if (ev.getWhere() == ImageViewerEvent.SEARCH) {
                imageViewer.setStartPosition(ev.getPosition());
                imageViewer.setViewData(ev.getViewData());
                imageViewer.setImageData(ev.getImageUrls());
                imageViewer.watch();
                // The status bar is hidden while images are shown; a tap on an image, or a back
                // press that closes the viewer, shows it again.
                BarUtils.setStatusBarVisibility(this, false);
            }

        } else if (event instanceof AddPriceEvent) {
            AddPriceEvent e = (AddPriceEvent) event;
            if (e.isSearch() && !e.isBrand()) {
                openAddPriceEditor();
            }
        } else if (event instanceof ToSendUIEvent) {
            ToSendUIEvent e = (ToSendUIEvent) event;
            if (e.isSearch() && !e.isBrand()) {
                jumpToSendUI(e);
            }
        }
    }


    public void resultSearch(List<SearchBean.DataBean> data) {

        // A reply can arrive after the box was emptied; in that case the list is cleared instead
        // of showing stale results.
        if (searchView.getText().toString().length() == 0) {
            resultNoData(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
            return;
        }

        // Page 1 replaces the list; later pages append, and an empty page ends load-more. Each
        // path posts the tick after one second, and run clears queued posts first, so only one
        // tick chain keeps going.
        if (mPage == 1) {
            mAdapter.setNewData(data);
            handler.postDelayed(runnable, 1000);
        } else {
            if (data.size() == 0) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.addData(data);
                handler.postDelayed(runnable, 1000);
                mAdapter.loadMoreComplete();
            }
        }
    }

    public void resultNoData(int type, String msg) {
        // Resets paging, so the next load-more asks for page 2, and replaces the list with an
        // empty view built from the type and message.
        mPage = 1;
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(LoadEmptyUtil.getView(this, type, msg));
    }

    // Ticks every item's remaining time once per second and refreshes the visible countdowns
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Removing pending posts first keeps a single tick chain even when resultSearch has
            // posted the runnable more than once.
            handler.removeCallbacksAndMessages(null);

            List<SearchBean.DataBean> list = mAdapter.getData();
            for (SearchBean.DataBean entity : list) {
                // Every item loses one second, visible or not, so a row scrolled in later shows
                // the right time.
                entity.setRest_time(entity.getRest_time() - 1);
            }

            int first = mManager.findFirstVisibleItemPosition();
            int last = mManager.findLastVisibleItemPosition();
            // Only rows that have a view are redrawn: findViewByPosition returns null for a
            // position without one, and the size check guards against a list that has shrunk.
            for (int i = first; i <= last; i++) {
                if (i < list.size()) {
                    View v = mManager.findViewByPosition(i);
                    if (v != null) {
                        CountDownTextView countDown = v.findViewById(R.id.tv_deadline);
                        countDown.start(list.get(i).getRest_time());
                    }
                }
            }
            handler.postDelayed(runnable, 1000);
        }
    };

    // The back key closes the image viewer first, if it is open

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result means the viewer consumed the key, so the status bar hidden for it comes
        // back and the activity is not closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && imageViewer.onKeyDown(keyCode, event)) {
            BarUtils.setStatusBarVisibility(this, true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void openShareBottomDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            // Reuses a sheet already registered under this tag, so repeated taps don't add a
            // second one; setSearch(true) is applied on every open.
            BottomPopWindow bottomPopWindow = (BottomPopWindow) fm.findFragmentByTag("relayAddPriceDialog");
            if (bottomPopWindow == null) {
                bottomPopWindow = new BottomPopWindow();
            }
            bottomPopWindow.setSearch(true);
            bottomPopWindow.show(fm, "relayAddPriceDialog");
        }
    }

    private void openAddPriceEditor() {
        Dialog dialog = CustomDialogUtil.createPositiveAndNegativeWithInputDialog(this, getString(R.string.custom_add_price_title), getString(R.string.custom_add_price_hint), getString(R.string.dialog_positive_button_sure), null, InputType.TYPE_CLASS_NUMBER);
        // Input is read as an int. "15" updates the open sheet's price and closes the dialog; "0"
        // or "-3" shows the more-than-zero toast and keeps the dialog open; "" or "abc" makes
        // parseInt throw and shows the input-error toast.
        dialog.findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> {
            TextView editText = dialog.findViewById(R.id.et_dialog_input_content);
            String price = editText.getText().toString();
            int priceValue = 0;
            try {
                priceValue = Integer.parseInt(price);
                if (priceValue > 0) {
                    updateAddPriceUI(priceValue);
                    dialog.dismiss();
                } else {
                    ShowToast.showToast(getString(R.string.custom_add_price_more_than_zero));
                }
            } catch (Exception e) {
                ShowToast.showToast(getString(R.string.custom_add_price_input_error));
            }
        });
        dialog.show();
    }


    public void setRelayBean(SearchBean.DataBean relayBean) {
        this.relayBean = relayBean;
    }

    private void updateAddPriceUI(int price) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            BottomPopWindow bottomPopWindow = (BottomPopWindow) fm.findFragmentByTag("relayAddPriceDialog");
            // Does nothing when the sheet is not in the fragment manager.
            if (bottomPopWindow != null) {
                bottomPopWindow.updatePrice(price);
            }
        }
    }

    private void jumpToSendUI(ToSendUIEvent e) {
        if (e.isBrand()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            // Closes the share sheet before leaving for SendActivity.
            BottomPopWindow bottomPopWindow = (BottomPopWindow) fm.findFragmentByTag("relayAddPriceDialog");
            if (bottomPopWindow != null) {
                bottomPopWindow.dismiss();
            }
        }
        // The bundle carries the add-price choice and price from the event, plus the goods fields
        // of relayBean, which the last send tap set.
        Bundle data = new Bundle();
        data.putBoolean("isAddPrice", e.isAddPrice());
        data.putInt("set_add_price", e.getPrice());
        data.putString("goods_id", relayBean.getId());
        data.putString("goods_name", relayBean.getTitle());
        data.putString("goods_color_size", relayBean.getColor_size());
        data.putString("goods_material", relayBean.getMaterial());
        data.putString("goods_num", relayBean.getGood_code());
        data.putString("goods_now_price", relayBean.getPresent_money());
        data.putString("goods_pre_price", relayBean.getPrice_money());
        data.putString("goods_purchase_fee", relayBean.getPap_money());

        jump(SendActivity.class, data, false);
    }

    private void showAddToCartSetDialogFragment(SearchBean.DataBean data) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            AddToCartSetDialogFragment addToCartSetDialog = (AddToCartSetDialogFragment) fm.findFragmentByTag("addToCart");
            if (addToCartSetDialog == null) {
                addToCartSetDialog = new AddToCartSetDialogFragment();
            }
            // A dialog that is already showing is left alone. showNow adds the fragment at once
            // and setData follows it; number must parse as a decimal int, or parseInt throws.
            if (!addToCartSetDialog.isVisible()) {
                addToCartSetDialog.showNow(fm, "addToCart");
                addToCartSetDialog.setData(data.getId(), data.getClass_img(), data.getTitle(), data.getPresent_money(),
                        data.getSpec(), data.getStock(), Integer.parseInt(data.getNumber()));
            }
        }
    }
}
