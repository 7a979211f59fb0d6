// Stand-in for ImageViewer (com.liyi.viewer), written from this app's calls.
package com.liyi.viewer.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/** One page of the ImageViewer: the frame around the ImageView handed to the image loader, with an optional spinner. */
public class ScaleImageView extends FrameLayout {

    private final ImageView imageView;
    private ProgressBar progress;

    public ScaleImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** Shows a spinner over the image (the name's spelling is the app's). */
    public void showProgess() {
        if (progress == null) {
            progress = new ProgressBar(getContext());
            addView(progress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void removeProgressView() {
        if (progress != null) {
            removeView(progress);
            progress = null;
        }
    }
}
