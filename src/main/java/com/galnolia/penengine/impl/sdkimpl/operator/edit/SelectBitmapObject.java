package com.galnolia.penengine.impl.sdkimpl.operator.edit;

import com.galnolia.penengine.sdk.operate.edit.ISelectBitmapObject;

/**
 * 选中进行批量操作的Bitmap对象
 */
public class SelectBitmapObject extends SelectObject implements ISelectBitmapObject {
}
