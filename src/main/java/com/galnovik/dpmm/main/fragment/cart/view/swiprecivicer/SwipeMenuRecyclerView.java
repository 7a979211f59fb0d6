/*
 * Both the touch path and the scroll path go through closeOpenRows, which checks only the children
 * currently attached. findSwipe walks each row's view tree depth-first to reach its
 * SwipeItemLayout.
 */
package com.galnovik.dpmm.main.fragment.cart.view.swiprecivicer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView of rows holding a {@link SwipeItemLayout}: a new touch closes the open menus of
 * the other rows, and a scroll closes them all.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            // The touched row is left as it is, so a tap or swipe on its own open menu still
            // works. A touch on empty space passes null and closes every open row.
            closeOpenRows(touched == null ? null : findSwipe(touched));
        }
        // Interception itself is left to RecyclerView; this override only closes menus and never
        // takes the gesture.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the start of a finger drag closes menus; the settling and idle states leave them
        // alone.
        if (state == SCROLL_STATE_DRAGGING) {
            closeOpenRows(null);
        }
    }

    private void closeOpenRows(SwipeItemLayout except) {
        for (int i = 0; i < getChildCount(); i++) {
            SwipeItemLayout swipe = findSwipe(getChildAt(i));
            if (swipe != null && swipe != except && swipe.isOpen()) {
                swipe.close();
            }
        }
    }

    /**
     * Returns the view itself, or else the first SwipeItemLayout found depth-first among its
     * descendants, or else null.
     */
    private static SwipeItemLayout findSwipe(View view) {
        if (view instanceof SwipeItemLayout) {
            return (SwipeItemLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeItemLayout found = findSwipe(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
