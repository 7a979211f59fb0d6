// Stand-in for Banner 1.x (com.youth.banner), written from this app's calls.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping ViewPager of images, each loaded through the ImageLoader, that moves on by itself
 * every delay while it is on screen and not being touched, and reports taps with the image's
 * index. Set it up with the fluent setters, then call start().
 */
public class Banner extends FrameLayout {

    private static final int LOOPS = 200;

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private Pages pages;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (shownCount() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    recenter();
                }
            }
        });
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The images, in order; each element is handed to the ImageLoader as its path. */
    public Banner setImages(List<?> imageList) {
        images.clear();
        if (imageList != null) {
            images.addAll(imageList);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Milliseconds between two pages. */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** The app only asks for BannerConfig.NOT_INDICATOR; this stand-in draws no indicator in any style. */
    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    /** Shows the images from the first one and starts moving on. */
    public Banner start() {
        stopAutoPlay();
        pages = new Pages();
        pager.setAdapter(pages);
        if (images.size() > 1) {
            pager.setCurrentItem(LOOPS / 2 * images.size(), false);
        }
        startAutoPlay();
        return this;
    }

    /** Pages repeat the images LOOPS times; near either end the pager jumps back to the middle. */
    private void recenter() {
        int n = shownCount();
        int current = pager.getCurrentItem();
        if (n > 1 && (current < n || current >= (LOOPS - 1) * n)) {
            pager.setCurrentItem(LOOPS / 2 * n + current % n, false);
        }
    }

    private int shownCount() {
        return pages == null ? 0 : pages.shown.size();
    }

    public void startAutoPlay() {
        handler.removeCallbacks(advance);
        if (shownCount() > 1) {
            handler.postDelayed(advance, delayTime);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(advance);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    /** Works on its own copy of the images, so setImages before the next start() does not disturb it. */
    private class Pages extends PagerAdapter {
        private final List<Object> shown = new ArrayList<>(images);

        @Override
        public int getCount() {
            int n = shown.size();
            return n > 1 ? n * LOOPS : n;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = position % shown.size();
            Context context = container.getContext();
            ImageView view = imageLoader != null ? imageLoader.createImageView(context) : new ImageView(context);
            if (imageLoader != null) {
                imageLoader.displayImage(context, shown.get(index), view);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(index);
                    }
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
