package com.dordabex.paintview.painttools;

/**
 * Marks a pen that strokes keep their own angle against the ruler edge (see XiaoMiRulerView).
 */
public interface FreeAngleStrokeTool {
}
