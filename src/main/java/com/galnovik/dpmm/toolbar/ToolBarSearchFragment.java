/*
 * Base fragment that inflates the shared toolbar layout, adds the layout named by getContentView
 * into it, and passes the combined group to the base fragment's onCreateView as the container.
 */
package com.galnovik.dpmm.toolbar;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovik.dpmm.R;
import com.galnovik.mvparm.base.BaseMvpFragment;

public abstract class ToolBarSearchFragment extends BaseMvpFragment{

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.layout_toolbar,null);
        // Passing v as the root attaches the content layout as the last child of the toolbar
        // group.
        LayoutInflater.from(getActivity()).inflate(getContentView(),v);
        return super.onCreateView(inflater, v, savedInstanceState);
    }

}
