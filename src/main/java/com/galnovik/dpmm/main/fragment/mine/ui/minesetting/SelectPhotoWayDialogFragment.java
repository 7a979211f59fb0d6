/*
 * A titleless DialogFragment that forwards each of its three taps to the CallBack given to
 * setCallBack; with none set, the take and gallery taps do nothing. It never dismisses itself on
 * take or gallery, which leaves closing to the callback.
 */
package com.galnovik.dpmm.main.fragment.mine.ui.minesetting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galnovik.dpmm.R;

/**
 * Bottom sheet offering camera or gallery for a photo; the caller's CallBack does the work.
 */
public class SelectPhotoWayDialogFragment extends DialogFragment {

    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // runs here and not in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_photo_way, container, false);
        view.findViewById(R.id.select_photo_take).setOnClickListener(v -> {
            if (callBack != null) callBack.takePhoto();
        });
        view.findViewById(R.id.select_photo_gallery).setOnClickListener(v -> {
            if (callBack != null) callBack.selectFromGallery();
        });
        view.findViewById(R.id.select_photo_cancel).setOnClickListener(v -> {
            // With a callback, closing is left to cancel(); without one, the sheet dismisses
            // itself so it can still be closed.
            if (callBack != null) callBack.cancel();
            else dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is showing, so gravity and size are applied here
        // rather than in onCreateView.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface CallBack {
        void takePhoto();

        void selectFromGallery();

        void cancel();
    }
}
