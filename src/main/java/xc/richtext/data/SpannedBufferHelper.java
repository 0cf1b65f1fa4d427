/*
 * Converts page elements between typed byte buffers and SpannedData objects: images (type 7) and
 * rich-text boxes (type 11). readTextByBuffer decodes a page's buffers, adds the page offset from
 * InkEntFileIOHelper to each position and moves image files into a target folder, then hands the
 * list to a SpannedMap. readBufferBean does the reverse: it subtracts the same offsets and copies
 * images under UUID names before writing their paths. Each variable-length string in a buffer
 * follows an int length that counts its own four bytes. Standalone date, division, text-sizing and
 * AI-key helpers sit alongside.
 */
package xc.richtext.data;

import android.graphics.RectF;
import android.icu.util.Calendar;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import xc.engine.storage.ent.file_io.InkEntFileIOHelper;
import xc.engine.utils.FileUtil;
import xc.richtext.data.bean.CsBufferBean;
import xc.richtext.data.bean.IBufferBean;

public class SpannedBufferHelper {

    private static final String TAG = "SpannedBufferHelper";
    public static final int MSG_SELECT = 0;
    public static final int MSG_COMMON = 1;
    public int mBgColor;
    public int mTextColor;
    public float mTextSize;

    public String mTitle;
    public String mBitmapPath;
    public String mEntPath;

    /**
     * Returns filePath if it is an existing file. Otherwise it tries the same path with its
     * extension swapped for newExt (a leading dot is optional) and returns that only if it exists,
     * else the original. A dot counts as an extension only when it comes after the last '/' or
     * '\\', so "/a/img.png" tries "/a/img.jpeg" while "/a.b/img" tries "/a.b/img.jpeg".
     */
    private String checkFileWithExtension(String filePath, String newExt) {

        File contentFile = new File(filePath);
        if (contentFile.exists() && contentFile.isFile()) {
            return filePath;
        }

        if (newExt.startsWith(".")) {
            newExt = newExt.substring(1);
        }

        int lastDotIndex = filePath.lastIndexOf('.');
        int maxIndex = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'));

        String newPath = lastDotIndex > maxIndex
                ? filePath.substring(0, lastDotIndex) + "." + newExt
                : filePath + "." + newExt;

        File newPathFile =new File(newPath);
        if (newPathFile.exists() && newPathFile.isFile()) {
            return newPath;
        }
        return filePath;
    }

