/*
 * Shows a dialog pinned to the bottom edge at full width, offering the Alipay or the WeChat row
 * and a cancel view. A tap on a pay row sends its enum value to the registered listener; any tap
 * then closes the dialog. The listener is optional and can be set before or after show.
 */
package com.galnovik.dpmm.placeorder.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.galnovik.dpmm.R;

/**
 * Bottom sheet to pick the pay method: Alipay or WeChat. The pick is reported, then it closes.
 */
public class PayTypeSelectDialog extends Dialog implements View.OnClickListener {

    /**
     * ALI and WECHAT are the values this dialog sends; CANCLE is never sent from this class.
     */
    public enum PAYTYPESELET {
        ALI, WECHAT, CANCLE
    }

    public interface OnSelectPayTypeDismiss {
        void onselect(PAYTYPESELET paytypeselet);
    }

    private OnSelectPayTypeDismiss onSelectPayTypeDismiss;

    public PayTypeSelectDialog(@NonNull Context context) {
        // The bottom_dialog style is applied here; the layout is set right after, so the
        // findViewById calls below find its rows.
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_pay_type_select);
        findViewById(R.id.ll_pay_type_ali).setOnClickListener(this);
        findViewById(R.id.ll_pay_type_wechat).setOnClickListener(this);
        findViewById(R.id.tv_pay_type_cancel).setOnClickListener(this);
    }

    public void setOnSelectPayTypeDismiss(OnSelectPayTypeDismiss listener) {
        this.onSelectPayTypeDismiss = listener;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), once the window has been created; gravity BOTTOM with
        // MATCH_PARENT width and zero decor padding lets the sheet reach both side edges.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_pay_type_ali) {
            select(PAYTYPESELET.ALI);
        } else if (id == R.id.ll_pay_type_wechat) {
            select(PAYTYPESELET.WECHAT);
        }
        // Runs for every click, after the listener has been called, so the listener runs while the
        // dialog is still showing.
        dismiss();
    }

    private void select(PAYTYPESELET type) {
        // With no listener set, a pick just closes the dialog.
        if (onSelectPayTypeDismiss != null) {
            onSelectPayTypeDismiss.onselect(type);
        }
    }
}
