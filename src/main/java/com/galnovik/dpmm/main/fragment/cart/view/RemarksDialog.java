/*
 * Edits the remark of one cart item in a dialog placed near the top of the screen. showdialog
 * fills the field with the item's current remark, shows the dialog, remembers the item and raises
 * the keyboard after a delay. Save passes the item's product id and non-empty text to the listener
 * and dismisses; cancel dismisses without reporting. Every dismissal, including those not made by
 * these buttons, hides the keyboard through the dismiss listener.
 */
package com.galnovik.dpmm.main.fragment.cart.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.cart.model.ShopCartBean;
import com.galnovik.dpmm.util.ThreadUtil;
import com.galnovik.mvparm.util.ShowToast;

public class RemarksDialog extends Dialog implements View.OnClickListener{
    private final EditText mEt_dialog_remarks;
    private OnRemarksDialogCompleteListener onRemarksDialogCompleteListener;
    /**
     * Set by showdialog; while it is null, save neither reports nor closes the dialog.
     */
    private ShopCartBean.CartInfoBean selectBean;
    /**
     * Runs on every dismissal, so the keyboard is hidden on cancel, save and any other close of
     * the dialog.
     */
    DialogInterface.OnDismissListener onDismissListener=new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            hideSoftInputFromWindow();
        }
    };
    public RemarksDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_remarks);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        // With top gravity this offsets the dialog 200 pixels down from the top edge.
        layoutParams.y=200;
        window.setAttributes(layoutParams);
        mEt_dialog_remarks = findViewById(R.id.et_dialog_remarks);
        TextView tvCancle = findViewById(R.id.tv_dialog_remarks_cancle);
        TextView tvSave = findViewById(R.id.tv_dialog_remarks_save);
        tvCancle.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        setOnDismissListener(onDismissListener);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_remarks_cancle) {
            dismiss();
        } else//保存
        {
            String remarksContent = mEt_dialog_remarks.getText().toString();
            // Empty text toasts and keeps the dialog open; whitespace-only text is not empty here
            // and is saved.
            if (TextUtils.isEmpty(remarksContent)) {
                ShowToast.showToast("请输入备注后继续");
            } else {
                if (selectBean == null) {
                    return;
                }

                if (onRemarksDialogCompleteListener != null) {
                    onRemarksDialogCompleteListener.onCompleteListener(selectBean.getProductId(), remarksContent);
                }
                dismiss();
            }
        }
    }

    // 显示对话框，并且选择选择的产品赋值
    // 显示原有的备注
    public void showdialog(ShopCartBean.CartInfoBean selectedBean) {
        // A null item leaves the previous text in the field, and selectBean becomes null, so a
        // later save is ignored.
        if(null!=mEt_dialog_remarks&&null!=selectedBean) {
            mEt_dialog_remarks.setText(selectedBean.getRemarks());
            mEt_dialog_remarks.setSelection(mEt_dialog_remarks.getText().toString().length());
        }
        show();
        this.selectBean = selectedBean;
        showSoftInputFromWindow();
    }
    public void setOnRemarksDialogCompleteListener(OnRemarksDialogCompleteListener onRemarksDialogCompleteListener) {
        this.onRemarksDialogCompleteListener = onRemarksDialogCompleteListener;
    }
    public interface OnRemarksDialogCompleteListener{
        void onCompleteListener(int produectId, String remarksContent);
    }
    /**
     * 显示软键盘
     */
    public void showSoftInputFromWindow() {
        // The request runs on ThreadUtil's handler 500 ms later, after show() has been called, so
        // the field is in a showing window when it takes focus.
        ThreadUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mEt_dialog_remarks != null) {
                    mEt_dialog_remarks.setFocusable(true);
                    mEt_dialog_remarks.setFocusableInTouchMode(true);
                    mEt_dialog_remarks.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) mEt_dialog_remarks.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.showSoftInput(mEt_dialog_remarks, InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    }
                }
            }
        }, 500);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputFromWindow() {
        if (mEt_dialog_remarks != null) {
            mEt_dialog_remarks.setFocusable(true);
            mEt_dialog_remarks.setFocusableInTouchMode(true);
            mEt_dialog_remarks.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) mEt_dialog_remarks.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // Uses the field's window token, so the field must still be attached for the
                // keyboard to be hidden.
                inputManager.hideSoftInputFromWindow(mEt_dialog_remarks.getWindowToken(), 0);
            }
        }
    }
}
