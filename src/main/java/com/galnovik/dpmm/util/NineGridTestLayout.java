/*
 * Lays out picture thumbnails in a square-celled grid of three columns. setUrlList rebuilds the
 * children: one ImageView per shown URL, and when URLs are left over a "+N" label placed over the
 * last thumbnail. onMeasure and onLayout size every cell from the width, and rows come from the
 * thumbnail count. setViewData, setWhere and setIsShowAll should be called before setUrlList;
 * isShowAll is read while the children are built, and the other two when a thumbnail is tapped.
 */
package com.galnovik.dpmm.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.dpmm.event.ImageViewerEvent;
import com.liyi.viewer.ViewData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods pictures as thumbnails in rows of three. Unless setIsShowAll(true), at most nine show and
 * the ninth carries "+N" for the rest. A tap on a thumbnail writes every thumbnail's place on screen
 * into the ViewData list and posts an ImageViewerEvent for the screen named by setWhere.
 */
public class NineGridTestLayout extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    /**
     * 4dp turned into pixels once, in the constructor; used both between columns and between rows.
     */
    private final int spacing;
    private List<String> urlList = new ArrayList<>();
    private final List<ImageView> thumbs = new ArrayList<>();
    private TextView moreView;
    /**
     * Matched with the thumbnails by index; only the first min(thumbs, viewData) entries get
     * screen positions.
     */
    private List<ViewData> viewData;
    private int where;
    private boolean isShowAll;

    public NineGridTestLayout(Context context) {
        this(context, null);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setViewData(List<ViewData> viewData) {
        this.viewData = viewData;
    }

    public void setWhere(int where) {
        this.where = where;
    }

    public void setIsShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    public void setUrlList(List<String> urls) {
        // Clears the previous children and state first, so calling this again for a reused view,
        // as in a list row, does not stack old thumbnails.
        removeAllViews();
        thumbs.clear();
        moreView = null;
        urlList = urls == null ? new ArrayList<String>() : urls;
        // Example: 12 URLs with isShowAll false give count 9, so nine thumbnails and a "+3" label;
        // with isShowAll true all 12 show in four rows.
        int count = isShowAll ? urlList.size() : Math.min(urlList.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Copied into a final local because the lambda cannot capture the changing loop
            // variable.
            final int index = i;
            imageView.setOnClickListener(v -> openViewer(index));
            addView(imageView);
            thumbs.add(imageView);
            GlideUtils.load(getContext(), urlList.get(i), imageView);
        }
        if (count < urlList.size()) {
            moreView = new TextView(getContext());
            moreView.setGravity(Gravity.CENTER);
            moreView.setTextColor(Color.WHITE);
            moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            moreView.setBackgroundColor(0x88000000);
            moreView.setText("+" + (urlList.size() - count));
            // Opens the viewer at index 8, the ninth picture, the one the label covers.
            moreView.setOnClickListener(v -> openViewer(MAX_COUNT - 1));
            addView(moreView);
        }
        // The number of rows may have changed, so the height has to be measured again.
        requestLayout();
    }

    private void openViewer(int index) {
        if (viewData != null) {
            int[] location = new int[2];
            // Reads where each thumbnail is on screen at tap time, so the viewer can start its
            // animation from the cell the user sees.
            for (int i = 0; i < thumbs.size() && i < viewData.size(); i++) {
                ImageView thumb = thumbs.get(i);
                thumb.getLocationOnScreen(location);
                ViewData data = viewData.get(i);
                data.setTargetX(location[0]);
                data.setTargetY(location[1]);
                data.setTargetWidth(thumb.getWidth());
                data.setTargetHeight(thumb.getHeight());
            }
        }
        // Posted even when no ViewData list is set; the index can point past nine only when every
        // URL is shown.
        EventBus.getDefault().post(new ImageViewerEvent(urlList, index, viewData, where));
    }

    private int cellSize(int width) {
        // Splits the width left after padding and the two gaps into three equal cells. Example:
        // width 1000, padding 0, spacing 8 gives (1000-16)/3 = 328. A very narrow width gives 0,
        // not a negative size.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int count = thumbs.size();
        // Rounds up: 4 thumbnails need 2 rows, 9 need 3.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        // Example: 3 rows of 328 with spacing 8 give 3*328+2*8 = 1000 plus vertical padding; no
        // thumbnails gives height 0.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child, the "+N" label too, is measured at exactly the cell size.
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < thumbs.size(); i++) {
            layoutCell(thumbs.get(i), i, cell);
        }
        if (moreView != null) {
            // Put on the last thumbnail's cell, index 8, so it covers the ninth picture; it was
            // added last, so it draws on top.
            layoutCell(moreView, thumbs.size() - 1, cell);
        }
    }

    private void layoutCell(View child, int index, int cell) {
        // Column is index mod 3 and row is index divided by 3; index 4 lands in column 1, row 1.
        int left = getPaddingLeft() + (index % COLUMNS) * (cell + spacing);
        int top = getPaddingTop() + (index / COLUMNS) * (cell + spacing);
        child.layout(left, top, left + cell, top + cell);
    }
}
