// Stand-in for ImageViewer (com.liyi.viewer), written from this app's calls.
package com.liyi.viewer.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.liyi.viewer.ViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen image pager over a black background, hidden until {@link #watch()}. It opens from
 * the thumbnail box given in ViewData (when there is one), pages over the images from the start
 * position, and closes on a tap (unless the click listener handles it), on back, or when the
 * image is dragged down far enough.
 */
public class ImageViewer extends FrameLayout {

    /** Return true when the tap was handled; false lets the viewer close. */
    public interface OnItemClickListener {
        boolean onItemClick(int position, ImageView view);
    }

    /** Loads src (an element of the image data) into view, whose parent is a ScaleImageView. */
    public interface ImageLoader {
        void displayImage(int position, Object src, ImageView view);
    }

    /** Drag types: the image follows the finger; with DRAG_TYPE_SHRINK it also shrinks as it goes down. */
    public static final int DRAG_TYPE_MOVE = 1;
    public static final int DRAG_TYPE_SHRINK = 2;

    private static final long ANIM_MS = 250;

    private final ViewPager pager;
    private final ColorDrawable background = new ColorDrawable(Color.BLACK);
    private final SparseArray<ScaleImageView> pages = new SparseArray<>();
    private final int touchSlop;

    private List<?> imageData = new ArrayList<>();
    private List<ViewData> viewData;
    private int startPosition;
    private boolean dragEnabled;
    private int dragType = DRAG_TYPE_MOVE;
    private OnItemClickListener itemClickListener;
    private ImageLoader imageLoader;

    private boolean showing;
    private boolean dragging;
    private float downX;
    private float downY;

    public ImageViewer(Context context) {
        this(context, null);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackground(background);
        setClickable(true);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void doDrag(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDragType(int type) {
        dragType = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setStartPosition(int position) {
        startPosition = position;
    }

    /** Thumbnail boxes, by image index; may be shorter than the images or null. */
    public void setViewData(List<ViewData> data) {
        viewData = data;
    }

    public void setImageData(List<?> data) {
        imageData = data == null ? new ArrayList<>() : data;
    }

    /** Shows the images, starting at the start position. */
    public void watch() {
        showing = true;
        dragging = false;
        pages.clear();
        pager.setAdapter(new Pages(new ArrayList<Object>(imageData)));
        pager.setCurrentItem(Math.max(0, Math.min(startPosition, imageData.size() - 1)), false);
        background.setAlpha(255);
        setVisibility(VISIBLE);
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                animateOpen();
                return true;
            }
        });
    }

    /** Closes, shrinking the image back to its thumbnail box when there is one. */
    public void close() {
        if (!showing) {
            return;
        }
        showing = false;
        dragging = false;
        View page = pages.get(pager.getCurrentItem());
        Runnable hide = new Runnable() {
            @Override
            public void run() {
                hideNow();
            }
        };
        if (page == null || !moveToThumbnail(page, pager.getCurrentItem(), hide)) {
            hideNow();
            return;
        }
        animateBackground(0);
    }

    /** Back closes the viewer when it is open; true means the key was used. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && showing) {
            close();
            return true;
        }
        return false;
    }

    private void hideNow() {
        if (showing) { // watch() was called again meanwhile
            return;
        }
        setVisibility(GONE);
        for (int i = 0; i < pages.size(); i++) {
            resetTransform(pages.valueAt(i));
        }
        background.setAlpha(255);
    }

    private void animateOpen() {
        View page = pages.get(pager.getCurrentItem());
        if (page == null || !moveToThumbnail(page, pager.getCurrentItem(), null)) {
            return;
        }
        background.setAlpha(0);
        animateBackground(255);
        page.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(ANIM_MS).start();
    }

    /**
     * Puts page over the thumbnail box of image position: at once when onEnd is null, else
     * animated, then runs onEnd. False (and nothing done) when there is no usable box.
     */
    private boolean moveToThumbnail(View page, int position, Runnable onEnd) {
        if (viewData == null || position < 0 || position >= viewData.size() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        ViewData box = viewData.get(position);
        if (box == null || box.getTargetWidth() <= 0 || box.getTargetHeight() <= 0) {
            return false;
        }
        int[] here = new int[2];
        getLocationOnScreen(here);
        float scale = box.getTargetWidth() / getWidth();
        float tx = box.getTargetX() - here[0] + box.getTargetWidth() / 2 - getWidth() / 2f;
        float ty = box.getTargetY() - here[1] + box.getTargetHeight() / 2 - getHeight() / 2f;
        if (onEnd != null) {
            page.animate().translationX(tx).translationY(ty).scaleX(scale).scaleY(scale).setDuration(ANIM_MS)
                    .withEndAction(onEnd).start();
        } else {
            page.setTranslationX(tx);
            page.setTranslationY(ty);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
        return true;
    }

    private void animateBackground(final int toAlpha) {
        final int fromAlpha = background.getAlpha();
        android.animation.ValueAnimator anim = android.animation.ValueAnimator.ofInt(fromAlpha, toAlpha);
        anim.setDuration(ANIM_MS);
        anim.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator a) {
                background.setAlpha((Integer) a.getAnimatedValue());
            }
        });
        anim.start();
    }

    private static void resetTransform(View v) {
        v.animate().cancel();
        v.setTranslationX(0);
        v.setTranslationY(0);
        v.setScaleX(1);
        v.setScaleY(1);
    }

    // ---- drag down to close ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (dragEnabled && showing && dy > touchSlop && dy > Math.abs(dx) * 1.5f
                        && pages.get(pager.getCurrentItem()) != null) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        View page = pages.get(pager.getCurrentItem());
        if (page == null) {
            dragging = false;
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        float progress = Math.min(1f, Math.abs(dy) / Math.max(1, getHeight()));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                page.setTranslationX(dx);
                page.setTranslationY(dy);
                if (dragType == DRAG_TYPE_SHRINK) {
                    float scale = Math.max(0.4f, 1f - progress);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
                background.setAlpha((int) (255 * (1f - progress)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dy > getHeight() * 0.15f) {
                    close();
                } else {
                    page.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(ANIM_MS).start();
                    animateBackground(255);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private class Pages extends PagerAdapter {
        private final List<Object> images;

        Pages(List<Object> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ScaleImageView page = new ScaleImageView(container.getContext());
            final ImageView image = page.getImageView();
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null || !itemClickListener.onItemClick(position, image)) {
                        close();
                    }
                }
            });
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pages.put(position, page);
            if (imageLoader != null) {
                imageLoader.displayImage(position, images.get(position), image);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (pages.get(position) == object) {
                pages.remove(position);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
