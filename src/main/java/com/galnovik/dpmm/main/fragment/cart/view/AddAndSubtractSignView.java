/*
 * A quantity stepper for a cart row: a minus button, a number field and a plus button share one
 * held count. A button click changes the count (minus stops at one, plus at limitNum), writes it
 * into the field and reports it to the listener. A text watcher parses every change of the field
 * back into the count, clamps values above limitNum to the limit, disables plus there and strips
 * leading zeros. The field stays disabled until openNumberInput; after that the Done key reports
 * the typed count, raised to one if lower. setQuantity writes a count without reporting it.
 */
package com.galnovik.dpmm.main.fragment.cart.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.mvparm.util.ShowToast;

public class AddAndSubtractSignView extends RelativeLayout {
    private AddMinusClickListener addMinusClickListener;
    /**
     * Until setLimitNum is called the cap is Integer.MAX_VALUE, so plus is in effect uncapped.
     */
    private  int limitNum=Integer.MAX_VALUE;//限购数量
    ImageView mIv_minus;
    private final EditText mTv_quantity;
    ImageView mIv_add;
    /**
     * Lets the first count of zero or less pass once without the minimum toast; every later such
     * count shows it.
     */
    private boolean firstSet=true;
    /**
     * Count shared by the watcher, the buttons and the Done handler; the watcher keeps it equal to
     * the parsed field text, or 0 when the field is empty.
     */
    private int quantity=0;

    public AddAndSubtractSignView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_addsubtract_layout, this);
        mIv_minus = view.findViewById(R.id.iv_minus);
        mTv_quantity = view.findViewById(R.id.tv_quantity);
        mIv_add = view.findViewById(R.id.iv_add);

        mIv_minus.setOnClickListener(onClickListener);
        mIv_add.setOnClickListener(onClickListener);
        // With the field disabled, only the buttons and setQuantity change its text.
        mTv_quantity.setEnabled(false);
        mTv_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //限值输入
                if(!"".equals(mTv_quantity.getText().toString()))
                {
                    try
                    {
                        // Text that does not parse lands in the catch and leaves the count at its
                        // last value.
                        quantity=Integer.parseInt(mTv_quantity.getText().toString());
                        if(quantity<=0)//最小数量
                        {
                            if(firstSet)
                            {
                                firstSet=false;
                                return;
                            }
                            // A count below one only shows a toast; the field and count keep the
                            // low value until Done raises them to one.
                            ShowToast.showToast("最少购买一件商品哦");

                        }
                        else if(quantity>limitNum)//最大数量
                        {
                            ShowToast.showToast("暂无更多商品,库存"+limitNum+"件");
                            mIv_add.setEnabled(false);
                            // Setting the limit re-enters this watcher with a count equal to
                            // limitNum, which matches no branch, so plus stays disabled. Example:
                            // limit 5, typed 8: toast, plus disabled, text becomes "5".
                            mTv_quantity.setText(String.valueOf(limitNum));
                            mTv_quantity.setSelection(mTv_quantity.getText().toString().length());
                        }
                        else if(quantity<limitNum)//低于上限，可再加
                        {
                            mIv_add.setEnabled(true);
                        }
                    // Example: "007" parses to 7, the text is rewritten to "7" and the watcher
                    // runs again on the clean text; a lone "0" is left as it is.
                    if(mTv_quantity.getText().toString().startsWith("0")&&mTv_quantity.getText().toString().length()>1)
                    {
                        mTv_quantity.setText(String.valueOf(quantity));
                            mTv_quantity.setSelection(mTv_quantity.getText().toString().length());

                    }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }else
                    quantity=0;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mTv_quantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done key reports the typed quantity; keystrokes alone never reach the
                // listener. An empty field or a value below one is reported as the minimum, one.
                if(EditorInfo.IME_ACTION_DONE==actionId)// 软键盘事件
                {
                    if (addMinusClickListener != null) {
                        // setQuantity runs the watcher, which sets the count to 1 before it is
                        // reported.
                        if (quantity < 1) setQuantity(1);
                        addMinusClickListener.onAddMinusClick(AddAndSubtractSignView.this, quantity);
                    }
                    // The keyboard is hidden and focus cleared whether or not a listener is set.
                    InputMethodManager imm= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive())
                    {
                       //隐藏键盘
                        imm.hideSoftInputFromWindow(mTv_quantity.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    mTv_quantity.clearFocus();
                }
                // Returning true consumes every editor action, not just Done.
                return true;
            }
        });
    }

    /**
     * 设置限购数量
     */
    public void setLimitNum(int num) {
        this.limitNum=num;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * The text change runs the same watcher checks as typing, so a value above limitNum is
     * clamped and disables add. The listener is not notified. Add starts enabled, as in a new
     * view, because a list row reuses the view of another goods.
     */
    public void setQuantity(int quantity) {
        this.quantity=quantity;
        mIv_add.setEnabled(true);
        mTv_quantity.setText(String.valueOf(quantity));
        mTv_quantity.setSelection(mTv_quantity.getText().toString().length());
    }
    public void setTextColor(int color){
        mTv_quantity.setTextColor(color);
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_minus:
                    // At one, minus toasts and reports nothing; at zero or below no branch changes
                    // the count, yet the same value is still written and reported.
                    if(quantity==1)
                    {
                        ShowToast.showToast("最少购买一件商品哦");
                        return;
                    }
                    if (quantity>1) {
                        quantity--;
                        // Re-enables plus after it was disabled at the limit.
                        if(quantity<limitNum)
                        {
                            mIv_add.setEnabled(true);
                        }
                    }
                    break;
                case R.id.iv_add:
                    // At the limit plus is disabled and the click returns before the text is
                    // written or the listener called.
                    if(quantity<limitNum)//最大数量不能超过限购
                    {
                        quantity++;
                    }
                    else
                    {
                        mIv_add.setEnabled(false);
                        ShowToast.showToast("暂无更多商品");
                        return;
                    }
                    break;
            }
            // Writing the text runs the watcher, which parses the same count. Example: limit 3,
            // count 2: plus makes 3, the listener gets 3 and plus stays enabled; the next plus
            // disables it with a toast.
            mTv_quantity.setText(String.valueOf(quantity));
            mTv_quantity.setSelection(mTv_quantity.getText().toString().length());
            if (addMinusClickListener != null) {
                addMinusClickListener.onAddMinusClick(AddAndSubtractSignView.this, quantity);
            }
        }
    };

    public void setAddMinusClickListener(AddMinusClickListener addMinusClickListener) {
        this.addMinusClickListener = addMinusClickListener;
    }

    //加减号的监听事件
    public interface  AddMinusClickListener{
        /**
         * Receives the view that changed and its new count.
         */
        void onAddMinusClick(AddAndSubtractSignView addAndSubtractSignView, int quantity);
    }
    /**
     * Typed input is possible only after this call; the field starts disabled.
     */
    public void openNumberInput() {
        mTv_quantity.setEnabled(true);
    }
}
