/*
 * Reads and writes the binary file that stores a page's items (strokes, images, text, audio), each
 * as a SerPath. The layout is a 12-byte format name, three size-prefixed header blocks, a table of
 * item offsets, then one record per item whose body depends on its shape. parsePathFile walks
 * these in order, tracking its byte position in totalLen to skip ahead to stored offsets, and
 * gives each record to a read*Item method that returns the bytes it consumed. writePathFile builds
 * the same layout in memory, copying image and audio files beside the target path when needed.
 */
package com.dordabex.paintview.utils;

import android.graphics.RectF;
import android.text.TextUtils;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.view.PathFileHeader;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.PathsHeader;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.text.texttool.AsaTextTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 画笔文件编码解码类
 */
public class PathFileCodec {
    /**
     * For stored versions up to this one, readPenItem turns a tilt of exactly 1.0 into 0.
     */
    static int pressureFixVersion = 5;       // 压力修正版本
    static int rotateBitmapVersion = 6;      // 支持图片旋转操作的存档版本
    /**
     * Below this version, points carry no orientation and the pen extension short is not read.
     */
    static int orientationVersion = 7; //支持笔方向的AsaInkEditor存档版本
    /**
     * From this version on, pen records hold a rotation angle and alpha after the extension short.
     */
    static int alphaVersion = 8; //支持alpha的AsaInkEditor存档版本
    /**
     * Written into every new file's header; it equals alphaVersion, so reading a new file takes
     * the full pen layout.
     */
    static int saveVersion = 8; //存档版本

