/*
 * Renders a list of SpannedData items, text boxes and images, onto a Bitmap supplied by the
 * caller, shifting everything so that the top-left of bottomRect becomes the bitmap's origin. For
 * each item it gets the draw rect through a ScreenRenderProvider, builds text with TextLayoutUtil
 * and decodes images through SpannedUtils, applying the item's rotation. The paints and the search
 * highlight settings are instance state reused by every call. screenToViewAndMaskBitmap repeats
 * the same drawing and also paints a solid, slightly enlarged silhouette of each image into a
 * second mask bitmap.
 */
package xc.richtext.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.LocaleList;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import xc.richtext.api.ScreenRenderProvider;
import xc.richtext.data.SpannedData;

public class ScreenShortUtil {

    public Paint mBitmapPaint;  // 画布的画笔
    public Paint mRectPaint;  // 画布的画笔
    public Paint mPathPaint;
    public TextPaint mTextPaint;
    /**
     * Search text passed to TextLayoutUtil.genSearchTextPath for each text item that mId selects.
     */
    public String mHightText = null;
    /**
     * -1 applies the highlight to every text item; any other value limits it to the item whose mId
     * matches.
     */
    public int mId = -1;

    public ScreenShortUtil() {
        // ====================图片
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);  //抗锯齿
        mBitmapPaint.setDither(true);  //防抖动

