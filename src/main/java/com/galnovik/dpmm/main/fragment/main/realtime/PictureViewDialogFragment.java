/*
 * Full-screen dialog that pages through a list of image addresses with ImgViewPagerAdapter,
 * starting at a chosen index; tapping an image closes it. show stores the list and index, and
 * onStart pushes them into the adapter and pager.
 */
package com.galnovik.dpmm.main.fragment.main.realtime;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galnovik.dpmm.R;

import java.util.List;

public class PictureViewDialogFragment extends DialogFragment {
    private ViewPager vp_dialog_picture;
    private ImgViewPagerAdapter imgViewPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen theme with no title bar; onResume also stretches the window to match
        // the parent in both directions.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_picture_view, container);
        vp_dialog_picture = view.findViewById(R.id.vp_dialog_picture);
        initViewPager(vp_dialog_picture);
        return view;
    }

    /**
     * The adapter is created here during onCreateView, so it already exists when onStart feeds it
     * data.
     */
    private void initViewPager(ViewPager vp_dialog_picture) {
        imgViewPagerAdapter = new ImgViewPagerAdapter(getContext());
        vp_dialog_picture.setAdapter(imgViewPagerAdapter);
        imgViewPagerAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override

    public void onResume() {
        super.onResume();
        // Without a window there is nothing to resize.
        if (getDialog().getWindow() == null) {
            return;
        }
        Context context = getContext();
        if (context != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private List<String> imgRes;
    private int currentIndex;

    public void show(List<String> imgRes, FragmentManager fragmentManager, int currentIndex) {
        // The fields can be set after show because the fragment transaction is committed
        // asynchronously; the dialog's lifecycle, including onStart, runs later on the main
        // thread.
        this.show(fragmentManager, "helloworld");
        this.imgRes = imgRes;
        this.currentIndex = currentIndex;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so returning to the dialog reloads the list and moves back to
        // the stored index.
        imgViewPagerAdapter.setData(imgRes);
        vp_dialog_picture.setCurrentItem(currentIndex);
    }
}
