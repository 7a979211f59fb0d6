/*
 * Template for fragments: presenters are created in onCreate with the host activity as their
 * Context, the layout is inflated in onCreateView, and the init hooks run from onViewCreated once
 * the view exists. Binding happens once per fragment and unbinding only in onDestroy, so a rebuilt
 * view reruns the hooks with the same presenters. findView reads from the kept root view.
 */
package com.galnovik.mvparm.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovik.mvparm.base.intef.IBaseView;

/**
 * Fragment base: presenters are created and injected in onCreate; once the view exists,
 * initView, initListener and initData run.
 */
public abstract class BaseMvpFragment extends BaseFragment implements IBaseView, View.OnClickListener {
    private final PresenterBinder mBinder = new PresenterBinder();
    /**
     * The host activity, set in onViewCreated and null before then.
     */
    protected Context mContext;
    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() becomes the presenters' Context, so the fragment must already be attached.
        mBinder.bind(this, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to the container.
        mRootView = inflater.inflate(getContentView(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the hooks so they can use it.
        mContext = getActivity();
        initView();
        initListener();
        initData();
    }

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Casts to whatever type the caller assigns the result to, so a wrong type fails there with
     * ClassCastException; only usable after onCreateView.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) mRootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void loadEmpty(int type, String msg) {
    }

    /**
     * finishHost closes the host activity, not just this fragment.
     */
    protected void jump(Class<?> cls, Bundle extras, boolean finishHost) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finishHost) {
            getActivity().finish();
        }
    }

    protected void jump(Class<?> cls, Bundle extras, boolean finishHost, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
        if (finishHost) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        mBinder.unbind();
        super.onDestroy();
    }
}