    /**
     * Parses the layout writePathFile produces and returns the items, with 1-based IDs in table
     * order, plus the stored version. Throws IOException on short reads, negative block sizes or
     * an entry count larger than its table block; on success it closes inputStream, so the caller
     * must not reuse it.
     */
    public PathInfo parsePathFile(DataInputStream inputStream) throws IOException {
        int totalLen = 0;
        int len = 0;
        int temp;

        byte[] formatHeader = new byte[12];
        // A single read must fill all 12 bytes; a shorter read is treated as a corrupt file.
        len = inputStream.read(formatHeader);
        if (len != 12) {
            throw new IOException("read FORMATE_HEARDER err, read len = " + len);
        }

        String formatName = new String(formatHeader, "UTF-8");
        // trim also strips zero padding, since it removes every char up to U+0020, so "HWGRAFFI"
        // padded to 12 bytes compares equal to the literal.
        formatName = formatName.trim();
        totalLen += 12;

        // Each block's size counts its own 4-byte size field, hence the size - 4 payload;
        // writePathFile stores 24 here: size, version (4), time (8) and two ints (8).
        int headSize = inputStream.readInt();
        byte[] headBytes = readBlock(inputStream, headSize - 4, "HEARD_SIZE");
        totalLen += headSize;

        DataInputStream headStream = new DataInputStream(new ByteArrayInputStream(headBytes));
        int version = headStream.readInt();
        long timeSaved = headStream.readLong();
        int supportDpi = headStream.readInt();
        int supportRation = headStream.readInt();
        headStream.close();


        int public_pro_size = inputStream.readInt();
        byte[] publicHead = readBlock(inputStream, public_pro_size - 4, "PUBLIC_PRO_SIZE");
        totalLen += public_pro_size;

        // Record sizes that readPenItem uses to slice each stroke; writePathFile stores 28 per
        // point, 20 for pen properties and 6 for the table.
        DataInputStream publicHeadStream = new DataInputStream(new ByteArrayInputStream(publicHead));
        //  单个点参数大小
        //  笔尖属性头状态大小
        //  笔映射表参数大小
        int pointSize = publicHeadStream.readInt();
        int pro_size = publicHeadStream.readInt();
        int tableHeaderSize = publicHeadStream.readInt();
        publicHeadStream.close();


        int group_head_size = inputStream.readInt();
        byte[] groupHeadBytes = readBlock(inputStream, group_head_size - 4, "GROUP_HEARD_SIZE");

        DataInputStream groupHeadStream = new DataInputStream(new ByteArrayInputStream(groupHeadBytes));
        totalLen += group_head_size;
        groupHeadStream.readInt();
        // 下一段数据的偏移量
        temp = groupHeadStream.readInt();
        // Skips forward when the stored offset lies past the current position; for a writePathFile
        // file both are 12 + 24 + 16 + 12 = 64, so nothing is skipped. An offset behind the
        // position is ignored.
        if (totalLen < temp) {
            inputStream.skipBytes(temp - totalLen);
            totalLen += (temp - totalLen);
        }
        // Item table block: size, entry count, then one absolute offset per item.
        int tem_head_size = inputStream.readInt();
        byte[] temHeadBytes = readBlock(inputStream, tem_head_size - 4, "TEM_HEAD_SIZE");

        DataInputStream temHeadStream = new DataInputStream(new ByteArrayInputStream(temHeadBytes));
        totalLen += tem_head_size;
        int tem_entry_count = temHeadStream.readInt();
        // The count must fit the block's offset slots: two items give a 16-byte block, 12 bytes
        // after the size, and (12 - 4) / 4 = 2.
        if (tem_entry_count > (temHeadBytes.length - 4) / 4) {
            throw new IOException("read TEM_ENTRY_COUNT err, count = " + tem_entry_count);
        }
        ArrayList<SerPath> list = new ArrayList<>();
        PathsHeader mPathsHeader;
        for (int i = 0; i < tem_entry_count; i++) {
            // Offsets are taken in table order between record reads, and the stream never seeks
            // back, so records must be stored in table order.
            temp = temHeadStream.readInt();
            SerPath path = new SerPath();
            path.setID(i + 1);
            list.add(path);

            if (totalLen < temp) {
                inputStream.skipBytes(temp - totalLen);
                totalLen += (temp - totalLen);
            }
            // len is the record body length plus 2, because writePathFile stores bytes + 4 - 6 for
            // a record that also holds shape and type; temp + len is therefore the point-loop
            // limit, not the record end.
            len = inputStream.readInt();
            totalLen += 4; //size len of each item

            short penShape = inputStream.readShort();
            path.setPenShape(penShape);
            totalLen += 2;
            short penType = inputStream.readShort();
            totalLen += 2;
            path.setPenType(penType);
            // 老version存档时, 钢笔和铅笔等画笔混淆
            if (!TextUtils.equals(formatName, "HWGRAFFI")
                    && !TextUtils.equals(formatName, "HWPENKITDATA")
                    && penType == 9
                    && version < orientationVersion) {
                // Only for other format names below version 7: type 9 becomes 15 before the record
                // is read, so the size conversion in the read methods sees the corrected type.
                path.setPenType(15);
            }

            // 1: 笔迹, 7: 图片, 11: 文本, 17: 音频
            if (penShape == 1) {
                // totalLen is now just past the size, shape and type, and serves as readPenItem's
                // start position.
                totalLen += readPenItem(version, path, totalLen, temp + len, pointSize, pro_size, tableHeaderSize, inputStream);
            } else if (penShape == 7) {
                totalLen += readBitmapItem(version, path, temp, len, inputStream);
            } else if(penShape == 11) {
                totalLen += readTextItem(path, temp, len, inputStream);
            } else if(penShape == 17) {
                totalLen += readAudioItem(version, path, inputStream);
            }else {
                // Unknown shapes skip the payload, which is len - 2 bytes; totalLen advances by
                // what skip() reports.
                totalLen = (int) (totalLen + inputStream.skip(len - 2));
            }
        }

        // Only the item count and the stored version reach the result.
        mPathsHeader = new PathsHeader();
        mPathsHeader.mPathsCount = list.size();

        PathFileHeader mPathFileHeader = new PathFileHeader();
        mPathFileHeader.saveVersion = version;
        PathInfo pathInfo = new PathInfo(mPathFileHeader, mPathsHeader, list);

        inputStream.close();
        return pathInfo;
    }


