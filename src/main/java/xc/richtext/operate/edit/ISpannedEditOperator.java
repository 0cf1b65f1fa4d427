/*
 * Contract for the engine's span editor. Adding text or a bitmap returns the SpannedData it
 * creates. The list queries return spans inside a screen rectangle, either for all pages or for
 * one page, and two methods map a box rectangle into canvas space. The other methods handle undo
 * and redo with canUndo and canRedo. They also select spans by point or by path, and copy, cut and
 * paste them, optionally to the system clipboard. The rest delete or clear pages, set highlight
 * text, background colour and the minimum size, and force child layout and redraw.
 */
package xc.richtext.operate.edit;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

import xc.richtext.api.OnSpannedHightListener;
import xc.richtext.data.SpannedData;
import xc.richtext.data.TextInfo;

public interface ISpannedEditOperator {

    SpannedData addText(TextInfo text);

    SpannedData addText(RectF rectF, String text);

    SpannedData addBitmap(String path, RectF bitmapRectF, float angle);

    SpannedData addBitmap(String path, RectF bitmapRectF, float angle, boolean rotate);

    List<SpannedData> getAllSpanDataList(RectF screen);

    List<SpannedData> getAllSpanDataList(int page, RectF screen);

    RectF getSpanAreaInCanvas(RectF boxRectF);

    RectF getSpanAreaInCanvasWithoutRadio(RectF boxRectF);

    SpannedData moveEditText(int x, int y);

    void undo(boolean isLimit);

    void redo(boolean isLimit);

    boolean canUndo();

    boolean canRedo();

    void resetViewData();

    void doPointSelect(final float x, final float y);

    void doPointSelect(final float x, final float y, final boolean isActivity);

    void doPointSelect(final float x, final float y, final int action);

    void doPathSelect(final Path pathSelect);

    void doPathSelect(final Path pathSelect, boolean isActivity);

    void doEditClick(final int action, final float x, final float y);

    void doCopy(boolean toSystem);

    void doPast(List<SpannedData> list, float x, float y);

    void doCut(boolean toSystem);

    void doCopyAndPast(float x, float y);

    void deletePage(int pageIndex);

    void clearPage(int pageIndex);

    void clearAll();

    void setHightText(String text, int textSize, int color, final OnSpannedHightListener hightListener);

    void setTextBgColor(int color);

    void setMinLimitSize(int w, int h);

    boolean isDark();

    void forceChildLayout(boolean changed, int left, int top, int right, int bottom);

    void forceReDraw();

    float getEditTextCursorHeight();

}
