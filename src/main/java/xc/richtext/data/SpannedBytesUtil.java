/*
 * Converts between SpannedData lists and typed byte buffers for images (type 7) and text (type
 * 11). It uses the same field order as SpannedBufferHelper, but keeps coordinates as stored, with
 * no page offset and no file copying. convertBuffersToSpanDatas reads buffers into a list the
 * caller supplies. convertSpanDataToBufferBean writes one buffer per element at the matching index
 * of a CsBufferBean.
 */
package xc.richtext.data;

import android.graphics.RectF;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import xc.richtext.api.ScreenRenderProvider;
import xc.richtext.data.bean.CsBufferBean;
import xc.richtext.data.bean.IBufferBean;

public class SpannedBytesUtil {

    /**
     * 将读取的buffer转换成SpanData
     */
    public static void convertBuffersToSpanDatas(ArrayList<SpannedData> list, int[] types, List<byte[]> spannedByte, ScreenRenderProvider provider) throws IOException {
        int len = types.length;

        SpannedData spandata = null;
        for (int i = 0; i < len; ++i) {
            int type = types[i];
            byte[] bytes = spannedByte.get(i);
            // Reset each pass so an unknown type neither gets a ratio nor is added.
            spandata = null;

            if (type == 7) {  //bitmap
                spandata = new SpannedData();
                spandata.mSpannedStatus = 0;
                spandata.mType = 7;

                DataInputStream bbos = new DataInputStream(new ByteArrayInputStream(bytes));
                RectF rect = new RectF();
                rect.left = bbos.readFloat();
                rect.top = bbos.readFloat();
                rect.right = rect.left + bbos.readFloat();
                rect.bottom = rect.top + bbos.readFloat();
                spandata.setSaveRect(rect.left, rect.top, rect.right, rect.bottom);
                // The length includes its own four bytes, so an empty string is stored as 4.
                int ItemPathLen = bbos.readInt() - 4;

                byte[] itemPathBuffer = new byte[ItemPathLen];
                int position = bbos.read(itemPathBuffer);
                if (position != ItemPathLen) {
                    throw new IOException("read Path error, len = " + position);
                }

                spandata.mBitmapPath = new String(itemPathBuffer, StandardCharsets.UTF_8);

                spandata.mDegrees = bbos.readFloat();
                ItemPathLen = bbos.readInt() - 4;
                // A length of 4 leaves mEntPath unset.
                if (ItemPathLen > 0) {
                    itemPathBuffer = new byte[ItemPathLen];
                    position = bbos.read(itemPathBuffer);
                    if (position != ItemPathLen) {
                        throw new IOException("read Path error, len = " + position);
                    }
                    spandata.mEntPath = new String(itemPathBuffer, StandardCharsets.UTF_8);
                }

                float cropRectLeft = bbos.readFloat();
                float cropRectTop = bbos.readFloat();
                float cropRectRight = bbos.readFloat();
                float cropRectBottom = bbos.readFloat();
                spandata.setCropRectF(new RectF(cropRectLeft, cropRectTop, cropRectRight, cropRectBottom));

                bbos.close();
            } else if (type == 11) { //Text
                spandata = new SpannedData();
                spandata.mSpannedStatus = 0;
                spandata.mType = 11;
                DataInputStream bbos = new DataInputStream(new ByteArrayInputStream(bytes));
                spandata.mTextColor = bbos.readInt();

                RectF rect = new RectF();
                rect.left = bbos.readFloat();
                rect.top = bbos.readFloat();
                rect.right = rect.left + bbos.readFloat();
                rect.bottom = rect.top + bbos.readFloat();
                spandata.setSaveRect(rect.left, rect.top, rect.right, rect.bottom);

                float degrees = bbos.readFloat();
                int mLayer = bbos.readInt();
                float textSize = bbos.readFloat();

                spandata.mDegrees = degrees;
                spandata.mLayer = mLayer;
                spandata.mTextSize = textSize;

                int ItemPathLen = bbos.readInt() - 4;
                // A stored length of 4 gives an empty array, and read returns 0, which passes the
                // check.
                byte[] itemPathBuffer = new byte[ItemPathLen];
                int position = bbos.read(itemPathBuffer);
                if (position != ItemPathLen) {
                    throw new IOException("readText Path error, len = " + position);
                }

                // 读取富文本
                String htmlStr = new String(itemPathBuffer, StandardCharsets.UTF_8);
                Spanned spanned = SpanHtmlConvertor.convertHtmlToSpanned(htmlStr);
                ForegroundColorSpan[] foreSpans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
                // Here the first HTML colour replaces the stored colour whatever its alpha, unlike
                // the opaque-only rule in SpannedBufferHelper.
                if (foreSpans.length > 0) {
                    spandata.mTextColor = foreSpans[0].getForegroundColor();
                }

                AbsoluteSizeSpan[] absoluteSizeSpans = spanned.getSpans(0, spanned.length(), AbsoluteSizeSpan.class);
                if (absoluteSizeSpans.length > 0) {
                    spandata.mTextSize = absoluteSizeSpans[0].getSize();
                }

                spandata.mText = spanned.toString();

                spandata.mBgColor = bbos.readInt();

                bbos.close();
            }
            // The draw ratio comes from the provider when one is given; with a null provider,
            // mRatio keeps its default.
            if (provider != null && spandata != null) {
                spandata.mRatio = provider.getDrawRatio();
            }
            if (spandata != null) {
                list.add(spandata);
            }
        }
    }