    /**
     * 读取文本Item
     * @param path          节点
     * @param itemOffset    偏移量
     * @param itemSize      存储大小
     * @param inputStream   输入流
     * @return 读取的实际大小
     * @throws IOException
     */
    private int readTextItem(SerPath path, int itemOffset, int itemSize, DataInputStream inputStream) throws IOException{
        // Reads color, a box stored as left, top, width and height (kept as two corner points),
        // rotation, text format and stored pen size, then a size-prefixed UTF-8 HTML string. It
        // returns 32 fixed bytes plus that string block, e.g. 32 + (4 + 10) = 46 for a 10-byte
        // string.
        int dataSize = 0;
        path.setPenColor(inputStream.readInt());
        float l = inputStream.readFloat();
        float t = inputStream.readFloat();
        float w = inputStream.readFloat();
        float h = inputStream.readFloat();
        path.addSavePoint(new SerPoint(l, t));
        path.addSavePoint(new SerPoint(l + w, t + h));
        path.getPenProp().setRotateAngle(inputStream.readFloat());
        path.getPenProp().setTextFormat(inputStream.readInt());
        // Converts the stored size back with refractPenSize(..., true); the write methods pass
        // false for the opposite direction, and the pen type must already be set.
        path.setPenSize(PenProp.refractPenSize(inputStream.readFloat(), path.getPenType(), true));

        int length = inputStream.readInt();
        // The length field includes itself, so length - 4 bytes of text follow.
        byte[] pathStrByte = readBlock(inputStream, length - 4, "PathStr");
        String allPathStr = new String(pathStrByte, "utf-8");
        path.spanned = AsaTextTool.fromHtml(allPathStr);
        dataSize += length;
        dataSize += 32;
        return dataSize;
    }

    /**
     * 写入文本
     * @param path 对应path
     * @param outputStream 输出流
     * @throws IOException
     */
    private void writeTextItem(SerPath path, DataOutputStream outputStream) throws IOException{
        // Mirrors readTextItem field for field; the string length is written as bytes + 4 to count
        // the length int itself, and the box is the unrotated one because rotation is stored
        // separately.
        outputStream.writeInt(path.getPenColorIndex());
        RectF rect = path.getSaveRectWithoutRotate();
        outputStream.writeFloat(rect.left);
        outputStream.writeFloat(rect.top);
        outputStream.writeFloat(rect.width());
        outputStream.writeFloat(rect.height());
        outputStream.writeFloat(path.getPenProp().getRotateAngle());
        outputStream.writeInt(path.getPenProp().getTextFormat());
        outputStream.writeFloat(PenProp.refractPenSize(path.getPenSize(), path.getPenType(), false));

        CharSequence spanned = AsaTextTool.toHtml(path.spanned);
        byte[] allStrBytes = spanned.toString().getBytes(StandardCharsets.UTF_8);
        outputStream.writeInt(allStrBytes.length + 4);
        outputStream.write(allStrBytes);
    }


