// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written from this app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/** A title whose colour blends from normal to selected as the pager scrolls onto its page. */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelectedFraction(float fraction) {
        setTextColor(blend(mNormalColor, mSelectedColor, fraction));
    }

    static int blend(int from, int to, float f) {
        f = Math.max(0f, Math.min(1f, f));
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int x = (from >>> shift) & 0xff;
            int y = (to >>> shift) & 0xff;
            out |= ((int) (x + (y - x) * f) & 0xff) << shift;
        }
        return out;
    }
}
