/*
 * Holder of public fields with no logic, filled and read by its users; the three lists start empty
 * rather than null, while object starts null.
 */
package com.dordabex.paintview.widget.form;

import com.dordabex.paintview.view.SerPath;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步给编辑监听的笔迹变动：新增、删除和修改的笔迹，以及关联的业务数据。
 */
public class ChangeData {
    public boolean isNewStrokes;

    public List<SerPath> addSerPaths = new ArrayList<SerPath>();

    public List<SerPath> deleteSerPaths = new ArrayList<SerPath>();

    public List<SerPath> updateSerPaths = new ArrayList<SerPath>();

    public Object object;
}