    /**
     * 读取音频item
     * @param path 节点
     * @param inputStream 输入流
     * @return 数据大小
     * @throws IOException
     */
    private int readAudioItem(int version, SerPath path, DataInputStream inputStream) throws IOException{
        // Reads the box, a duration int and a size-prefixed UTF-8 file path; the return is 20
        // fixed bytes plus the path block.
        int dataSize = 0;
        float l = inputStream.readFloat();
        float t = inputStream.readFloat();
        float w = inputStream.readFloat();
        float h = inputStream.readFloat();
        int audioDur = inputStream.readInt();
        path.addSavePoint(new SerPoint(l, t));
        path.addSavePoint(new SerPoint(l + w, t + h));
        path.audioDur = audioDur;

        int length = inputStream.readInt();
        byte[] pathStrByte = readBlock(inputStream, length - 4, "PathStr");
        String allPathStr = new String(pathStrByte, "utf-8");
        path.audio = allPathStr;
        dataSize += length;
        dataSize += 4+4+4+4+4; //l,t,w,h,audioDur
        return dataSize;
    }
    /**
     * 读取BitmapItem
     * @param path          节点
     * @param temp          偏移量
     * @param len           存储大小
     * @param inputStream   输入流
     * @return 读取的实际大小
     * @throws IOException
     */
    private int readBitmapItem(int version, SerPath path, int temp, int len, DataInputStream inputStream) throws IOException {
        // Reads the box and a size-prefixed UTF-8 image path, then a rotation float only for
        // version 6 or newer. The return is 16 + length (+ 4 for the rotation), e.g. a 30-byte
        // path at version 8 gives 16 + 34 + 4 = 54.
        int dataSize = 0;
        // 更新保存矩形
        float l = inputStream.readFloat();
        float t = inputStream.readFloat();
        float w = inputStream.readFloat();
        float h = inputStream.readFloat();
        path.addSavePoint(new SerPoint(l, t));
        path.addSavePoint(new SerPoint(l + w, t + h));

        int length = inputStream.readInt();
        byte[] pathStrByte = readBlock(inputStream, length - 4, "PathStr");
        String allPathStr = new String(pathStrByte, StandardCharsets.UTF_8);
        path.bitmap = allPathStr;
        if (version >= rotateBitmapVersion) {
            float rotate = inputStream.readFloat();
            path.getPenProp().setRotateAngle(rotate);
            dataSize += 4;
        }
        dataSize += 16;
        dataSize += length;
        return dataSize;
    }

    /**
     * 读取画笔Item
     * @param version       当前读取的写入版本
     * @param path          笔迹节点
     * @param itemOffset    偏移量
     * @param itemSize      存储大小
     * @param pointSize     坐标大小
     * @param proSize       笔属性大小
     * @param tableSize     笔映射表参数大小
     * @param inputStream   输入流
     * @return 读取的实际大小
     * @throws IOException
     */
    private int readPenItem(int version, SerPath path, int itemOffset, int itemSize, int pointSize, int proSize, int tableSize, DataInputStream inputStream) throws IOException {
        // startOffset keeps the entry position, so the return is the bytes consumed: 20 for
        // properties, 28 per point, plus 6 for a table. Example, one point and no table at offset
        // T: body 48, itemSize T + 50, start T + 8; after the properties, T + 28 < T + 50 reads
        // one point and reaches T + 56, which ends the loop and returns 48.
        int startOffset = itemOffset;
        //  is_ext	是否扩展

        //  线性	    线性对应的笔锋
        byte[] stroker_pro = readBlock(inputStream, proSize, "ITEM_PRO_SIZE");
        itemOffset += proSize;
        DataInputStream streamTemp = new DataInputStream(new ByteArrayInputStream(stroker_pro));
        // The first byte is an older extension flag; newer files overwrite it with the short read
        // below.
        short isExt = streamTemp.readByte();
        byte stroker = streamTemp.readByte();

        // 画笔颜色
        path.setPenColor(streamTemp.readInt());
        path.setPenSize(PenProp.refractPenSize(streamTemp.readFloat(), path.getPenType(), true));
        path.getPenProp().setShape2(stroker);

        // 扩展属性, 为了兼容老版本
        if (streamTemp.available() >= 2 && version >= orientationVersion) {
            // Read only for version 7 onward when at least two bytes remain in the property block;
            // otherwise the first byte decides whether a table follows.
            isExt = streamTemp.readShort();
        }

        // Version 8 onward stores rotation and alpha after the short, filling the 20-byte block.
        if (version >= alphaVersion) {
            // 旋转角度、透明度
            float rotate = streamTemp.readFloat();
            path.getPenProp().setRotateAngle(rotate);

            int alpha = streamTemp.readInt();
            path.getPenProp().setAlpha(alpha);
        }

        // Points fill the record up to itemSize; each takes pointSize bytes, of which only the
        // first 24 or 28 are decoded, depending on version.
        while (itemOffset < itemSize) {
            byte[] eachPoint = readBlock(inputStream, pointSize, "EACH POINT");
            itemOffset += pointSize;
            streamTemp = new DataInputStream(new ByteArrayInputStream(eachPoint));
            float x = streamTemp.readFloat();
            float y = streamTemp.readFloat();
            float pressure = streamTemp.readFloat();
            float tilt = streamTemp.readFloat();
            // Files of version 5 or older: a stored tilt of exactly 1.0 reads as 0.
            if (version <= pressureFixVersion) {
                if (tilt == 1.0) {
                    tilt = 0;
                }
            }
            long t = streamTemp.readLong();

            // Files before version 7 store no orientation and get pi/2.
            float orientation = (float) (Math.PI / 2.0f);
            if (version >= orientationVersion) {
                orientation = streamTemp.readFloat();
            }
            path.addSavePoint(new SerPoint(x, y, pressure, tilt, t, orientation));
        }

        // The table block follows the points only when the flag equals 1; it holds an int ID and a
        // 2-byte type.
        if (isExt == 1) {
            itemOffset += tableSize;
            byte[] stroker_table = readBlock(inputStream, tableSize, "ITEM_TABLE_SIZE");
            streamTemp = new DataInputStream(new ByteArrayInputStream(
                    stroker_table));
            path.getPenProp().setTableID(streamTemp.readInt());
            path.getPenProp().setTableType(streamTemp.readShort());
        }
        return itemOffset - startOffset;
    }

