/*
 * Hosts the bottom-tab screen: four root fragments share one container, and tab clicks change
 * which one is shown while the tab icons are redrawn to match. mPos holds the visible tab index;
 * showFragment updates it, onSaveInstanceState stores it and onCreate reads it back after
 * recreation. Between onStart and onDestroy the activity listens on the default EventBus, which
 * can open the full-screen image viewer or jump to the cart tab. The back key first closes the
 * image viewer if it is open; otherwise it takes two presses within two seconds to exit the app.
 */
package com.galnovik.dpmm.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.BarUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.base.DpmmApplication;
import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.ImageViewerEvent;
import com.galnovik.dpmm.event.ReBuyEvent;
import com.galnovik.dpmm.main.fragment.brand.ui.BrandFragment;
import com.galnovik.dpmm.main.fragment.cart.ui.CartFragment;
import com.galnovik.dpmm.main.fragment.main.ui.MainFragment;
import com.galnovik.dpmm.main.fragment.mine.ui.MineFragment;
import com.galnovik.dpmm.main.presenter.MainPresenter;
import com.galnovik.dpmm.main.view.MainView;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.mvparm.base.BaseFragment;
import com.galnovik.mvparm.base.BaseMvpActivity;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;
import com.liyi.viewer.widget.ImageViewer;

import me.yokeyword.fragmentation.ISupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(presenter = {MainPresenter.class})
public class MainActivity extends BaseMvpActivity implements MainView {


    // Tab indices. They are used as slots in mFragments and in the array given to
    // loadMultipleRootFragment, and as the pos values swipeImage recognises; 0 is the tab shown
    // first.
    public static final int FR_FIRST = 0;
    public static final int FR_SECOND = 1;
    public static final int FR_THIRD = 2;
    public static final int FR_FORTH = 3;
    @PresenterVariable
    private MainPresenter mMainPresenter;

    // One fragment per tab, indexed by the FR_ constants. initView fills it either with new
    // instances or with the ones the fragment manager recovered.
    private BaseFragment[] mFragments = new BaseFragment[4];
    // Index of the visible tab; it starts at 0 to match the root fragment that is shown first.
    private int mPos = 0;
    private int backCount = 0;
    FrameLayout mTabMain;
    FrameLayout mTabBrand;
    FrameLayout mTabCart;
    FrameLayout mTabMine;
    ImageView mImageViewMain;
    ImageView mImageViewBrand;
    ImageView mImageViewCart;
    ImageView mImageViewMine;

    private ImageViewer mImageViewer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the saved index replaces the default 0 and the tab icons are redrawn
        // for it. The -1 default means a bundle without the key leaves everything unchanged.
        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt("currPosition", -1);
            if (position >= 0) {
                mPos = position;
                swipeImage(position);
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mImageViewer = findViewById(R.id.imageViewer);
        // A MainFragment that is already present means the fragment manager restored the tabs.
        // Reusing them avoids loading a second set into the container.
        if (findFragment(MainFragment.class) == null) {
            mFragments[FR_FIRST] = MainFragment.newInstance();
            mFragments[FR_SECOND] = BrandFragment.newInstance();
            mFragments[FR_THIRD] = CartFragment.newInstance();
            mFragments[FR_FORTH] = MineFragment.newInstance();

            ISupportFragment[] fragments = new ISupportFragment[4];
            fragments[FR_FIRST] = mFragments[FR_FIRST];
            fragments[FR_SECOND] = mFragments[FR_SECOND];
            fragments[FR_THIRD] = mFragments[FR_THIRD];
            fragments[FR_FORTH] = mFragments[FR_FORTH];
            // FR_FIRST makes the first tab the visible one, which matches mPos starting at 0.
            loadMultipleRootFragment(R.id.fl_main_container, FR_FIRST, fragments);
        } else {
            mFragments[FR_FIRST] = findFragment(MainFragment.class);
            mFragments[FR_SECOND] = findFragment(BrandFragment.class);
            mFragments[FR_THIRD] = findFragment(CartFragment.class);
            mFragments[FR_FORTH] = findFragment(MineFragment.class);
        }
        mTabMain = findViewById(R.id.fl_tab_main);
        mTabBrand = findViewById(R.id.fl_tab_brand);
        mTabCart = findViewById(R.id.fl_tab_cart);
        mTabMine = findViewById(R.id.fl_tab_mine);
        mImageViewMain = findViewById(R.id.v_tab_main);
        mImageViewBrand = findViewById(R.id.v_tab_brand);
        mImageViewCart = findViewById(R.id.v_tab_cart);
        mImageViewMine = findViewById(R.id.v_tab_mine);
    }

