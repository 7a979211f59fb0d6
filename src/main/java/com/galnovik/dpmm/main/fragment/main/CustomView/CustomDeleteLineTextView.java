/*
 * Text view that draws a horizontal line across its full width at half its measured height, on top
 * of the normal text, giving a strikethrough look.
 */
package com.galnovik.dpmm.main.fragment.main.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 自定义类 实现删除线效果
 *
 */

public class CustomDeleteLineTextView extends AppCompatTextView {

    public CustomDeleteLineTextView(Context context) {
        super(context);
    }

    public CustomDeleteLineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDeleteLineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line is drawn after super.onDraw so it lies over the text; it uses the view's own
        // text paint with a 4 px stroke, so it takes that paint's current colour.
        int width = getMeasuredWidth();
        int height =getMeasuredHeight();
        Paint paint=getPaint();
        paint.setStrokeWidth(4);
        //划线
        canvas.drawLine(0,height/2,width,height/2,paint);
    }
}
