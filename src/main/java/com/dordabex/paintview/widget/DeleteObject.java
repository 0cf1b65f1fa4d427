/*
 * Pairs one replaced SerPath with the list of paths that replace it.
 */
package com.dordabex.paintview.widget;

import com.dordabex.paintview.view.SerPath;

import java.util.List;

/**
 * 一次擦除/删点的结果：被替换的原笔迹和替换它的新笔迹。
 */
public interface DeleteObject {
    SerPath getOldPath();

    List<SerPath> getNewPaths();
}
