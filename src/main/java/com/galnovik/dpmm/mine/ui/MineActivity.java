/*
 * Shows the user's orders as five tabs, a MagicIndicator title strip bound to a ViewPager of
 * MineOrderFragment pages. initView reads the starting tab from the intent and builds the titles
 * and the indicator. initData then creates the fragments and the adapter and moves to that tab, so
 * it depends on the pager and the title list that initView sets up. Every call to finish posts
 * UpdateWaitingPayOrderNumberEvent before the activity closes.
 */
package com.galnovik.dpmm.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.UpdateWaitingPayOrderNumberEvent;
import com.galnovik.dpmm.mine.adapter.MineOrderPagerAdapter;
import com.galnovik.dpmm.mine.presenter.MinePresenter;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

@CreatePresenter(presenter = {MinePresenter.class})
public class MineActivity extends ToolBarActivity {
	private static final String TAG = "MineActivity";

	// No method in this class uses it directly.
	@PresenterVariable
	MinePresenter mMinePresenter;

	ViewPager mViewPager;
	MagicIndicator magicIndicator;
	// Starting pager position, in the range 0 to 4 for the five tabs.
	private int which;
	private ArrayList<String> mTitleDataList;

	@Override
	protected int getContentView() {
		return R.layout.activity_mine;
	}

	@Override
	protected void initView() {
		setToolBarTitle(getString(R.string.order_list_title));
		// 取出点击的条目下标
		Intent intent = getIntent();
		// With no "activity_num" extra the screen opens on the first tab, index 0.
		which = intent.getIntExtra("activity_num", 0);

		magicIndicator = findViewById(R.id.magic_indicator);
		initViewPager();
	}

	@Override
	protected void initData() {
		// Fragment order must match the title order in initViewPager. The newInstance argument
		// differs from the position: position 2 passes 3, position 3 passes 2, and position 4
		// passes 5. Reordering the tabs means moving both lists together.
		List<Fragment> mFragments = new ArrayList<Fragment>(5);
		mFragments.add(MineOrderFragment.newInstance(0));
		mFragments.add(MineOrderFragment.newInstance(1));
		mFragments.add(MineOrderFragment.newInstance(3));
		mFragments.add(MineOrderFragment.newInstance(2));
		mFragments.add(MineOrderFragment.newInstance(5));
		mViewPager.setAdapter(new MineOrderPagerAdapter(getSupportFragmentManager(), mFragments, mTitleDataList));
		mViewPager.setCurrentItem(which, true);
	}

	private void initViewPager() {
		mViewPager = findViewById(R.id.mine_view_pager);
		mTitleDataList = new ArrayList<>();
		mTitleDataList.add(getString(R.string.order_list_all));
		mTitleDataList.add(getString(R.string.order_list_pending_payment));
		mTitleDataList.add(getString(R.string.order_list_cancel));
		mTitleDataList.add(getString(R.string.order_list_finish));
		mTitleDataList.add(getString(R.string.order_list_customer_service));

		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdjustMode(true);
		commonNavigator.setSmoothScroll(true);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				// Returns 0 if the titles are not built yet, so the navigator creates no views.
				return mTitleDataList == null ? 0 : mTitleDataList.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
				//未选中时title颜色
				simplePagerTitleView.setNormalColor(Color.GRAY);
				//选中时title颜色
				simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
				simplePagerTitleView.setText(mTitleDataList.get(index));
				// The click handler captures index, so each title moves to its own page.
				simplePagerTitleView.setOnClickListener(view -> mViewPager.setCurrentItem(index));
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
				// A line height of 0 draws no underline, so the selected tab shows only through
				// its title colour.
				indicator.setLineHeight(0);
				return indicator;
			}
		});
		magicIndicator.setNavigator(commonNavigator);
		// 将指示器与 viewpager 绑定
		ViewPagerHelper.bind(magicIndicator, mViewPager);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		}
	}

	@Override
	protected void initListener() {

	}


	@Override
	public void finish() {
		// Posted before super.finish(), so it fires on every call to finish on this activity.
		EventBus.getDefault().post(new UpdateWaitingPayOrderNumberEvent());
		super.finish();
	}
}
