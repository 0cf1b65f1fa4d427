package com.dordabex.paintview.widget;

/**
 * Told when a stroke snaps to the ruler.
 */
public interface IRulerLinstener {
    void isAdsorbent(boolean adsorbent);
}
