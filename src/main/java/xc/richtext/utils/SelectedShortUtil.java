/*
 * Bundles the paints and dark-mode flag used when drawing a selection, all configured once in the
 * constructor. The class draws nothing itself; its fields are public so callers can read and
 * adjust them.
 */
package xc.richtext.utils;

import android.graphics.Paint;
import android.os.LocaleList;
import android.text.TextPaint;

public class SelectedShortUtil {
    public boolean mIsDark;
    public Paint dPaint;  // 绘制选择边框的画笔
    public TextPaint mTextPaint;
    public Paint fPaint;

    public SelectedShortUtil(boolean mIsDark) {
        this.mIsDark = mIsDark;
        // ====================绘制边框
        dPaint = new Paint();
        dPaint.setAntiAlias(true);  //抗锯齿
        dPaint.setDither(true);  //防抖动

        // ====================文本
        mTextPaint = new TextPaint();
        mTextPaint.setStrokeJoin(Paint.Join.ROUND);
        mTextPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);
        // Text shaping follows the device's default locale list.
        mTextPaint.setTextLocales(LocaleList.getDefault());

        // ====================
        fPaint = new Paint();
        fPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Plain offsets that start at 0; no method in this class reads or writes them.
     */
    public float dx, dy;
}
