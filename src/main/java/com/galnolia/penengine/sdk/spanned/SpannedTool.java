/*
 * Draws text from SimpleTextData into ARGB bitmaps and decodes picture files into hardware
 * bitmaps, returning results in BitmapInfo holders. renderTextBitmap does the text work: it lays
 * the text out at a fixed layout width with a StaticLayout, then scales the canvas so the layout
 * fills the content rectangle. createTextBitmap wraps that bitmap as it is, while
 * createTextBitmaps cuts it into square tiles of textureSize and records where each tile sits.
 * Callers reach the shared instance through getInstance. The static test flags change the layout
 * width and save each rendered text bitmap as a PNG.
 */
package com.galnolia.penengine.sdk.spanned;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.HardwareBuffer;
import android.os.LocaleList;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.galnolia.penengine.sdk.data.SimpleTextData;
import com.galnolia.penengine.sdk.data.TextStyle;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpannedTool {
    /**
     * Holds at most one path, the PNG most recently saved in test mode, because the list is
     * cleared before each add.
     */
    public static List<String> testImageList = new ArrayList<>();
    public static boolean isTestImage = false;
    /**
     * The rect field is set only by createTextBitmaps, where it gives the tile's place in the full
     * bitmap. recycle nulls each field after releasing it, so calling it again does nothing.
     */
    public static class BitmapInfo {
        public Bitmap bitmap;
        public Rect rect;
        public HardwareBuffer hardwareBuffer = null;
        public void recycle(){
            if(bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (hardwareBuffer != null) {
                hardwareBuffer.close();
                hardwareBuffer = null;
            }
        }
    }

    /**
     * Holder class: Java initializes it only when it is first used, so the single SpannedTool is
     * created on the first getInstance call.
     */
    public static class Instance {
        public final static SpannedTool instance = new SpannedTool();
    }

    public static SpannedTool getInstance() {
        return Instance.instance;
    }


    /**
     * Returns null when the content rectangle has zero width or height, or when the requested
     * bitmap size is not positive. Otherwise it returns a new bitmap that the caller owns.
     */
    public final Bitmap renderTextBitmap(SimpleTextData spannedData, int width, int height, float scale) {
        RectF contentRectF = spannedData.getContentRectF();
        if (contentRectF.width() == 0f || contentRectF.height() == 0f) {
            return null;
        }
        LogUtil.d("SpannedTool","createTextBitmap width:"+width+" height:"+height+" color："+spannedData.getTextColor());
        LogUtil.d("SpannedTool","createTextBitmap contentRectF:"+contentRectF);
        LogUtil.d("SpannedTool","createTextBitmap spannedData:"+spannedData);
        if (width <= 0 || height <= 0) {
            return null;
        }
        // A new ARGB_8888 bitmap starts fully transparent, so a background colour of 0 leaves it
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int backgroundColor = spannedData.getBackgroundColor();
        //添加底色
        if(backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
        // text
        StaticLayout textLayout = null;
        String text = spannedData.getText();
        if (!TextUtils.isEmpty(text))
        {
            RectF contentRect = spannedData.getContentRectF();
            // The text is laid out at this fixed width and scaled to the content width later. This
            // keeps line breaking independent of the on-screen size.
            int layoutTextWidth = 1000;
            float textWidth = contentRect.width();
            TextPaint textPaint = new TextPaint();
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setAntiAlias(true);
            textPaint.setSubpixelText(true);
            textPaint.setHinting(Paint.HINTING_ON);
            textPaint.setTextLocales(LocaleList.getDefault());
            textPaint.setColor(spannedData.getTextColor());
            // In test mode the layout width follows the content width. For example, 50 gives 60,
            // 300 gives 400, and 1200 is capped at 1000.
            if (isTestImage) {
                layoutTextWidth = (int)contentRect.width() + 10;
                if (textWidth >= 1000) {
                    layoutTextWidth = 1000;
                } else if (textWidth >= 100) {
                    layoutTextWidth = (int)(contentRect.width() + 100);
                }
            }
            LogUtil.d("SpannedTool", "StaticLayout "
                    + " width:" + layoutTextWidth
                    + " textSize:" + spannedData.getTextSize()
                    + " text：" + text);
            // The early return guarantees a nonzero content width. With width 250 and layout width
            // 1000, ratio is 0.25, so a text size of 20 becomes 80 px in layout space.
            float ratio = contentRect.width() / (float)layoutTextWidth;
            textPaint.setTextSize(spannedData.getTextSize() / ratio);
            //加下划线
            textPaint.setUnderlineText((spannedData.textStyle & TextStyle.UNDERLINE.value) == TextStyle.UNDERLINE.value);

            //加粗
            boolean isBold = (spannedData.textStyle & TextStyle.BOLD.value) == TextStyle.BOLD.value;
            // Style bits are tested as a mask. When both bold and italic are set, the italic
            // branch replaces the bold typeface with BOLD_ITALIC.
            if (isBold) {
                Typeface typefaceBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                textPaint.setTypeface(typefaceBold);
            }
            //斜体
            boolean isItalic = (spannedData.textStyle & TextStyle.ITALIC.value) == TextStyle.ITALIC.value;
            if (isItalic) {
                if (isBold) {
                    Typeface typefaceBoldItalic = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                    textPaint.setTypeface(typefaceBoldItalic);
                } else {
                    Typeface typefaceItalic = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                    textPaint.setTypeface(typefaceItalic);
                }

            }
            // This applies only when textStyle equals NORMAL exactly. If only the underline bit is
            // set, no typeface is assigned and the paint keeps its default.
            if (spannedData.textStyle == TextStyle.NORMAL.value) {
                Typeface normal = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                textPaint.setTypeface(normal);
            }
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, layoutTextWidth);
            // Lines use a multiplier of 1 with no extra spacing. Text direction comes from the
            // default locale's layout direction.
            builder.setLineSpacing(0, 1.0f).setIncludePad(true)
                    .setTextDirection((TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())== View.LAYOUT_DIRECTION_RTL)
                            ? TextDirectionHeuristics.RTL:TextDirectionHeuristics.LTR);
            builder.setUseLineSpacingFromFallbacks(true);
            textLayout = builder.build();
        }
        if (textLayout != null) {
            // The layout width equals layoutTextWidth, so this undoes the text-size enlargement:
            // in the example above, 250/1000 × scale draws the 80 px glyphs at 20 × scale. Scaling
            // is about the origin.
            float ratio = (contentRectF.width() / textLayout.getWidth()) * scale;
            LogUtil.d("SpannedTool", "createTextBitmap ratio (" + ratio + ", " + ratio + ")");
            canvas.scale(ratio, ratio, 0, 0);
            textLayout.draw(canvas);
            if (isTestImage) {
                // Names the file with the current millisecond time and saves the finished bitmap
                // under LogUtil.filePath.
                String name = System.currentTimeMillis() + "_12.png";
                ImageUtil.bitmapToPNG(bitmap, LogUtil.filePath, name);
                testImageList.clear();
                testImageList.add(LogUtil.filePath + "/" + name);
            }
        }
        // Detaches the bitmap from the canvas before the bitmap is returned.
        canvas.setBitmap(null);
        return bitmap;
    }

    public Bitmap createPictureBitmapInSample(String path, int inSampleSize) {
        return ImageUtilEx.decodeImage(path, inSampleSize);
    }

    public int []getPictureBitmapInfo(String path, int maxWidth, int maxHeight) {
         return ImageUtilEx.checkBitmapInfo(path, maxWidth, maxHeight);
    }

    /**
     * Returns null for an empty path or a zero maximum size. If decoding fails it returns a
     * BitmapInfo whose bitmap is null, so callers must check both cases.
     */
    public BitmapInfo createPictureBitmap(String path, RectF contentRectF, int maxWidth, int maxHeight) {
        LogUtil.d("SpannedTool","[createPictureBitmap] start width:"+maxWidth+" height:"+maxHeight);
        if (TextUtils.isEmpty(path) || maxWidth == 0 || maxHeight == 0) {
            return null;
        }
        Bitmap bitmap = ImageUtil.decodeRotateAndScaleImage(path, maxWidth, maxHeight);
        if (bitmap != null) {
            // 复制为不可变的硬件位图，并释放原位图
            BitmapInfo info = new BitmapInfo();
            // The hardware copy is immutable. The decoded software bitmap is recycled right after
            // the copy, and only the copy is kept.
            info.bitmap = bitmap.copy(Bitmap.Config.HARDWARE, false);
            bitmap.recycle();
            LogUtil.d("SpannedTool","[createPictureBitmap] end Bitmap width:"+info.bitmap.getWidth()+" height:"+info.bitmap.getHeight());
            return info;
        } else {
            BitmapInfo info = new BitmapInfo();
            LogUtil.d("SpannedTool","[createPictureBitmap] end Bitmap is null ");
            return info;
        }
    }

    /**
     * The returned info carries the whole rendered bitmap, and its rect stays null.
     */
    public BitmapInfo createTextBitmap(SimpleTextData spannedData, int textWidth, int textHeight, float scale) {
        Bitmap bitmap = renderTextBitmap(spannedData, textWidth, textHeight, scale);
        if (bitmap != null) {
            BitmapInfo info = new BitmapInfo();
            info.bitmap = bitmap;
            return info;
        } else {
            return null;
        }
    }

    public int []getPictureSize(String atrPath) {
        // An empty path yields {0, 0}. Otherwise the log reads two entries from ImageUtil's
        // result.
        if (TextUtils.isEmpty(atrPath)) return new int[]{0, 0};
        int[] bitmapSize = ImageUtil.getBitmapSize(atrPath);
        LogUtil.d("SpannedTool","[getPictureSize] SpannedTool getMaxSize bitmapSize: "+bitmapSize[0]+","+bitmapSize[1]+" path："+atrPath);
        return bitmapSize;
    }

    public  BitmapInfo[] createTextBitmaps(SimpleTextData spannedData, int fullWidth, int fullHeight, float scale, int textureSize) {
        Bitmap bitmap = renderTextBitmap(spannedData, fullWidth, fullHeight, scale);
        if (bitmap == null) {
            return null;
        }
        Rect contentRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        ArrayList<Rect> textureRectList = new ArrayList<Rect>();
        int bitmapWidth = contentRect.width();
        int bitmapHeight = contentRect.height();
        // 按textureSize将整张位图切分为若干块
        int countX = bitmapHeight / textureSize + (((bitmapHeight % textureSize) == 0) ? 0 : 1);
        int countY = bitmapWidth / textureSize + (((bitmapWidth % textureSize) == 0) ? 0 : 1);
        int total = countX * countY;
        for (int i = 0; i < total; i++) {
            // Tiles are indexed row by row: y is the row and x the column. In the example, i = 3
            // gives row 1, column 1, which covers (512, 512)–(1000, 600).
            int y = i / countY;
            int x = i - y * countY;
            int top = y * textureSize;
            int left = x * textureSize;
            if (top < bitmapHeight && left < bitmapWidth) {
                int right = left + textureSize;
                // Edge tiles are clipped to the bitmap, so tiles on the last row or column can be
                // narrower or shorter than textureSize.
                if (right > bitmapWidth) {
                    right = bitmapWidth;
                }
                int bottom = top + textureSize;
                if (bottom > bitmapHeight) {
                    bottom = bitmapHeight;
                }
                Rect rect = new Rect(left, top, right, bottom);
                textureRectList.add(rect);
            }
        }
        if (textureRectList.size() > 0) {
            BitmapInfo[] infos = new BitmapInfo[textureRectList.size()];
            for (int i = 0;i < textureRectList.size(); i++) {
                Rect textureRect = textureRectList.get(i);
                // A rect with zero area leaves a null slot in the returned array.
                if (textureRect.width() > 0 && textureRect.height() > 0) {
                    Bitmap textureBitmap = Bitmap.createBitmap(bitmap, textureRect.left, textureRect.top, textureRect.width(), textureRect.height());
                    BitmapInfo info = new BitmapInfo();
                    info.bitmap = textureBitmap;
                    info.rect = textureRect;
                    infos[i] = info;
                }
            }
            return infos;
        } else {
            // If there are no tile rectangles, the whole bitmap is returned as a single entry
            // covering its full bounds.
            BitmapInfo info = new BitmapInfo();
            info.bitmap = bitmap;
            info.rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new BitmapInfo[]{info};
        }
    }

    /**
     * Declared native, so its body is supplied by native code loaded at run time.
     */
    public static native void initId();
}
