/*
 * Pinch gestures feed a ScaleGestureDetector whose listener clamps the running zoom and
 * post-scales a copy of the image matrix around the focal point; at 1x the view returns to
 * FIT_CENTER. While a pinch runs or several fingers are down, the view takes the touch stream from
 * its parent.
 */
package com.galnovik.dpmm.main.fragment.main.realtime;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image that zooms with two fingers (1x to 4x, around the fingers); a plain tap still reaches its
 * click listener.
 */
public class PhotoView extends AppCompatImageView {
    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the product to the range 1 to 4. For example, at 3.5x a factor of 1.2
                // gives 4.2, which is capped to 4.
                float next = Math.max(1f, Math.min(4f, mScale * detector.getScaleFactor()));
                Matrix matrix = new Matrix(getImageMatrix());
                // Scales by the ratio next / mScale rather than by next, because the matrix
                // already holds the old zoom; going from 2x to 3x posts 1.5.
                matrix.postScale(next / mScale, next / mScale, detector.getFocusX(), detector.getFocusY());
                mScale = next;
                if (mScale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
