package com.dordabex.paintview.painttools;

/**
 * Marks a pen that is offset from the ruler edge by a share of its scaled size (see XiaoMiRulerView).
 */
public interface UpscaleOffsetTool {
}
