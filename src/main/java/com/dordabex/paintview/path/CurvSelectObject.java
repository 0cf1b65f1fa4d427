/*
 * Curve selection object tagged STYLE_CURV that keeps its own copy of the given SerPath list and
 * returns a fresh list copy from each getSerPaths call, so callers never share its list.
 */
package com.dordabex.paintview.path;

import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.widget.DrawViewCore;

import java.util.ArrayList;
import java.util.List;

public class CurvSelectObject extends PathObject{
    private List<SerPath> list;
    public CurvSelectObject(SerPath serPath,List<SerPath> serPathList,DrawViewCore pathDrawView){
        super(serPath,pathDrawView);
        list=new ArrayList<>(serPathList);
        objectType= SelectObjectUtil.STYLE_CURV;
    }
    @Override
    public List<SerPath> getSerPaths(){
        return new ArrayList<>(list);
    }
}
