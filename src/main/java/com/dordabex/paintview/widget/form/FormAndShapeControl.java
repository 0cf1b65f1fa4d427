/*
 * Holder of public fields with no logic; each field starts at its Java default until set.
 */
package com.dordabex.paintview.widget.form;

import com.dordabex.paintview.core.RecognizeShapeData;

/**
 * 交给编辑监听决定的图形识别结果：图形类型、识别数据、是否在表格中及笔迹标签。
 */
public class FormAndShapeControl {
    public int type;

    public RecognizeShapeData recognizeShapeData;

    public boolean isInForm;

    public Object serPathTag;
}
