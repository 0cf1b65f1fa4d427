/*
 * Single callback through which a ScaleInfo describing a canvas scale change is delivered.
 */
package com.galnolia.singlepage.sdk.listener;

import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo;

public interface ICanvasStateListener {

    void onScale(ScaleInfo info);

}
