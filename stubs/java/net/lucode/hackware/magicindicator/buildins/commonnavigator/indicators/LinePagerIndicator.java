// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written from this app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A line along the bottom under the selected title, sliding and changing colour with the pager. */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title box. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text only. */
    public static final int MODE_WRAP_CONTENT = 1;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    /**
     * This stub starts with red. The library's indicator has no colours until setColors is called,
     * so its line is drawn in Paint's default black until then.
     */
    private List<Integer> colors = Arrays.asList(0xFFFF0000);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<Rect> boxes = new ArrayList<>();
    private List<Rect> contentBoxes = new ArrayList<>();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** Thickness in px; 0 draws nothing. */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    /** One colour per page, used in turn; one colour for all pages when only one is given. */
    public void setColors(Integer... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = Arrays.asList(colors);
            invalidate();
        }
    }

    @Override
    public void onTitlesLaidOut(List<Rect> titleBoxes, List<Rect> contentBoxes) {
        this.boxes = titleBoxes;
        this.contentBoxes = contentBoxes;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Rect> src = mode == MODE_WRAP_CONTENT ? contentBoxes : boxes;
        if (src.isEmpty() || lineHeight <= 0) {
            return;
        }
        int cur = Math.max(0, Math.min(position, src.size() - 1));
        int next = Math.min(cur + 1, src.size() - 1);
        Rect a = src.get(cur);
        Rect b = src.get(next);
        float left = a.left + (b.left - a.left) * offset;
        float right = a.right + (b.right - a.right) * offset;
        int colorA = colors.get(cur % colors.size());
        int colorB = colors.get(next % colors.size());
        paint.setColor(colorA == colorB ? colorA : mix(colorA, colorB, offset));
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }

    private static int mix(int from, int to, float f) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int x = (from >>> shift) & 0xff;
            int y = (to >>> shift) & 0xff;
            out |= ((int) (x + (y - x) * f) & 0xff) << shift;
        }
        return out;
    }
}
