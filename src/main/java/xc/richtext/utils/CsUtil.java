/*
 * Static helpers for views: hiding the soft keyboard, recognising the two rich-text span view
 * types, and swapping pure black and white text colours in dark mode.
 */
package xc.richtext.utils;

import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import xc.richtext.view.img.CsImageView;
import xc.richtext.view.text.CsEditText;

public class CsUtil {
    /**
     * 关闭输入法
     *
     * @param editText 当前有焦点的EditText实例
     */
    public static void closeSoftInput(View editText) {
        InputMethodManager imm = editText.getContext().getSystemService(InputMethodManager.class);
        // getSystemService can return null when the service is unavailable, and the method then
        // does nothing.
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static boolean isSpanView(View view) {
        return view instanceof CsEditText || view instanceof CsImageView;
    }

    /**
     * In dark mode pure black becomes white and pure white becomes black, so 0xFF000000 gives
     * 0xFFFFFFFF. Any other colour, or light mode, returns the input unchanged.
     */
    public static int getRealTextColor(int color, boolean isDark) {
        if (isDark) {
            if (Color.BLACK == color || Color.BLACK == color) {
                color = Color.WHITE;
            } else if (Color.WHITE == color) {
                color = Color.BLACK;
            }
        }
        return color;
    }
}
