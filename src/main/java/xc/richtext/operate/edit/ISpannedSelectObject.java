/*
 * Contract for the current span selection. It draws the selection and reports its bounds. It
 * applies delete, move, rotate, scale and crop, and then finishes or cancels the action. It also
 * renders the selection, alone or with a mask, into bitmaps the caller supplies, and returns the
 * text id at a point.
 */
package xc.richtext.operate.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;

import xc.richtext.data.SpannedData;

public interface ISpannedSelectObject extends ISpannedObject {
    /**
     * The action codes are bit flags: MIX (0x0c) is SCALE (0x04) combined with ROTATE (0x08).
     */
    int NULL = 0x01;
    int MOVE = 0x02;
    int SCALE = 0x04;
    int ROTATE = 0x08;
    int MIX = 0x0c;

    void onDraw(Canvas canvas);

    void onDrawText(Canvas canvas);

    RectF getSelectRectF();

    void doDelete();

    void doDelete(boolean normalDelete);

    void doMove(float offsetX, float offsetY);

    void doRotate(float startX, float startY, float endX);

    void doScale(float width, float height, float offsetX);

    void doCrop(RectF originSrcRectF, final RectF srcRectF);

    void finishSelect();

    List<SpannedData> getSelectedList();

    void cancelAction();

    void resetSelectViewData();

    void forceRedraw();

    void externalSelected(boolean isSelected);

    void getSelectBitmap(Bitmap bitmap, RectF imageRect, int originW, boolean origin);

    void getSelectAndMaskBitmap(Bitmap maskBitmap,Bitmap selectBitmap,RectF imageRect, int originW ,int originH, boolean origin);

    int getClickTextId(float x, float y);
}
