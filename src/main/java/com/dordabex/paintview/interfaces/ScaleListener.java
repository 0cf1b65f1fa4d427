/*
 * Callback told when the scale information changes.
 */
package com.dordabex.paintview.interfaces;

import com.dordabex.paintview.widget.ScaleInfo;

public interface ScaleListener {
    void onScaleChanged(ScaleInfo scaleInfo);
}