        // ====================搜索高亮
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);  //抗锯齿
        mRectPaint.setDither(true);  //防抖动
        // Highlight rectangles are filled in solid blue underneath the text.
        mRectPaint.setColor(Color.BLUE);

        mPathPaint = new Paint();
        // Fills the rotated background quadrilateral of text items; its colour is set per item.
        mPathPaint.setStyle(Paint.Style.FILL);

        // ====================文本
        mTextPaint = new TextPaint();
        mTextPaint.setStrokeJoin(Paint.Join.ROUND);
        mTextPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextLocales(LocaleList.getDefault());
    }

    /**
     * 截屏保存为bitmap
     */
    public void screenToBitmap(Bitmap bitmap, RectF bottomRect, List<SpannedData> dataList,
                               boolean isDark, int flag, ScreenRenderProvider provider) {
        // Images keep their own rotation in this overload.
        screenToBitmap(bitmap, bottomRect, dataList, isDark, flag, false, provider);
    }

    public void screenToBitmap(Bitmap bitmap, RectF bottomRect, List<SpannedData> dataList,
                               boolean isDark, int flag, boolean checkBoxRotate, ScreenRenderProvider provider) {

        // Drawing goes straight into the passed bitmap, which is not cleared first, so its earlier
        // content stays underneath.
        Canvas mCanvas = new Canvas(bitmap);  //所有mCanvas画的东西都被保存在了mBitmap中
        // Items are drawn in list order, so later ones cover earlier ones. flag 2 skips text, flag
        // 1 skips images, and any other value draws both.
        for (SpannedData data : dataList) {
            //绘制不是图片（类型11为文本）
            if (flag != 2 && data.getType() == 11 && !TextUtils.isEmpty(data.getText())) {
                RectF rectF = data.getDrawRectF(provider);
                mTextPaint.setTextSize(data.getRealTextSize());
                mTextPaint.setColor(CsUtil.getRealTextColor(data.mTextColor, isDark));

                StaticLayout.Builder builder = new TextLayoutUtil().obtainBuilder(data, isDark);
                // When TextLayoutUtil returns no builder, the item is skipped entirely, background
                // included.
                if (builder != null) {
                    StaticLayout staticLayout = builder.build();
                    RectF drawRectF = data.getDrawRectF(provider);
                    float degrees = data.mDegrees;
                    float dx;
                    float dy;
                    // dx and dy undo the bottomRect offset. For a rotated item they also add the
                    // gap between the rect's bounds rotated about its absolute centre and its
                    // bounds rotated about (width/2, height/2). That gap goes into the translate
                    // below, which is followed by a rotate whose pivot is given in absolute
                    // coordinates.
                    if (degrees != 0) {
                        // 绕自身中心旋转与绕局部中心旋转的位置差
                        RectF rotatedRectF = new RectF(rectF);
                        Matrix matrix = new Matrix();
                        matrix.setRotate(degrees, drawRectF.centerX(), drawRectF.centerY());
                        matrix.mapRect(rotatedRectF);
                        matrix.reset();
                        RectF localRotatedRectF = new RectF(rectF);
                        Matrix localMatrix = new Matrix();
                        localMatrix.setRotate(degrees, drawRectF.width() / 2, drawRectF.height() / 2);
                        localMatrix.mapRect(localRotatedRectF);
                        localMatrix.reset();
                        dx = -bottomRect.left + (localRotatedRectF.left - rotatedRectF.left);
                        dy = -bottomRect.top + (localRotatedRectF.top - rotatedRectF.top);
                    } else {
                        // Unrotated example: bottomRect left 100 and an item left 150 put the text
                        // at x 50.
                        dx = -bottomRect.left;
                        dy = -bottomRect.top;
                    }

                    //绘制背景色
                    if (data.mType == 11) {
                        mCanvas.save();
                        // The background is the item rect rotated about its own centre and shifted
                        // by the bottomRect offset only, without the rotation correction used for
                        // the text.
                        Path bgRectPath = SpannedUtils.getRotatedRectPath(drawRectF,
                                data.mDegrees, drawRectF.centerX(), drawRectF.centerY());
                        bgRectPath.offset(-bottomRect.left, -bottomRect.top);
                        mPathPaint.setColor(data.mBgColor);
                        mPathPaint.setTypeface(Typeface.DEFAULT_BOLD);
                        mCanvas.drawPath(bgRectPath, mPathPaint);
                        mCanvas.restore();
                    }

                    //绘制字体
                    float scaleWidth = data.getDrawRectF(provider).width() / staticLayout.getWidth();
                    ArrayList<RectF> mTextHightRectList = new ArrayList<>();
                    // Highlight rects come in layout coordinates, so they are drawn after the same
                    // translate, rotate and scale as the text.
                    if (mId == -1 || mId == data.mId) {
                        mTextHightRectList.addAll(TextLayoutUtil.genSearchTextPath(staticLayout, mHightText));
                    }
                    mCanvas.save();
                    // The translation is truncated to whole pixels.
                    mCanvas.translate((int) (drawRectF.left + dx), (int) (drawRectF.top + dy));
                    mCanvas.rotate(data.mDegrees, drawRectF.centerX(), drawRectF.centerY());
                    // Scaling is uniform, by the ratio of draw width to layout width. A 300-wide
                    // rect over a 150-wide layout therefore draws the text twice as large in both
                    // directions.
                    mCanvas.scale(scaleWidth, scaleWidth);
                    //高亮
                    for (RectF rectF1 : mTextHightRectList) {
                        // The rects are drawn before the layout, so matched text stays visible
                        // above the blue fill.
                        mCanvas.drawRect(rectF1, mRectPaint);
                    }
                    //绘制文字
                    staticLayout.draw(mCanvas);
                    // restore balances the save, so the next item starts from an untransformed
                    // canvas.
                    mCanvas.restore();
                }
            }
            //绘制照片（类型7为图片）
            if (flag != 1 && data.getType() == 7) {
                // When checkBoxRotate is true, images are drawn unrotated. The rect is first
                // turned into its rotated bounding box only to choose the decode width, so a
                // rotated image is decoded at the width of its enclosing box.
                RectF mRectF = data.getDrawRectF(provider);
                Matrix matrix = new Matrix();
                float degrees = !checkBoxRotate ? data.mDegrees : 0.0f;
                matrix.postRotate(degrees, mRectF.centerX(), mRectF.centerY());
                matrix.mapRect(mRectF);
                mRectF.offset(-bottomRect.left, -bottomRect.top);
                Bitmap cBitmap = SpannedUtils.getDrawBitmap(data.mBitmapPath, mRectF.width());
                // A null decode result skips the item.
                if (cBitmap != null) {
                    mCanvas.save();
                    // The destination is rebuilt from the unrotated draw rect, truncated to ints
                    // and shifted by the bottomRect offset; the rotation is applied to the canvas
                    // about its centre instead.
                    mRectF.set((int) data.getDrawRectF(provider).left, (int) data.getDrawRectF(provider).top, (int) data.getDrawRectF(provider).right, (int) data.getDrawRectF(provider).bottom);
                    float dx = (int) -bottomRect.left;
                    float dy = (int) -bottomRect.top;

                    mRectF.offset(dx, dy);
                    if (degrees != 0) {
                        mCanvas.rotate(degrees, mRectF.centerX(), mRectF.centerY());
                    }
                    // The whole decoded bitmap is stretched into the destination rect, so the
                    // sample size chosen during decoding does not change the drawn size.
                    mCanvas.drawBitmap(cBitmap, new Rect(0, 0, cBitmap.getWidth(), cBitmap.getHeight()), mRectF, mBitmapPaint);
                    mCanvas.restore();
                }
            }
        }
    }

    /**
     * Works like screenToBitmap but also draws into maskBitmap. Only images leave a mark there;
     * text goes into bitmap alone. Both canvases use the same bottomRect offset, so their pixels
     * line up.
     */
    public void screenToViewAndMaskBitmap(Bitmap bitmap, Bitmap maskBitmap, RectF bottomRect, List<SpannedData> dataList,
                                          boolean isDark, int flag, int maskColor, boolean checkBoxRotate, ScreenRenderProvider provider) {

        Canvas mCanvas = new Canvas(bitmap);  //所有mCanvas画的东西都被保存在了mBitmap中
        Canvas mMaskCanvas = new Canvas(maskBitmap);
        for (SpannedData data : dataList) {
            //绘制不是图片（类型11为文本）
            if (flag != 2 && data.getType() == 11 && !TextUtils.isEmpty(data.getText())) {
                RectF rectF = data.getDrawRectF(provider);
                mTextPaint.setTextSize(data.getRealTextSize());
                mTextPaint.setColor(CsUtil.getRealTextColor(data.mTextColor, isDark));

                StaticLayout.Builder builder = new TextLayoutUtil().obtainBuilder(data, isDark);
                if (builder != null) {
                    StaticLayout staticLayout = builder.build();
                    RectF drawRectF = data.getDrawRectF(provider);
                    float degrees = data.mDegrees;
                    float dx;
                    float dy;
                    // Same rotation correction as in screenToBitmap.
                    if (degrees != 0) {
                        // 绕自身中心旋转与绕局部中心旋转的位置差
                        RectF rotatedRectF = new RectF(rectF);
                        Matrix matrix = new Matrix();
                        matrix.setRotate(degrees, drawRectF.centerX(), drawRectF.centerY());
                        matrix.mapRect(rotatedRectF);
                        matrix.reset();
                        RectF localRotatedRectF = new RectF(rectF);
                        Matrix localMatrix = new Matrix();
                        localMatrix.setRotate(degrees, drawRectF.width() / 2, drawRectF.height() / 2);
                        localMatrix.mapRect(localRotatedRectF);
                        localMatrix.reset();
                        dx = -bottomRect.left + (localRotatedRectF.left - rotatedRectF.left);
                        dy = -bottomRect.top + (localRotatedRectF.top - rotatedRectF.top);
                    } else {
                        dx = -bottomRect.left;
                        dy = -bottomRect.top;
                    }

                    //绘制背景色
                    if (data.mType == 11) {
                        mCanvas.save();
                        Path bgRectPath = SpannedUtils.getRotatedRectPath(drawRectF,
                                data.mDegrees, drawRectF.centerX(), drawRectF.centerY());
                        bgRectPath.offset(-bottomRect.left, -bottomRect.top);
                        mPathPaint.setColor(data.mBgColor);
                        mPathPaint.setTypeface(Typeface.DEFAULT_BOLD);
                        mCanvas.drawPath(bgRectPath, mPathPaint);
                        mCanvas.restore();
                    }

                    //绘制字体
                    float scaleWidth = data.getDrawRectF(provider).width() / staticLayout.getWidth();
                    ArrayList<RectF> mTextHightRectList = new ArrayList<>();
                    if (mId == -1 || mId == data.mId) {
                        mTextHightRectList.addAll(TextLayoutUtil.genSearchTextPath(staticLayout, mHightText));
                    }
                    mCanvas.save();
                    mCanvas.translate((int) (drawRectF.left + dx), (int) (drawRectF.top + dy));
                    mCanvas.rotate(data.mDegrees, drawRectF.centerX(), drawRectF.centerY());
                    mCanvas.scale(scaleWidth, scaleWidth);
                    //高亮
                    for (RectF rectF1 : mTextHightRectList) {
                        mCanvas.drawRect(rectF1, mRectPaint);
                    }
                    //绘制文字
                    staticLayout.draw(mCanvas);
                    mCanvas.restore();
                }
            }
            //绘制照片（类型7为图片）
            if (flag != 1 && data.getType() == 7) {
                RectF mRectF = data.getDrawRectF(provider);
                Matrix matrix = new Matrix();
                float degrees = !checkBoxRotate ? data.mDegrees : 0.0f;
                matrix.postRotate(degrees, mRectF.centerX(), mRectF.centerY());
                matrix.mapRect(mRectF);
                mRectF.offset(-bottomRect.left, -bottomRect.top);
                Bitmap cBitmap = SpannedUtils.getDrawBitmap(data.mBitmapPath, mRectF.width());
                if (cBitmap != null) {
                    // The mask outline reaches 3 pixels past the image on every side. A decoded
                    // 200 by 100 image yields a 206 by 106 colour bitmap, stretched into the
                    // destination rect grown by 3 each way.
                    int border = 3;
                    Bitmap maskBmp = createSolidColorBitmap(cBitmap.getWidth() + border * 2, cBitmap.getHeight() + border * 2, maskColor);
                    mCanvas.save();
                    // Both canvases are saved and rotated identically, so the mask outline follows
                    // the image's angle.
                    mMaskCanvas.save();
                    mRectF.set((int) data.getDrawRectF(provider).left, (int) data.getDrawRectF(provider).top, (int) data.getDrawRectF(provider).right, (int) data.getDrawRectF(provider).bottom);
                    float dx = (int) -bottomRect.left;
                    float dy = (int) -bottomRect.top;

                    mRectF.offset(dx, dy);
                    if (degrees != 0) {
                        mCanvas.rotate(degrees, mRectF.centerX(), mRectF.centerY());
                        mMaskCanvas.rotate(degrees, mRectF.centerX(), mRectF.centerY());
                    }
                    mCanvas.drawBitmap(cBitmap, new Rect(0, 0, cBitmap.getWidth(), cBitmap.getHeight()), mRectF, mBitmapPaint);
                    RectF maskRectF = new RectF(mRectF.left - border, mRectF.top - border, mRectF.right + border, mRectF.bottom + border);
                    // Drawn with a null paint, which means default settings. A fresh solid bitmap
                    // is allocated for each image.
                    mMaskCanvas.drawBitmap(maskBmp, new Rect(0, 0, maskBmp.getWidth(), maskBmp.getHeight()), maskRectF, null);
                    mCanvas.restore();
                    mMaskCanvas.restore();
                }
            }
        }
    }

    public Bitmap createSolidColorBitmap(int width, int height, int color) {
        // Allocates a new ARGB_8888 bitmap of the given size and fills every pixel with color; the
        // caller owns the result.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
