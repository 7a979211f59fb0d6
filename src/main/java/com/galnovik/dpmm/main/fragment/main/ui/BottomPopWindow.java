/*
 * A dialog anchored to the bottom of the screen where the user picks either no price markup or a
 * custom markup, then taps next step. The choice lives in isAddPrice and price. Picking custom
 * posts AddPriceEvent so another screen can collect the amount, and that amount comes back through
 * updatePrice. Next step posts a follow-up event chosen by the flags passed in through the three
 * setters, and every dismissal posts BatchRelayCancelEvent. The setters are read only when the
 * buttons are tapped, so they must be set before then.
 */
package com.galnovik.dpmm.main.fragment.main.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.AddPriceEvent;
import com.galnovik.dpmm.event.BatchRelayCancelEvent;
import com.galnovik.dpmm.event.ToBatchRelayUIEvent;
import com.galnovik.dpmm.event.ToSendUIEvent;

import org.greenrobot.eventbus.EventBus;

public class BottomPopWindow extends DialogFragment implements View.OnClickListener {

    private TextView customAddPrice;
    private TextView notAddPrice;

    /**
     * Starts false, so tapping next step with nothing picked goes ahead as no markup with price 0.
     */
    private boolean isAddPrice;
    /**
     * Markup amount, where 0 means none entered yet. It is changed only by updatePrice or reset by
     * selectedNotAddPrice.
     */
    private int price;
    /**
     * This flag and isBatchRelayPage are only copied into the posted events; isBatchRelay chooses
     * which event nextStep posts.
     */
    private boolean isSearch;
    private boolean isBatchRelay;
    private boolean isBatchRelayPage;
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public BottomPopWindow() {
    }


    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void setBatchRelay(boolean batchRelay) {
        isBatchRelay = batchRelay;
    }

    public void setBatchRelayPage(boolean batchRelayPage) {
        isBatchRelayPage = batchRelayPage;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.popwindow_bottom, container, false);
        Dialog dialog = getDialog();
        // Title removal is requested here, before the dialog gets its content view; setStyle in
        // onCreate also asks for no title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Anchors the dialog to the bottom edge; width and height are set later in onStart.
            layoutParams.gravity = Gravity.BOTTOM;
        }

        notAddPrice = v.findViewById(R.id.btn_do_not_add_price);
        customAddPrice = v.findViewById(R.id.btn_add_price);
        notAddPrice.setOnClickListener(this);
        customAddPrice.setOnClickListener(this);

        v.findViewById(R.id.iv_close).setOnClickListener(this);
        v.findViewById(R.id.btn_add_price_next_step).setOnClickListener(this);

        return v;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips the call while already added (on screen or about to be), so the same fragment is
        // not added twice.
        if (!isAdded())
            super.show(manager, tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is built, or it has no effect on it.
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized in onStart: full screen width, and only as tall as its content.
        Window window = getDialog().getWindow();
        if (window!= null)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, whether from the close icon or any other way the dialog is
        // closed.
        EventBus.getDefault().post(new BatchRelayCancelEvent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_do_not_add_price:
                selectedNotAddPrice();
                break;
            case R.id.btn_add_price:
                selectedCustomAddPrice();
                break;
            case R.id.btn_add_price_next_step:
                nextStep();
                break;
        }
    }

    private void selectedNotAddPrice() {
        isAddPrice = false;
        // Clearing price means a later custom pick starts with no amount, so next step will ask
        // for one.
        price = 0;

        customAddPrice.setBackgroundResource(R.drawable.btn_app_price_unselected);
        customAddPrice.setTextColor(getResources().getColor(R.color.C1));
        // Restores the plain custom label, because the amount text set by updatePrice no longer
        // applies.
        customAddPrice.setText(getString(R.string.custom_add_price_normal));
        notAddPrice.setBackgroundResource(R.drawable.btn_app_price);
        notAddPrice.setTextColor(getResources().getColor(R.color.C2));
    }

    private void selectedCustomAddPrice() {
        isAddPrice = true;

        notAddPrice.setBackgroundResource(R.drawable.btn_app_price_unselected);
        notAddPrice.setTextColor(getResources().getColor(R.color.C1));
        customAddPrice.setBackgroundResource(R.drawable.btn_app_price);
        customAddPrice.setTextColor(getResources().getColor(R.color.C2));

        // Asks for the amount at once; price is left unchanged, so an amount entered earlier still
        // counts.
        EventBus.getDefault().post(new AddPriceEvent(isBatchRelayPage, isSearch));
    }

    private void nextStep() {
        // Worked cases: custom picked with price 0 posts AddPriceEvent again to ask for the
        // amount; custom with price 5 goes on with (true, 5); no markup goes on with (false, 0).
        if (isAddPrice && price <= 0) {
            // 填写加价金额
            EventBus.getDefault().post(new AddPriceEvent(isBatchRelayPage, isSearch));
        } else {
            // ToBatchRelayUIEvent carries only the markup, while ToSendUIEvent also carries the
            // page and search flags.
            if (isBatchRelay)
                // 从批量转发进入
                EventBus.getDefault().post(new ToBatchRelayUIEvent(isAddPrice, price));
            else
                EventBus.getDefault().post(new ToSendUIEvent(isBatchRelayPage, isAddPrice, price, isSearch));
        }
    }

    /**
     * Must be called after onCreateView has set customAddPrice. It does not touch isAddPrice, so
     * the amount only counts toward next step once custom has been picked.
     */
    public void updatePrice(int price) {
        this.price = price;
        this.customAddPrice.setText(getString(R.string.custom_add_price_added, price));
    }
}
