/*
 * Contact screen that only sets the toolbar title from a string resource; its layout comes from
 * getContentView, and the listener and data hooks are left empty.
 */
package com.galnovik.dpmm.main.fragment.mine.ui.contactus;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.toolbar.ToolBarActivity;

public class ContactUsActivity extends ToolBarActivity {

    @Override
    protected void initView() {

        setToolBarTitle(getString(R.string.contact_title));

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
