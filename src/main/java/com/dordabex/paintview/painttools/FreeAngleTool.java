package com.dordabex.paintview.painttools;

/**
 * Marks a pen that keeps its own angle against the ruler edge (see XiaoMiRulerView).
 */
public interface FreeAngleTool {
}