    /**
     * 把SpanData列表转换成IBufferBean
     */
    public static IBufferBean convertSpanDataToBufferBean(List<SpannedData> list) throws IOException {
        // Writes each element at the index it has in list; only types 7 and 11 get a buffer. Rects
        // are written as left, top, width, height, and the HTML is rebuilt from mText with the
        // element's colour and size, matching what convertBuffersToSpanDatas reads back.
        CsBufferBean bufferBean = new CsBufferBean(list.size());
        for (int i = 0; i < list.size(); i++) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            SpannedData spannedData = list.get(i);
            int type = spannedData.mType;
            if (type == 11) {
                dos.writeInt(spannedData.mTextColor);

                RectF rect = spannedData.getSpanDataRectF();
                dos.writeFloat(rect.left);
                dos.writeFloat(rect.top);
                dos.writeFloat(rect.width());
                dos.writeFloat(rect.height());

                dos.writeFloat(spannedData.mDegrees);

                //层级
                dos.writeInt(spannedData.mLayer);

                //字号
                dos.writeFloat(spannedData.mTextSize);


                // 写入富文本html
                String text = spannedData.mText;

                text = SpanHtmlConvertor.convertTextToHtml(text, spannedData.mTextColor, spannedData.mTextSize);

                byte[] itemPathByte = text.getBytes(StandardCharsets.UTF_8);
                dos.writeInt(itemPathByte.length + 4);
                dos.write(itemPathByte);

                // 背景颜色
                dos.writeInt(spannedData.mBgColor);

                bufferBean.addTypeAndBuffer(i, type, bos.toByteArray());

            } else if (type == 7) {
                RectF rect = spannedData.getSpanDataRectF();

                dos.writeFloat(rect.left);
                dos.writeFloat(rect.top);
                dos.writeFloat(rect.width());
                dos.writeFloat(rect.height());

                byte[] itemPathByte = spannedData.mBitmapPath.getBytes(StandardCharsets.UTF_8);
                dos.writeInt(itemPathByte.length + 4);
                dos.write(itemPathByte);

                dos.writeFloat(spannedData.mDegrees);
                // A null ent path is written as the bare length 4, which the reader turns back
                // into an unset mEntPath. mCropRectF below must be non-null.
                if (spannedData.mEntPath != null) {
                    byte[] entPathByte = spannedData.mEntPath.getBytes(StandardCharsets.UTF_8);
                    dos.writeInt(entPathByte.length + 4);
                    dos.write(entPathByte);
                } else {
                    dos.writeInt(4);
                }

                RectF rectF = spannedData.mCropRectF;
                dos.writeFloat(rectF.left);
                dos.writeFloat(rectF.top);
                dos.writeFloat(rectF.right);
                dos.writeFloat(rectF.bottom);
                bufferBean.addTypeAndBuffer(i, type, bos.toByteArray());
            }
            dos.close();
        }
        return bufferBean;
    }
}
