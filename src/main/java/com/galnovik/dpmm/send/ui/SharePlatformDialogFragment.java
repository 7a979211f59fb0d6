/*
 * Bottom sheet listing four share targets; each tap posts a RelayEvent with the matching platform
 * constant, which SendActivity turns into a share. The isBatchRelay argument decides how it
 * closes. In single mode the cancel view dismisses it and onDismiss posts
 * SendOptionAreaVisibleEvent, so the host shows its send options again. In batch mode it can only
 * be left through back events that finish the host.
 */
package com.galnovik.dpmm.send.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.api.Constant;
import com.galnovik.dpmm.event.RelayEvent;
import com.galnovik.dpmm.event.SendOptionAreaVisibleEvent;
import com.galnovik.dpmm.event.SendUIBackEvent;

import org.greenrobot.eventbus.EventBus;

public class SharePlatformDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateView; stays false when no arguments were set.
     */
    private boolean isBatchRelay;

    /**
     * Keeps the flag in the arguments bundle so it survives recreation; SendActivity later adds
     * isMultiImg to the same bundle.
     */
    public static SharePlatformDialogFragment newInstance(boolean isBatchRelay) {
        Bundle args = new Bundle();
        args.putBoolean("isBatchRelay", isBatchRelay);

        SharePlatformDialogFragment fragment = new SharePlatformDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.relay_platform, container, false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            isBatchRelay = arguments.getBoolean("isBatchRelay");
        }

        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout fr_back = view.findViewById(R.id.fr_back);
        View cancel = view.findViewById(R.id.cancel);
        // In batch mode the dialog cannot be cancelled. Back and fr_back both post
        // SendUIBackEvent, which finishes SendActivity, and the cancel view gets no listener.
        if (isBatchRelay) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK ) {
                    EventBus.getDefault().post(new SendUIBackEvent());
                    return true;
                }
                return false;
            });
             fr_back.setOnClickListener(v -> EventBus.getDefault().post(new SendUIBackEvent()));
        } else {
            cancel.setOnClickListener(view1 -> dismiss());
            fr_back.setVisibility(View.GONE);
        }

        // Anchors the window to the bottom with a light dim; onStart then stretches it over the
        // whole screen.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            window.setDimAmount(0.1f);
        }

        View relayWxMoments = view.findViewById(R.id.relay_platform_wx_moments);
        view.findViewById(R.id.relay_platform_wx_friend).setOnClickListener(this);
        relayWxMoments.setOnClickListener(this);
        view.findViewById(R.id.relay_platform_qq_friend).setOnClickListener(this);
        view.findViewById(R.id.relay_platform_qq_zone).setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom_dialog style is applied here, before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart has shown the dialog, so the transparent background and
        // full-screen size apply to the visible window.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Batch mode posts nothing, since there the host screen is finished rather than returned
        // to.
        if (!isBatchRelay) {
            EventBus.getDefault().post(new SendOptionAreaVisibleEvent());
        }
    }

    @Override
    public void onClick(View view) {
        // Views not listed post nothing; the cancel view has its own listener.
        switch (view.getId()) {
            case R.id.relay_platform_wx_friend:
                EventBus.getDefault().post(new RelayEvent(Constant.WX_FRIEND));
                break;

            case R.id.relay_platform_wx_moments:
                EventBus.getDefault().post(new RelayEvent(Constant.WX_MOMENTS));
                break;

            case R.id.relay_platform_qq_friend:
                EventBus.getDefault().post(new RelayEvent(Constant.QQ_FRIEND));
                break;

            case R.id.relay_platform_qq_zone:
                EventBus.getDefault().post(new RelayEvent(Constant.QQ_ZONE));
                break;
        }
    }
}
