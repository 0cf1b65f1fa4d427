/*
 * Declares start, end and stop calls for two bubble animations, increase and play, with a listener
 * passed to each start.
 */
package com.miui.richeditor.style.audio;

import com.miui.richeditor.style.BaseAudioPlayListener;

public interface BubbleAnim {

    int STATE_NORMAL = 0;
    int STATE_INCREASE = 1;
    int STATE_PLAY = 2;

    void startIncreaseAnim(int time, BaseAudioPlayListener listener);

    void onIncreaseAnimEnd();

    void startPlayAnim(BaseAudioPlayListener listener);

    void onPlayAnimEnd();

    void stopAnim();

}