    /**
     * Reads exactly size bytes in chunks of up to 4 KB, throwing IOException for a negative size
     * or when the stream ends early; size 0 yields an empty array. The output buffer starts at no
     * more than 4 KB and grows only as bytes arrive.
     */
    private static byte[] readBlock(DataInputStream in, int size, String name) throws IOException {
        if (size < 0) {
            throw new IOException("read " + name + " err, size = " + size);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 4096));
        byte[] buff = new byte[4096];
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(buff, 0, Math.min(buff.length, remaining));
            if (n < 0) {
                throw new IOException("read " + name + " err, read len = " + (size - remaining));
            }
            out.write(buff, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * 写入音频
     * @param path 画笔节点
     * @param outputStream 输出流
     * @throws IOException
     */
    private void writeAudioItem(SerPath path, DataOutputStream outputStream, String packageNewPathPath) throws IOException {
        // 写入音频
        RectF rect = path.getSaveRectWithoutRotate();
        outputStream.writeFloat(rect.left);
        outputStream.writeFloat(rect.top);
        outputStream.writeFloat(rect.width());
        outputStream.writeFloat(rect.height());

        // The added slash leaves the parent unchanged, since File drops a trailing separator; for
        // "/data/notes/page1" the copy goes into "/data/notes".
        if(!packageNewPathPath.endsWith("/")) {
            packageNewPathPath = packageNewPathPath+"/";
        }

        outputStream.writeInt(path.audioDur);

        String parentPath = new File(packageNewPathPath).getParentFile().getAbsolutePath();
        File audioFile = new File(path.audio);
        // Copies the clip only when it has a parent folder different from that one; copyAudioFile
        // then rewrites path.audio, so the stored path is the copy's, or the old one if copying
        // failed.
        if(audioFile.getParentFile() != null && !parentPath.equals(audioFile.getParentFile().getAbsolutePath())){
            copyAudioFile(path, parentPath);
        }
        byte[] allStrBytes = path.audio.getBytes(StandardCharsets.UTF_8);
        outputStream.writeInt(allStrBytes.length + 4);
        outputStream.write(allStrBytes);
    }
    /**
     * Copies the audio file into parentPath under a random UUID name that keeps the extension,
     * e.g. "clip.m4a" becomes "<uuid>.m4a", and points path.audio at the copy. IO errors are
     * logged, not thrown, and leave path.audio unchanged; both streams are closed in finally.
     */
    private void copyAudioFile(SerPath path, String parentPath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            String suffix = "";
            String name = new File(path.audio).getName();
            int sufIndex = name.lastIndexOf(".");
            if(sufIndex != -1) {
                suffix = name.substring(sufIndex);
            }

            String uuidFileName = UUID.randomUUID().toString() + suffix;
            String newPathStr = new File(parentPath, uuidFileName).getAbsolutePath();
            inputStream = new FileInputStream(path.audio);
            outputStream = new FileOutputStream(newPathStr);

            byte[] buff = new byte[4096];
            int len;
            while (inputStream.available() > 0) {
                len = inputStream.read(buff);
                outputStream.write(buff, 0, len);
            }
            // Set only after the loop completes; this changes the caller's SerPath, so later saves
            // see the new path.
            path.audio = newPathStr;
        }catch (IOException e) {
            if(LogUtil.canLogE()) {
                LogUtil.e("HWDataHelper", e.getMessage());
            }
        }finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if(LogUtil.canLogE()) {
                        LogUtil.e("EntDataHelper", e.getMessage());
                    }
                }
            }
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    if(LogUtil.canLogE()) {
                        LogUtil.e("EntDataHelper", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 写入画笔Item
     * @param path          笔迹
     * @param outputStream  写入流
     * @throws IOException
     */
    private void writePenItem(SerPath path, DataOutputStream outputStream) throws IOException{
        // Writes the 20-byte property block readPenItem expects at version 8: flag byte 0, shape2,
        // color index, stored size, extension short, rotation and alpha. Then come 28 bytes per
        // point and an optional 6-byte table.
        PenProp penProp = path.getPenProp();
        // 笔尖属性头
        //  is_ext	是否扩展
        //  线性	    线性对应的笔锋
        outputStream.writeByte(0);
        outputStream.writeByte(penProp.getShape2());
        outputStream.writeInt(path.getPenColorIndex());
        outputStream.writeFloat(PenProp.refractPenSize(path.getPenSize(), path.getPenType(), false));
        // A table ID of -1 means no table; any other value sets the flag to 1, so the reader looks
        // for the table block after the points.
        int isExt = penProp.getTableID() != -1 ? 1: 0;
        outputStream.writeShort(isExt);
        outputStream.writeFloat(path.getPenProp().getRotateAngle());
        outputStream.writeInt(path.getPenProp().getAlpha());


        Iterator<SerPoint> it = path.mSavePoints.iterator();
        while (it.hasNext()) {
            SerPoint mSerPoint = it.next();
            outputStream.writeFloat(mSerPoint.getX());
            outputStream.writeFloat(mSerPoint.getY());
            outputStream.writeFloat(mSerPoint.getPressure());
            outputStream.writeFloat(mSerPoint.getTilt());
            outputStream.writeLong(mSerPoint.getTime());
            outputStream.writeFloat(mSerPoint.getOrientation());
        }

        if (penProp.getTableID() != -1) {
            outputStream.writeInt(penProp.getTableID());
            // writeChar emits 2 bytes, matching the reader's readShort.
            outputStream.writeChar(penProp.getTableType());
        }
    }

    /**
     * 写入bitmap
     * @param path 画笔节点
     * @param outputStream 输出流
     * @throws IOException
     */
    private void writeBitmapItem(SerPath path, DataOutputStream outputStream, String packageNewPathPath) throws IOException{
        // 写入图片
        RectF rect = path.getSaveRectWithoutRotate();
        outputStream.writeFloat(rect.left);
        outputStream.writeFloat(rect.top);
        outputStream.writeFloat(rect.width());
        outputStream.writeFloat(rect.height());
        if(!packageNewPathPath.endsWith("/")) {
            packageNewPathPath = packageNewPathPath+"/";
        }

        String parentPath = new File(packageNewPathPath).getParentFile().getAbsolutePath();
        String parentPath2 = new File(path.bitmap).getParentFile().getAbsolutePath();
        String nameStr = new File(path.bitmap).getName();
        // Strips only the last extension, so "a.b.png" is checked as "a.b".
        int sufIndex = nameStr.lastIndexOf(".");
        if(sufIndex != -1) {
            nameStr = nameStr.substring(0, sufIndex);
        }

        //目标文件夹和源文件夹一样， 并且源文件是使用UUID命名的，就不进行文件拷贝操作了。
        boolean needToCopy = !parentPath.equals(parentPath2) || !UuidUtils.isUUIDString(nameStr);
        if(needToCopy) {
            copyBitmapFile(path, parentPath);
        }
        // path.bitmap is read after the copy, so the stored path is the copy's when copying
        // succeeded and the original otherwise.
        byte[] allStrBytes = path.bitmap.getBytes(StandardCharsets.UTF_8);
        outputStream.writeInt(allStrBytes.length + 4);
        outputStream.write(allStrBytes);

        // Rotation goes last, where readBitmapItem reads it for version 6 onward.
        outputStream.writeFloat(path.getPenProp().getRotateAngle());
    }

    /**
     * Same copy as copyAudioFile, but for path.bitmap: a random UUID name plus the original
     * extension in parentPath, with errors logged and the path left as it was.
     */
    private void copyBitmapFile(SerPath path, String parentPath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            String suffix = "";
            String name = new File(path.bitmap).getName();
            int sufIndex = name.lastIndexOf(".");
            if(sufIndex != -1) {
                suffix = name.substring(sufIndex);
            }

            String uuidFileName = UUID.randomUUID().toString() + suffix;
            String newPathStr = new File(parentPath, uuidFileName).getAbsolutePath();
            inputStream = new FileInputStream(path.bitmap);
            outputStream = new FileOutputStream(newPathStr);

            byte[] buff = new byte[4096];
            int len;
            while (inputStream.available() > 0) {
                len = inputStream.read(buff);
                outputStream.write(buff, 0, len);
            }
            path.bitmap = newPathStr;
        }catch (IOException e) {
            if(LogUtil.canLogE()) {
                LogUtil.e("HWDataHelper", e.getMessage());
            }
        }finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if(LogUtil.canLogE()) {
                        LogUtil.e("EntDataHelper", e.getMessage());
                    }
                }
            }
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    if(LogUtil.canLogE()) {
                        LogUtil.e("EntDataHelper", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Builds the whole file in memory and writes it to outputStream in one call without closing
     * it; image and audio paths in the given SerPaths may be changed by copying.
     */
    public void writePathFile(OutputStream outputStream,
                              int countPages, List<SerPath> list, String packageNewPathPath,
                              int stdScreenWidth) throws IOException {
        List<SerPath> newSerPathList = new ArrayList<SerPath>();
        for (SerPath serPath : list) {
            // Keeps items that are on screen and visible, plus off-screen items whose table ID is
            // above 0 and whose table type is at most 4; all others are left out of the file.
            if ((!serPath.isOutScreen && serPath.isVisible())
                    || (serPath.isOutScreen && serPath.getPenProp().getTableID() > 0 && serPath.getPenProp().getTableType() <= 4)) {
                newSerPathList.add(serPath);
            }
        }

        // 写入总数据
        ByteArrayOutputStream point_each_byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream point_each_dataOutputStream = new DataOutputStream(point_each_byteArrayOutputStream);

        byte[] formatHeader = new byte[12];
        // "HWPENKITDATA" is exactly 12 bytes, so it fills the name field with no padding.
        byte[] headFormat = "HWPENKITDATA".getBytes();
        System.arraycopy(headFormat, 0, formatHeader, 0, Math.min(headFormat.length, formatHeader.length));
        point_each_dataOutputStream.write(formatHeader);
        // Header block: size 24 covers the size itself plus version, time, DPI and width.
        point_each_dataOutputStream.writeInt(24);
        // 存档格式版本
        point_each_dataOutputStream.writeInt(saveVersion);
        // 保存时间
        point_each_dataOutputStream.writeLong(System.currentTimeMillis());
        // 支持DPI
        point_each_dataOutputStream.writeInt(1000);
        // 宽屏范围
        point_each_dataOutputStream.writeInt(stdScreenWidth);

        // Record-size block: its own size 16, then 28 per point, 20 for pen properties and 6 for
        // the table, in the order parsePathFile reads them.
        point_each_dataOutputStream.writeInt(16);
        point_each_dataOutputStream.writeInt(28);
        point_each_dataOutputStream.writeInt(20);
        point_each_dataOutputStream.writeInt(6);
        // Group block of size 12, whose last int 64 = 12 + 24 + 16 + 12 is where the item table
        // starts.
        point_each_dataOutputStream.writeInt(12);
        // 保存路径头文件开启一个节点
        point_each_dataOutputStream.writeInt(1);
        point_each_dataOutputStream.writeInt(64);

        ByteArrayOutputStream temp_zip_head_byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream temp_zip_head_dataOutputStream = new DataOutputStream(
                temp_zip_head_byteArrayOutputStream);
        // Table size is 8 (size and count) plus 4 per offset; adding 64 gives the first record's
        // absolute offset, e.g. two items give table size 16 and first offset 80.
        int size = 8 + newSerPathList.size() * 4;
        temp_zip_head_dataOutputStream.writeInt(size);
        temp_zip_head_dataOutputStream.writeInt(newSerPathList.size());
        size += 64;

        ByteArrayOutputStream temp_zip_individual_for_write = new ByteArrayOutputStream();
        DataOutputStream temp_zip_individual_for_write_temp = new DataOutputStream(
                temp_zip_individual_for_write);
        for (SerPath serPath : newSerPathList) {
            // Offsets are written as the records are built; each advances by the record length
            // plus its 4-byte size field.
            temp_zip_head_dataOutputStream.writeInt(size);

            // 写入画笔长度的头文件
            ByteArrayOutputStream pro_head_byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream pro_head_dataOutputStream = new DataOutputStream(
                    pro_head_byteArrayOutputStream);
            // Shape and type go into the record buffer so they sit right after the size field.
            pro_head_dataOutputStream.writeShort(serPath.getPenShape());
            pro_head_dataOutputStream.writeShort(serPath.getPenType());
            // 1: 笔迹, 7: 图片, 11: 文本, 17: 音频
            if (serPath.getPenShape() == 1) {
                writePenItem(serPath, pro_head_dataOutputStream);
            } else if (serPath.getPenShape() == 7) {
                writeBitmapItem(serPath, pro_head_dataOutputStream, packageNewPathPath);
            } else if(serPath.getPenShape() == 11){
                writeTextItem(serPath, pro_head_dataOutputStream);
            } else if(serPath.getPenShape() == 17) {
                writeAudioItem(serPath, pro_head_dataOutputStream, packageNewPathPath);
            }

            byte[] current_path = pro_head_byteArrayOutputStream.toByteArray();
            pro_head_dataOutputStream.close();

            // Stores record bytes + 4 - 6, i.e. body length plus 2, e.g. 50 for a 52-byte record;
            // an unknown shape writes only shape and type, giving 2, which the reader skips as 0
            // bytes.
            temp_zip_individual_for_write_temp.writeInt(current_path.length + 4 - 6);
            temp_zip_individual_for_write_temp.write(current_path);
            size += current_path.length + 4;
        }

        // 写入头文件界限
        point_each_dataOutputStream.write(temp_zip_head_byteArrayOutputStream.toByteArray());
        temp_zip_head_dataOutputStream.close();

        // 写入数据总和
        point_each_dataOutputStream.write(temp_zip_individual_for_write
                .toByteArray());
        temp_zip_individual_for_write_temp.close();

        // 写入拷贝数据
        outputStream.write(point_each_byteArrayOutputStream.toByteArray());

        point_each_byteArrayOutputStream.close();
        point_each_dataOutputStream.close();
    }
}
