package com.galnovik.dpmm.main.fragment.cart.view.swiprecivicer;

import android.content.Context;
import android.util.AttributeSet;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

/**
 * A cart row: the first child (the content) fills the width and the second (the menu) sits to
 * its right. The swipe is EasySwipeMenuLayout's; the cart list asks whether a row is open and
 * closes it.
 */
public class SwipeItemLayout extends EasySwipeMenuLayout {

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpen() {
        return getScrollX() != 0;
    }

    /** Closes the menu at once. */
    public void close() {
        scroller.abortAnimation();
        scrollTo(0, 0);
    }
}