    @Override
    protected void initListener() {
        mTabMain.setOnClickListener(this);
        mTabBrand.setOnClickListener(this);
        mTabCart.setOnClickListener(this);
        mTabMine.setOnClickListener(this);

        mImageViewer.doDrag(true);
        mImageViewer.setDragType(2);
        // Tapping an image in the viewer shows the status bar again, undoing the hide that
        // onMessageEvent does when the viewer opens.
        mImageViewer.setOnItemClickListener((position, itemView) -> {
            BarUtils.setStatusBarVisibility(MainActivity.this, true);
            return false;
        });
        mImageViewer.setImageLoader((position, imageUrl, imageView) -> GlideUtils.load(MainActivity.this, imageUrl, imageView));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab passes the current index as from, so showFragment ignores a tap on the tab that
        // is already showing.
        switch (v.getId()) {
            case R.id.fl_tab_main:
                showFragment(FR_FIRST, mPos);
                break;
            case R.id.fl_tab_brand:
                showFragment(FR_SECOND, mPos);
                break;
            case R.id.fl_tab_cart:
                showFragment(FR_THIRD, mPos);
                break;
            case R.id.fl_tab_mine:
                showFragment(FR_FORTH, mPos);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus rejects registering the
        // same subscriber twice. The check keeps later starts from failing, and the subscription
        // lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // MAIN thread mode delivers events on the UI thread, so the viewer and fragments can be
    // changed directly. Image events whose getWhere is not MAIN are ignored here.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event instanceof ImageViewerEvent) {
            ImageViewerEvent e = (ImageViewerEvent) event;
            if (e.getWhere() == ImageViewerEvent.MAIN) {
                mImageViewer.setStartPosition(e.getPosition());
                mImageViewer.setViewData(e.getViewData());
                mImageViewer.setImageData(e.getImageUrls());
                mImageViewer.watch();
                BarUtils.setStatusBarVisibility(MainActivity.this, false);
            }
        } else if (event instanceof ReBuyEvent) {
            // A rebuy request switches to the cart tab from whatever tab is current.
            showFragment(FR_THIRD, mPos);
        }
    }

    // Switches tabs only when to differs from from: it redraws the icons, then shows and hides the
    // fragments, then updates mPos. Example: on the first tab, tapping the cart calls
    // showFragment(2, 0), which highlights the cart icon, shows mFragments[2], hides mFragments[0]
    // and sets mPos to 2.
    public void showFragment(int to, int from) {
        if (to != from) {
            swipeImage(to);
            showHideFragment(mFragments[to], mFragments[from]);
            mPos = to;

        }
    }

    // Gives the tab at pos its selected drawable and the other three their unselected drawables. A
    // pos outside 0 to 3 leaves all icons as they are.
    private void swipeImage(int pos) {
        if (pos == 0) {
            mImageViewMain.setBackground(getResources().getDrawable(R.mipmap.tab_main_selected));
            mImageViewBrand.setBackground(getResources().getDrawable(R.mipmap.tab_brand_unselected));
            mImageViewCart.setBackground(getResources().getDrawable(R.mipmap.tab_cart_unselected));
            mImageViewMine.setBackground(getResources().getDrawable(R.mipmap.tab_mine_unselected));
        } else if (pos == 1) {
            mImageViewMain.setBackground(getResources().getDrawable(R.mipmap.tab_main_unselected));
            mImageViewBrand.setBackground(getResources().getDrawable(R.mipmap.tab_brand_selected));
            mImageViewCart.setBackground(getResources().getDrawable(R.mipmap.tab_cart_unselected));
            mImageViewMine.setBackground(getResources().getDrawable(R.mipmap.tab_mine_unselected));
        } else if (pos == 2) {
            mImageViewMain.setBackground(getResources().getDrawable(R.mipmap.tab_main_unselected));
            mImageViewBrand.setBackground(getResources().getDrawable(R.mipmap.tab_brand_unselected));
            mImageViewCart.setBackground(getResources().getDrawable(R.mipmap.tab_cart_selected));
            mImageViewMine.setBackground(getResources().getDrawable(R.mipmap.tab_mine_unselected));
        } else if (pos == 3) {
            mImageViewMain.setBackground(getResources().getDrawable(R.mipmap.tab_main_unselected));
            mImageViewBrand.setBackground(getResources().getDrawable(R.mipmap.tab_brand_unselected));
            mImageViewCart.setBackground(getResources().getDrawable(R.mipmap.tab_cart_unselected));
            mImageViewMine.setBackground(getResources().getDrawable(R.mipmap.tab_mine_selected));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("currPosition", mPos);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the viewer consumes the back press, only the viewer closes: the status bar is
            // shown again and the exit counter is not touched.
            if (mImageViewer.onKeyDown(keyCode, event)) {
                BarUtils.setStatusBarVisibility(MainActivity.this, true);
                return true;
            }
            // Each press schedules its own reset two seconds later. Example: presses at 0 s and
            // 1.5 s bring the count to 2 and exit. Presses at 0 s and 2.5 s each see a count of 1,
            // because the first reset ran at 2 s, so only the toast shows.
            backCount++;
            mTabMain.postDelayed(() -> backCount = 0, 2000L);
            if (backCount == 2) {
                mTabMain.removeCallbacks(null);
                DpmmApplication.getApplication().exit();
            } else {
                ShowToast.showToast(MainActivity.this, getString(R.string.double_tap_exit));
            }
            // The back key is always consumed here, so the default back handling never finishes
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
