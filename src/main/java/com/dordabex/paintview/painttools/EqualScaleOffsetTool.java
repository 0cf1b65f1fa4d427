package com.dordabex.paintview.painttools;

/**
 * Marks a pen that is offset from the ruler edge by its size at equal scale (see XiaoMiRulerView).
 */
public interface EqualScaleOffsetTool {
}
