// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written from this app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** One title of a CommonNavigator. */
public interface IPagerTitleView {
    /** How much this title is the selected one: 1 selected, 0 not, in between while the pager scrolls. */
    void onSelectedFraction(float fraction);
}
