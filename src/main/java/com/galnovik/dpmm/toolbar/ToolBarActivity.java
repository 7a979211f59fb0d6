/*
 * Base activity that wraps every layout passed to setContentView inside a shared toolbar layout.
 * The content is pushed below a 40 dp bar whose height also includes the status bar, and the bar
 * is padded by that height so its items sit beneath the status bar. Subclasses change the title,
 * the right-hand text and its click handler, and the back button visibility through the protected
 * helpers. These helpers work only after setContentView has run.
 */
package com.galnovik.dpmm.toolbar;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.util.NotchUtil;
import com.galnovik.mvparm.base.BaseMvpActivity;

public abstract class ToolBarActivity extends BaseMvpActivity implements View.OnClickListener{
    private TextView tv_title,tv_right;
    private FrameLayout fr_back;

    /**
     * 设置活动布局
     * @param layoutResID 布局资源
     */
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup container = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_toolbar, null);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        final float toolbarHeightDp = 40f;
        final float toolbarDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toolbarHeightDp, getResources().getDisplayMetrics());
        // The top margin is the toolbar height plus the status bar height. For example, at density
        // 3 with a 72 px status bar, 40 dp is 120 px and the margin is 192 px.
        contentParams.topMargin =(int)(toolbarDimension+ NotchUtil.getStatusBarHeight(this));
        // The subclass layout is inserted as the container's second child, with the margin that
        // keeps it clear of the bar.
        container.addView(LayoutInflater.from(this).inflate(layoutResID, null),1,contentParams);
        ViewGroup viewGroup = container.findViewById(R.id.rl_toolbar);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewGroup.getLayoutParams();
        layoutParams.height=(int)(toolbarDimension + NotchUtil.getStatusBarHeight(this));
        // Top padding keeps the title and buttons out from under the status bar, which the
        // enlarged bar height now covers.
        viewGroup.setPadding(0,NotchUtil.getStatusBarHeight(this),0,0);
        super.setContentView(container);
        // init looks views up through the activity, so it has to follow super.setContentView,
        // which installs the container.
        init();
    }

    private void init(){
        tv_title = findViewById(R.id.tv_title);
        tv_right=findViewById(R.id.tv_right);
        fr_back = findViewById(R.id.fr_back);
        fr_back.setOnClickListener(this);
    }

    protected void setFr_backVis(boolean isVis){
        fr_back.setVisibility(isVis ? View.VISIBLE : View.GONE);
    }

    protected void setToolBarTitle(String title){
        tv_title.setText(title);
    }
    protected void setToolBarRightText(String text){
        tv_right.setText(text);
        // Setting the text also makes the right-hand view visible, so callers need no separate
        // visibility call.
        tv_right.setVisibility(View.VISIBLE);
    }
    protected void setToolBarRightClick(View.OnClickListener onClickListener){
        tv_right.setOnClickListener(onClickListener);
    }
    @Override
    public void onClick(View v) {
        // Only the back frame is handled here; the right-hand text uses the listener passed to
        // setToolBarRightClick.
        if (v.getId() == R.id.fr_back) {
            finish();
        }
    }
}
