/*
 * Wraps one path with the base PathObject behavior, sets object type 2, keeps the path in
 * sourcePath and reports a null title.
 */
package com.dordabex.paintview.path;

import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.widget.DrawViewCore;

public class BasicPathObject extends PathObject{
    private SerPath sourcePath;

    public BasicPathObject(SerPath serPath, DrawViewCore drawView) {
        super(serPath, drawView);
        sourcePath = serPath;
        objectType = 2;
    }

    public String getTitle(){
        return null;
    }

}
