// Stand-in for Banner 1.x (com.youth.banner), written from this app's calls.
package com.youth.banner;

/** Banner styles. */
public final class BannerConfig {
    /** No page indicator (the only style this stand-in draws). */
    public static final int NOT_INDICATOR = 0;

    private BannerConfig() {
    }
}