    /**
     * Decodes one image buffer into spandata. Layout: floats left, top, width, height; an int
     * length plus the UTF-8 image path; float degrees; an optional int length plus the ent path;
     * optional four crop floats. The page offset is added to left and top, so a stored (10, 20,
     * 30, 40) with offset (0, 1000) becomes the rect from 10,1020 to 40,1060.
     */
    private void readBitmapBybuffer(String folderPath, float offsetX, float offsetY, SpannedData spandata, byte[] bytes) throws
            IOException {
        DataInputStream bbos = new DataInputStream(new ByteArrayInputStream(bytes));
        RectF rect = new RectF();
        rect.left = bbos.readFloat() + offsetX;
        rect.top = bbos.readFloat() + offsetY;
        rect.right = rect.left + bbos.readFloat();
        rect.bottom = rect.top + bbos.readFloat();
        spandata.setSaveRect(rect.left, rect.top, rect.right, rect.bottom);

        // The stored length counts its own four bytes, so 14 means a 10-byte path.
        int ItemPathLen = bbos.readInt() - 4;

        byte[] itemPathBuffer = new byte[ItemPathLen];
        int position = bbos.read(itemPathBuffer);
        if (position != ItemPathLen) {
            throw new IOException("read Path error, index = " + position);
        }

        // 原路径不存在时，尝试使用jpeg扩展名的同名文件
        String bitmapPath = new String(itemPathBuffer, StandardCharsets.UTF_8);
        bitmapPath = checkFileWithExtension(bitmapPath, "jpeg");
        String srcPath = bitmapPath;

        // When a target folder is given and the image lives elsewhere, the path is redirected to a
        // file of the same name in that folder. The original is copied there if nothing exists at
        // the new location.
        if (!TextUtils.isEmpty(folderPath)) {
            File file = new File(bitmapPath);
            if (!TextUtils.equals(folderPath, file.getParent())) {
                bitmapPath = folderPath + File.separator + file.getName();
            }
        }
        if (!FileUtil.isFileExists(bitmapPath)) {
            File fromFile = new File(srcPath);
            File toFile = new File(bitmapPath);
            FileUtil.copyFile(fromFile, toFile);
        }

        spandata.mBitmapPath = bitmapPath;

        spandata.mDegrees = bbos.readFloat();

        // The ent path block is optional: a length of 4 means empty. A read failure, for example
        // in a buffer that ends after the degrees, is swallowed and leaves mEntPath untouched.
        try {
            ItemPathLen = bbos.readInt() - 4;
            if (ItemPathLen > 0) {
                itemPathBuffer = new byte[ItemPathLen];
                position = bbos.read(itemPathBuffer);
                if (position != ItemPathLen) {
                    throw new IOException("read path error, index = " + position);
                }
                spandata.mEntPath = new String(itemPathBuffer, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {

        }

        // Buffers without crop data fall back to the unit rect 0,0,1,1.
        try {
            float cropRectLeft = bbos.readFloat();
            float cropRectTop = bbos.readFloat();
            float cropRectRight = bbos.readFloat();
            float cropRectBottom = bbos.readFloat();
            spandata.mCropRectF = new RectF(cropRectLeft, cropRectTop, cropRectRight, cropRectBottom);
        } catch (Exception e) {
            spandata.mCropRectF = new RectF(0, 0, 1, 1);
        }

        bbos.close();
    }

    /**
     * Decodes a page's elements by pairing typearray[i] with spannedByte.get(i), so spannedByte
     * needs at least typearray.length entries. Types other than 7 and 11 are skipped and add no
     * entry. refreshList is called only after every buffer has decoded, so an IOException means
     * the map never receives a partial list.
     */
    public void readTextByBuffer(SpannedMap spannedMap, String folderPath, int index, int[] typearray, List<byte[]> spannedByte) throws IOException {

        int typeArrayNum = typearray.length;
        ArrayList<SpannedData> list = new ArrayList<SpannedData>(typeArrayNum);

        float offsetX = InkEntFileIOHelper.getOffsetX(index);
        float offsetY = InkEntFileIOHelper.getOffsetY(index);

        for (int i = 0; i < typeArrayNum; i++) {
            byte[] bytes = spannedByte.get(i);
            int type = typearray[i];
            if (type == 7) {  //bitmap
                SpannedData spandata = new SpannedData();
                spandata.mSpannedStatus = 0;
                spandata.mType = 7;
                spandata.setPageIndex(index);

                readBitmapBybuffer(folderPath, offsetX, offsetY, spandata, bytes);
                list.add(spandata);
            } else if (type == 11) { //Text
                SpannedData spandata = new SpannedData();
                spandata.mSpannedStatus = 0;
                spandata.mType = 11;
                // Text layout: int colour, four rect floats, float degrees, int layer, float text
                // size, an int length plus UTF-8 HTML, then an optional int background colour.
                DataInputStream bbos = new DataInputStream(new ByteArrayInputStream(bytes));
                int colorValue = bbos.readInt();
                spandata.mTextColor = colorValue;

                RectF rect = new RectF();
                rect.left = bbos.readFloat() + offsetX;
                rect.top = bbos.readFloat() + offsetY;
                rect.right = rect.left + bbos.readFloat();
                rect.bottom = rect.top + bbos.readFloat();
                spandata.setSaveRect(rect.left, rect.top, rect.right, rect.bottom);

                spandata.mDegrees = bbos.readFloat();
                Log.d(TAG, "ww text rotate before: "+spandata.mDegrees);
                spandata.mLayer = bbos.readInt();

                float textSize = bbos.readFloat();
                spandata.mTextSize = textSize;
                spandata.setPageIndex(index);

                int ItemPathLen = bbos.readInt() - 4;
                byte[] itemPathBuffer = new byte[ItemPathLen];
                int position = bbos.read(itemPathBuffer);
                if (position != ItemPathLen) {
                    throw new IOException("read path error, index = " + position);
                }

                // 读取富文本
                String htmlStr = new String(itemPathBuffer, StandardCharsets.UTF_8);
                Spanned spanned = SpanHtmlConvertor.convertHtmlToSpanned(htmlStr);

                ForegroundColorSpan[] foreSpans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
                // The first ForegroundColorSpan is used. For a stored 0xFFFF0000 the HTML colour
                // replaces it, while a stored 0x80FF0000 (alpha 0x80) is kept.
                if (foreSpans.length > 0) {
                    // 只有保存的颜色完全不透明时，才使用富文本中的颜色
                    if ((colorValue & 0xFF000000) == 0xFF000000) {
                        spandata.mTextColor = foreSpans[0].getForegroundColor();
                    }
                }

                // The first AbsoluteSizeSpan in the HTML overrides the size read from the header.
                AbsoluteSizeSpan[] absoluteSizeSpans = spanned.getSpans(0, spanned.length(), AbsoluteSizeSpan.class);
                if (absoluteSizeSpans.length > 0) {
                    spandata.mTextSize = absoluteSizeSpans[0].getSize();
                }

                // Only the characters are kept in mText; the HTML spans themselves are not stored.
                spandata.mText = spanned.toString();

                try {
                    spandata.mBgColor = bbos.readInt();
                } catch (Exception ignored) {
                    // 数据中可能没有背景颜色
                }

                bbos.close();

                list.add(spandata);
            }
        }

        spannedMap.refreshList(list);
    }

    /**
     * Encodes each SpannedData into a buffer at the same index of a CsBufferBean, in the layouts
     * that readTextByBuffer and readBitmapBybuffer read. Page offsets are subtracted, so stored
     * coordinates are page-relative. Only types 7 and 11 produce a buffer. Image entries may be
     * copied and have mBitmapPath rewritten in place, so the passed list is changed.
     */
    public IBufferBean readBufferBean(String folderPath, int index, List<SpannedData> spanList) throws IOException {

        CsBufferBean bufferBean = new CsBufferBean(spanList.size());
        float offsetX = InkEntFileIOHelper.getOffsetX(index);
        float offsetY = InkEntFileIOHelper.getOffsetY(index);
        for (int i = 0; i < spanList.size(); i++) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            SpannedData spannedData = spanList.get(i);
            int type = spannedData.mType;
            if (type == 11) {
                dos.writeInt(spannedData.mTextColor);//字体颜色

                RectF rect = spannedData.getSpanDataRectF();
                dos.writeFloat(rect.left -offsetX);
                dos.writeFloat(rect.top - offsetY);
                dos.writeFloat(rect.width());
                dos.writeFloat(rect.height());

                dos.writeFloat(spannedData.mDegrees);

                //层级
                dos.writeInt(spannedData.mLayer);

                //字号
                dos.writeFloat(spannedData.mTextSize);


                // 写入富文本html
                String text = spannedData.mText;

                // 将text字符串转成富文本
                int textColor = spannedData.mTextColor;
                // 将文字转成html
                text = SpanHtmlConvertor.convertTextToHtml(text, textColor, spannedData.mTextSize);

                byte[] itemPathByte = text.getBytes(StandardCharsets.UTF_8);
                dos.writeInt(itemPathByte.length + 4);
                dos.write(itemPathByte);

                // 背景颜色
                dos.writeInt(spannedData.mBgColor);

                bufferBean.addTypeAndBuffer(i, type, bos.toByteArray());

            } else if (type == 7) {
                RectF rect = spannedData.getSpanDataRectF();

                dos.writeFloat(rect.left - offsetX);
                dos.writeFloat(rect.top - offsetY);
                dos.writeFloat(rect.width());
                dos.writeFloat(rect.height());

                String oldPath = spannedData.mBitmapPath;
                // The copy target is the parent of folderPath. File drops the trailing slash, so
                // for "/x/notes/" parenPath2 is "/x".
                File file2 = new File(folderPath.endsWith("/") ? folderPath : folderPath + "/");
                File parenFile2 = file2.getParentFile();
                String parenPath2 = "";
                if (parenFile2 != null) {
                    parenPath2 = parenFile2.getAbsolutePath();
                }
                File tempFile1 = new File(oldPath);
                File parenFile1 = tempFile1.getParentFile();
                String parenPath1 = "";
                if (parenFile1 != null) {
                    parenPath1 = parenFile1.getAbsolutePath();
                }

                // Strips the extension so the bare name can be tested as a UUID.
                String name = new File(oldPath).getName();
                int lastPointIndex = name.lastIndexOf(".");
                if (lastPointIndex != -1) {
                    name = name.substring(0, lastPointIndex);
                }

                // 是否需要copy图片
                // 同一目录且文件名是UUID时不copy，其余情况copy
                UUID uuid = null;
                if (parenPath1.equals(parenPath2)) {
                    try {
                        uuid = UUID.fromString(name);
                    } catch (Exception ignored) {
                    }
                }
                // A copy gets a fresh random UUID name that keeps the old extension. For AI images
                // the key from getAiImageKeyByPath is appended after the extension, giving the
                // UUID, then ".png", then the key.
                if (uuid == null) {
                    String ext = "";
                    int index1 = oldPath.lastIndexOf(".");
                    if (index1 != -1) {
                        ext = oldPath.substring(index1);
                    }

                    String aiTag = "Ai_Tag";
                    boolean inAiTag = false;
                    if (spannedData.mBitmapPath.contains("Ai_Tag")) {
                        inAiTag = true;
                        aiTag = getAiImageKeyByPath(spannedData.mBitmapPath);
                    }
                    FileInputStream srcFile = null;
                    FileOutputStream destFile = null;
                    try {
                        UUID uuid1 = UUID.randomUUID();
                        String destName = uuid1.toString() + ext;
                        if (inAiTag) {
                            destName += aiTag;
                        }
                        // 用于记载图片路径
                        String destPath = new File(parenPath2, destName).getAbsolutePath();
                        // 保存图片的时候判断源路径和目标路径是否一样
                        // 一样则不copy了
                        if (!TextUtils.equals(spannedData.mBitmapPath, destPath)) {
                            srcFile = new FileInputStream(spannedData.mBitmapPath);
                            destFile = new FileOutputStream(destPath);

                            byte[] bytes = new byte[4096];
                            // Copies in 4 KB chunks for as long as the source reports bytes
                            // available.
                            while (srcFile.available() > 0) {
                                int index2 = srcFile.read(bytes);
                                destFile.write(bytes, 0, index2);
                            }
                        }
                        spannedData.mBitmapPath = destPath;
                    } catch (IOException ignored) {
                        // copy失败时保留原路径
                    } finally {
                        if (srcFile != null) {
                            try {
                                srcFile.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (destFile != null) {
                            try {
                                destFile.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }

                // The path written here is whichever one survived the copy step.
                byte[] itemPathByte = spannedData.mBitmapPath.getBytes(StandardCharsets.UTF_8);
                dos.writeInt(itemPathByte.length + 4);
                dos.write(itemPathByte);

                dos.writeFloat(spannedData.mDegrees);
                // A null or empty ent path is written as the bare length 4, which the reader
                // treats as no path.
                byte[] entPathByte = TextUtils.isEmpty(spannedData.mEntPath)
                        ? new byte[0] : spannedData.mEntPath.getBytes(StandardCharsets.UTF_8);
                dos.writeInt(entPathByte.length + 4);
                dos.write(entPathByte);

                // mCropRectF must be non-null here. It is written as left, top, right, bottom,
                // unlike the element rect, which is written with width and height.
                RectF rectF = spannedData.mCropRectF;
                dos.writeFloat(rectF.left);
                dos.writeFloat(rectF.top);
                dos.writeFloat(rectF.right);
                dos.writeFloat(rectF.bottom);
                Log.d("TAG", "xl -- readBufferBean: write111 :CropRectF:" + spannedData.getSpanDataCropRectF());
                bufferBean.addTypeAndBuffer(i, type, bos.toByteArray());
            }
            dos.close();
        }
        return bufferBean;
    }


    public CharSequence getFormattedSortedDate(long timestamp) {
        StringBuilder dateStr = new StringBuilder();
        System.currentTimeMillis();
        return dateStr;
    }

    /**
     * True when `when` falls on the calendar day before today in the default time zone, comparing
     * year, month and day of month. Calendar.add rolls over months and years, so on 1 March the
     * day compared is the last day of February.
     */
    public boolean isYesterday(long when) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(when);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        return date.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) &&
                date.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH) &&
                date.get(Calendar.DATE) == yesterday.get(Calendar.DATE);
    }

    /* 是否同一年 */
    public boolean isSameYear(long timestamp1, long timestamp2) {
        Calendar date1 = Calendar.getInstance();
        date1.setTimeInMillis(timestamp1);
        Calendar date2 = Calendar.getInstance();
        date2.setTimeInMillis(timestamp2);
        return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
    }

    /**
     * Divides BigDecimals built from the decimal string forms and rounds half-up to scale places:
     * div(2, 3, 2) gives 0.67 and div(1, 8, 2) gives 0.13. A zero divisor throws
     * ArithmeticException.
     */
    public double div(double v1, double v2, int scale) {

        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Finds the text size at which text spans width by measuring at size 34 and scaling linearly:
     * text 340 px wide at size 34 with a width of 170 gives 17. Empty text measures 0, so the
     * division yields Infinity or NaN.
     */
    private float checkTextWidth(String text, float width) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(34);
        float realTextWidth = paint.measureText(text);

        // resize text to match its width equals div text width
        float finalScale = (width * 34) / realTextWidth;
        paint.setTextSize(finalScale);
        return finalScale;
    }

    /**
     * Extracts "Ai_Tag" plus as many following characters as the current millisecond clock has
     * digits. With a 13-digit clock, a path containing "Ai_Tag", 13 digits and ".png" yields
     * "Ai_Tag" and those 13 digits. If the tag is missing or the path is too short, substring
     * throws and the empty string is returned.
     */
    public static String getAiImageKeyByPath(String imagePath) {

        Log.i(TAG, "getAiImageKeyByPath imagePath:" + imagePath);
        String ai_key = "";
        try {
            int num = String.valueOf(System.currentTimeMillis()).length();
            int start = imagePath.indexOf("Ai_Tag");
            ai_key = imagePath.substring(start, start + "Ai_Tag".length() + num);
            Log.i(TAG, "getAiImageKeyByPath key:" + ai_key);

        } catch (Exception e) {
            Log.i(TAG, "getAiImageKeyByPath error:" + e);
        }
        return ai_key;
    }
}
