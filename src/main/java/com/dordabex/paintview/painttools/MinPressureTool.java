package com.dordabex.paintview.painttools;

/**
 * Marks a pen that draws its ruler-snapped stroke at the smallest recent pressure (see XiaoMiRulerView).
 */
public interface MinPressureTool {
}
