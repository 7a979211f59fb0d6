/*
 * Bottom sheet for picking one of five question statuses. Each status row posts a
 * CustomerServiceStatusEvent to the default EventBus, carrying a code from "1" to "5" and its
 * display string, then closes. The cancel row only closes. Nothing is returned to the caller
 * directly, so the screen that needs the choice must be registered on EventBus before the user
 * taps.
 */
package com.galnovik.dpmm.customerservice;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.CustomerServiceStatusEvent;

import org.greenrobot.eventbus.EventBus;

public class CustomerServiceQuestionStatusDialogFragment extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_customer_service_status, container, false);
        Dialog dialog = getDialog();
        // This must run before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        Window window = dialog.getWindow();
        if(window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Anchors the window to the bottom edge; the width is set later, in onStart.
            params.gravity = Gravity.BOTTOM;
        }
        view.findViewById(R.id.status_1).setOnClickListener(this);
        view.findViewById(R.id.status_2).setOnClickListener(this);
        view.findViewById(R.id.status_3).setOnClickListener(this);
        view.findViewById(R.id.status_4).setOnClickListener(this);
        view.findViewById(R.id.status_5).setOnClickListener(this);
        // Only these six views have listeners, so a tap anywhere else in the sheet does nothing.
        view.findViewById(R.id.selected_cancel).setOnClickListener(this);



        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle must be called here, before the dialog is built, or the theme is not applied to
        // it.
        super.onCreate(savedInstanceState);
        //底部弹出,宽度全屏的样式
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window != null) {
            // Runs after super.onStart has shown the dialog, so the full-width, content-height
            // size applies to the window already on screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_1:
                // The code is sent as the string "1", not an int, and the label sent with it is
                // the localized text from resources.
                EventBus.getDefault().post(new CustomerServiceStatusEvent("1", getString(R.string.status_1)));
                dismiss();
                break;
            case R.id.status_2:
                EventBus.getDefault().post(new CustomerServiceStatusEvent("2", getString(R.string.status_2)));
                dismiss();
                break;
            case R.id.status_3:
                EventBus.getDefault().post(new CustomerServiceStatusEvent("3", getString(R.string.status_3)));
                dismiss();
                break;
            case R.id.status_4:
                EventBus.getDefault().post(new CustomerServiceStatusEvent("4", getString(R.string.status_4)));
                dismiss();
                break;
            case R.id.status_5:
                EventBus.getDefault().post(new CustomerServiceStatusEvent("5", getString(R.string.status_5)));
                dismiss();
                break;
            // Cancel closes without posting anything, so listeners receive no event.
            case R.id.selected_cancel:
                dismiss();
                break;
        }
    }
}
