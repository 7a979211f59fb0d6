/*
 * Screen that shows the registration protocol layout under its own toolbar title. It loads no data
 * and sets no listeners.
 */
package com.galnovik.dpmm.registered.ui;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.toolbar.ToolBarActivity;

public class RegisterProtocolActivity extends ToolBarActivity {
    @Override
    protected void initView() {
        setToolBarTitle(getString(R.string.register_protocol_title));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_register_protocol;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
