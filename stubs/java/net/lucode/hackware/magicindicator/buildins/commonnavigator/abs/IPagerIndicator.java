// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written from this app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/** The mark under the selected title of a CommonNavigator; it must be a View. */
public interface IPagerIndicator {
    /**
     * Where the titles are, in the indicator's coordinates: each title's box and the box of its
     * text (the same box for a title that is not text).
     */
    void onTitlesLaidOut(List<Rect> titleBoxes, List<Rect> contentBoxes);

    /** The pager shows page position, moved positionOffset (0..1) of the way to the next page. */
    void onPageScrolled(int position, float positionOffset);
}
