/*
 * Template for screens: onCreate makes the window draw behind a transparent status bar, lets
 * PresenterBinder create and inject presenters, inflates the layout, then calls the three init
 * hooks. Presenters exist before any hook runs, and they are detached in onDestroy before the
 * superclass teardown. The view callbacks for clicks, loading and empty states do nothing unless a
 * screen overrides them. The jump helpers start other screens with optional extras.
 */
package com.galnovik.mvparm.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.galnovik.mvparm.base.intef.IBaseView;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity base: creates and injects the presenters, sets the layout, then runs
 * initView, initListener and initData.
 */
public abstract class BaseMvpActivity extends SupportActivity implements IBaseView, View.OnClickListener {
    /**
     * Owns this screen's presenters from bind in onCreate to unbind in onDestroy.
     */
    private final PresenterBinder mBinder = new PresenterBinder();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can override isImmersive to change what this call does to the window.
        isImmersive(true);
        // The view and the Context are both this activity; binding comes before initView so the
        // hooks can use the injected presenters.
        mBinder.bind(this, this);
        setContentView(getContentView());
        initView();
        initListener();
        initData();
    }

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Draws the content behind a transparent status bar (the screens pad their bars by its height);
     * false leaves the status bar as the theme has it.
     */
    protected void isImmersive(boolean immersive) {
        // Below Android 5.0 the window is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (immersive) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays the content out under the status bar
            // without it shifting when the bars change.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // Clears the layout flags only; the bar color and the background flag set earlier
            // stay.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void loadEmpty(int type, String msg) {
    }

    protected void jump(Class<?> cls) {
        jump(cls, null, false);
    }

    protected void jump(Class<?> cls, boolean finishSelf) {
        jump(cls, null, finishSelf);
    }

    /**
     * Null extras start the screen without any; finishSelf closes this screen right after the
     * start call.
     */
    public void jump(Class<?> cls, Bundle extras, boolean finishSelf) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finishSelf) {
            finish();
        }
    }

    /**
     * Same as the jump above, but through startActivityForResult with the given request code.
     */
    protected void jump(Class<?> cls, Bundle extras, boolean finishSelf, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
        if (finishSelf) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Presenters lose their view before the activity tears down, so later callbacks in them
        // see a null view.
        mBinder.unbind();
        super.onDestroy();
    }
}
