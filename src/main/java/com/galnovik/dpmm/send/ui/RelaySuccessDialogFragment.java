/*
 * Shows a modal confirmation once a relay has gone through. Its OK view dismisses the dialog and
 * posts SendUIFinishEvent on the default EventBus, which SendActivity answers by finishing itself.
 * Outside touches and the back key are both blocked, so OK is the only way out.
 */
package com.galnovik.dpmm.send.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.SendUIFinishEvent;

import org.greenrobot.eventbus.EventBus;

public class RelaySuccessDialogFragment extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_relay_success, container, false);

        // Dismiss runs before the post, so the dialog is already closing when the subscriber
        // finishes the hosting activity.
        view.findViewById(R.id.tv_relay_success_ok).setOnClickListener(view1 -> {
            dismiss();
            EventBus.getDefault().post(new SendUIFinishEvent());
        });

        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Returning true consumes the back key on both its down and up events, so the
        // non-cancelable dialog cannot be closed that way, while other keys pass through.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) ->  {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });

        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The reply usually comes while the share app is in front and this screen is stopped, so
        // show() throws; the dialog is then added allowing state loss and appears on return.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.e("mx", "err:"+e.toString());
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }
}
