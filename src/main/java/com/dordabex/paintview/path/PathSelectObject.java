/*
 * Selection object for a single path that passes the path and view to the base class, sets
 * objectType to 8, and reports a null label and a select type of 0.
 */
package com.dordabex.paintview.path;

import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.widget.DrawViewCore;

/**
 * 绘图对象
 */

public class PathSelectObject extends PathObject {
    // ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
    // Public methods 外部方法
    // ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊

    public PathSelectObject(SerPath serPath, DrawViewCore drawView) {
        super(serPath, drawView);
        objectType = 8;
    }

    public String getLabel() {
        return null;
    }

    public int getSelectType() {
        return 0;
    }

}
