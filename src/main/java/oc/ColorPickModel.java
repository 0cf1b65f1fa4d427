package oc;

import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow;

/**
 * What a colour pick panel holds: the colour last picked and who is told of it.
 */
public class ColorPickModel {
    public int color;
    public ColorPickerPopupWindow.OnColorPickerColorChangeListener listener;
}
