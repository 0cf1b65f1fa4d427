package com.dordabex.paintview.painttools;

/**
 * Marks a pen that shapes keep their own angle against the ruler edge (see XiaoMiRulerView).
 */
public interface FreeAngleShapeTool {
}
