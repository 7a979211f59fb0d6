/*
 * About screen: it sets the toolbar title and loads the app logo mipmap into the about_us_logo
 * image through GlideUtils, with no listeners or data loading.
 */
package com.galnovik.dpmm.main.fragment.mine.ui.minesetting;

import android.widget.ImageView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.dpmm.util.GlideUtils;

/**
 * @Description 关于我们
 */
public class AboutUsActivity extends ToolBarActivity {

    @Override
    protected void initView() {
        setToolBarTitle(getString(R.string.about_us_title));
        // The view is looked up in layout_about_us, the layout that getContentView returns.
        ImageView aboutUsLogo = findViewById(R.id.about_us_logo);
        GlideUtils.load(this,R.mipmap.app_logo,aboutUsLogo);
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_about_us;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }
}
