/*
 * Follows ToolBarActivity's hooks to set up a JavaScript-enabled WebView, apply an optional title,
 * and then load the url extra; the back key steps through page history before leaving the screen.
 */
package com.galnovik.dpmm;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovik.dpmm.toolbar.ToolBarActivity;

/**
 * An Activity despite its name: shows the page at the "url" extra, titled by the "title" extra if given.
 */
public class WebViewFragment extends ToolBarActivity {
    private WebView mWebView;

    @Override
    protected int getContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps loading inside this WebView instead of handing
        // them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setToolBarTitle(title);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        // With no url extra, the view stays blank rather than loading null.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
