/*
 * Serializes visible, on-screen SerPath elements into a sectioned binary file and writes it to a
 * stream in a single call. writeTo lays out a 12-byte signature, a header, a public section of
 * offsets, one group entry, an index of absolute byte offsets, and then one length-prefixed record
 * per element. Caller-supplied raw strings are inserted at fixed points. Each record starts with
 * pen shape and pen type, followed by a body from the stroke, image, text or audio writer. Image
 * and audio files may first be copied next to savePath under a random UUID name, and the SerPath
 * is repointed to the copy.
 */
package com.dordabex.paintview.utils;

import android.graphics.RectF;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.text.texttool.AsaTextTool;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class PenKitDataWriter {
    static int FORMAT_VERSION_1 = 1;
    static int FORMAT_VERSION_2 = 2;
    static int FORMAT_VERSION_3 = 3;
    static int FORMAT_VERSION_4 = 4;
    static int FORMAT_VERSION_5 = 5;
    static int FORMAT_VERSION_6 = 6;
    static int FORMAT_VERSION_7 = 7;
    static int FORMAT_VERSION_8 = 8;
    /**
     * CURRENT_VERSION is written into the header as the file version.
     */
    static int CURRENT_VERSION = FORMAT_VERSION_8;
    /**
     * 28 equals the fixed bytes per stroke point written by writeStrokeElement (four floats, one
     * long and one float). writeTo publishes it plus the spot bytes appended to every point.
     */
    private int spotOffset = 28;
    /**
     * 20 equals the fixed bytes of a stroke body before its points (two bytes, an int, a float, a
     * short, a float and an int). writeTo publishes it plus the extra element bytes.
     */
    private int elementOffset = 20;
    /**
     * Written into the public section and subtracted from each record's full length before that
     * length is stored.
     */
    private int prefixLength = 6;

    /**
     * Builds the file in a memory buffer because the index holds absolute offsets that are
     * computed from section sizes before any record is placed. Missing or empty map entries count
     * as absent and add no bytes. Strings are measured with the same getBytes call used to write
     * them, so the stated sizes match the bytes written.
     */
    public void writeTo(OutputStream outputStream, List<SerPath> paths, String savePath,
                        HashMap<String, String> elementBuffer) throws IOException {
        List<SerPath> dataSource = new ArrayList<>();
        for (SerPath path : paths) {
            if(!path.isOutScreen && path.isVisible()){
                dataSource.add(path);
            }
        }
        String headerBuffer = elementBuffer.get("header");
        String publictBuffer = elementBuffer.get("publict");
        String groupBuffer = elementBuffer.get("group");
        String elementStructure = elementBuffer.get("elementStructure");
        String elementBuffer1 = elementBuffer.get("element");
        String spotElementBuffer = elementBuffer.get("spot");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream out  = new DataOutputStream(byteArrayOutputStream);
        byte[] challenge = new byte[12];
        byte[] sign = "HWPENKITDATA".getBytes();
        // The signature is copied into a fixed 12-byte block: a shorter signature would leave zero
        // padding, and a longer one would be cut.
        System.arraycopy(sign, 0, challenge, 0, sign.length < challenge.length ? sign.length : challenge.length);
        out.write(challenge);
        // 计算文件头長度 24
        int headerLength = 24;
        // 24 covers the header's own fields: the length int, version int, timestamp long and two
        // more ints (4+4+8+4+4); header string bytes are added on top.
        if(headerBuffer != null && !headerBuffer.isEmpty()){
            headerLength += headerBuffer.getBytes().length;
        }
        // 文件头 长度
        out.writeInt(headerLength);
        // 文件版本
        out.writeInt(CURRENT_VERSION);
        // 时间戳
        out.writeLong(System.currentTimeMillis());
        // 版本 长宽
        out.writeInt(1000);
        out.writeInt(666);
        // 文件头数据
        if(headerBuffer != null && !headerBuffer.isEmpty()){
            out.write(headerBuffer.getBytes());
        }
        // 公共数据 起始偏移
        int publictBufferSize = 16;
        // 16 covers the four ints of the public section (its size, spot offset, element offset and
        // prefix length), plus any public string bytes.
        if(publictBuffer != null && !publictBuffer.isEmpty()){
            publictBufferSize += publictBuffer.getBytes().length;
        }
        out.writeInt(publictBufferSize);
        // 特殊笔参数数据 起始偏移
        int spotOffsetValue = spotOffset;
        if(spotElementBuffer != null && !spotElementBuffer.isEmpty()){
            // This adds to a local copy, so the field keeps its base value across writeTo calls on
            // the same instance.
            spotOffsetValue = spotOffset + spotElementBuffer.getBytes().length;
        }
        out.writeInt(spotOffsetValue);
        int elementOffsetValue = elementOffset;
        if(elementBuffer1 != null && !elementBuffer1.isEmpty()){
            // Like spotOffset, the field keeps its base value across calls on the same instance.
            elementOffsetValue = elementOffset + elementBuffer1.getBytes().length;
        }
        out.writeInt(elementOffsetValue);
        out.writeInt(prefixLength);
        // 公共数据
        if(publictBuffer != null && !publictBuffer.isEmpty()){
            out.write(publictBuffer.getBytes());
        }
        // 分组数据 长度
        int groupBufferSize = 12;
        // 12 covers the group size, group count and start offset ints, plus any group string
        // bytes.
        if(groupBuffer != null && !groupBuffer.isEmpty()){
            groupBufferSize += groupBuffer.getBytes().length;
        }
        out.writeInt(groupBufferSize);
        // 分组有效数
        out.writeInt(1);
        // 组id
        int objStartOffset = challenge.length + headerLength + publictBufferSize + groupBufferSize;
        out.writeInt(objStartOffset);
        // 分组数据
        if(groupBuffer != null && !groupBuffer.isEmpty()){
            out.write(groupBuffer.getBytes());
        }
        ByteArrayOutputStream indexOuput = new ByteArrayOutputStream();
        DataOutputStream indexOut = new DataOutputStream(indexOuput);
        // 索引区域长度
        int indexLength =  8 + (dataSource.size() * 4);

        // The element-structure string is appended after the offsets in the index area. It is left
        // out of indexLength but still shifts where the records start.
        int elementStructureSize = 0;
        if(elementStructure != null && !elementStructure.isEmpty()){
            elementStructureSize += elementStructure.getBytes().length;
        }
        // indexLength covers only this length int, the count int and one 4-byte offset per
        // element.
        indexOut.writeInt(indexLength);
        // 索引数
        indexOut.writeInt(dataSource.size());
        ByteArrayOutputStream indexDataOuput = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(indexDataOuput);
        // 数据起始偏移包含elementStructure的長度
        int offset = objStartOffset + indexLength + elementStructureSize;
        // Each index entry is the absolute position of its record's length int. With empty
        // optional strings and two elements, the first offset is 64 + 16 = 80, and the second is
        // 80 plus the first record's full size.
        for (SerPath path : dataSource) {
            //写索引
            indexOut.writeInt(offset);
            //写数据
            ByteArrayOutputStream dataByte = new ByteArrayOutputStream();
            // Each record is built in its own buffer so its size is known before its length prefix
            // is written.
            DataOutputStream data = new DataOutputStream(dataByte);
            data.writeShort(path.getPenShape());
            data.writeShort(path.getPenType());
            // Shapes 1, 7, 11 and 17 get a body; any other shape writes only the two shorts.
            if(path.getPenShape() == 1){
                writeStrokeElement(path, data, elementBuffer1, spotElementBuffer);
            }else if(path.getPenShape() == 7){
                writeImageElement(path, data, savePath);
            }else if(path.getPenShape() == 11){
                writeTextElement(path, data);
            }else if(path.getPenShape() == 17){
                writeAudioElement(path, data, savePath);
            }

            byte[] dataBufferFinal = dataByte.toByteArray();
            // dataLength is the full record size on disk: the body plus the 4-byte length int. It
            // advances the offset, and the stored length is dataLength minus prefixLength. A
            // 50-byte body gives dataLength 54, an offset step of 54 and a stored length of 48.
            int dataLength = dataBufferFinal.length + 4;
            data.close();
            //总长度
            dataOut.writeInt(dataLength - prefixLength);
            dataOut.write(dataBufferFinal);
            offset += dataLength;
        }
        // Appended after all offsets, which matches the record start computed with
        // elementStructureSize.
        if(elementStructure != null && !elementStructure.isEmpty()){
            indexOut.write(elementStructure.getBytes());
        }
        // The index area goes first and all records follow, so the offsets computed above point
        // into the bytes written next.
        out.write(indexOuput.toByteArray());
        indexOut.close();

        out.write(indexDataOuput.toByteArray());
        dataOut.close();
        // The caller's stream receives the whole file in one write and is not closed here.
        outputStream.write(byteArrayOutputStream.toByteArray());
        byteArrayOutputStream.close();
        out.close();
    }

    /**
     * Writes a stroke body: 20 fixed bytes, then the optional element string, then a 28-byte entry
     * per point, each followed by the optional spot string. Only when the pen's table id is not -1
     * does a trailer of the id int and the type char follow. The short flag written before the
     * points tells a reader whether that trailer is present.
     */
    private void writeStrokeElement(SerPath path, DataOutputStream data, String elementBuffer1,
                                    String spotElementBuffer) throws IOException {
        PenProp penProp = path.getPenProp();
        data.writeByte(0);
        data.writeByte(penProp.getShape2());
        // 颜色
        data.writeInt(path.getPenColorIndex());
        // penSize规格化
        data.writeFloat(PenProp.refractPenSize(path.getPenSize(), path.getPenType(), false));
        // 是否有表参数
        if(penProp.getTableID() != -1){
            data.writeShort(1);
        }else{
            data.writeShort(0);
        }
        // angle
        data.writeFloat(path.getPenProp().getRotateAngle());
        //alpha
        data.writeInt(path.getPenProp().getAlpha());

        // 写入特殊笔迹Element数据
        if(elementBuffer1 != null && !elementBuffer1.isEmpty()){
            data.write(elementBuffer1.getBytes());
        }

        // Points are written in saved order with pressure exactly as stored in the SerPoint,
        // unlike writePaths in GraffitiFileCodec, which multiplies it by the pen size.
        for (SerPoint savePoint : path.mSavePoints) {
            // X
            data.writeFloat(savePoint.getX());
            // Y
            data.writeFloat(savePoint.getY());
            // pressure
            data.writeFloat(savePoint.getPressure());
            // tilt
            data.writeFloat(savePoint.getTilt());
            // time
            data.writeLong(savePoint.getTime());
            // orientation
            data.writeFloat(savePoint.getOrientation());

            // 写入特殊笔迹Point数据
            if(spotElementBuffer != null && !spotElementBuffer.isEmpty()){
                data.write(spotElementBuffer.getBytes());
            }
        }
        // 写入 笔参数规格tableID、tableType
        if(penProp.getTableID() != -1){
            // 写入表参id
            data.writeInt(penProp.getTableID());
            // 写入表参类型
            data.writeChar(penProp.getTableType());
        }
    }
    /**
     * Writes the bounds of the saved points as left, top, width and height, then the image path
     * behind a length prefix that includes its own 4 bytes.
     */
    private void writeImageElement(SerPath path, DataOutputStream data, String savePath)
            throws IOException {
        RectF srcRect = path.getSavePointsRect();
        // 左
        data.writeFloat(srcRect.left);
        // 上
        data.writeFloat(srcRect.top);
        // 宽
        data.writeFloat(srcRect.width());
        // 高
        data.writeFloat(srcRect.height());
        // 图片路径
        if(!savePath.endsWith("/")){
            savePath+="/";
        }
        // bitmapDir is the parent directory of savePath as java.io.File resolves it, so
        // "/a/b/doc/" gives "/a/b".
        String bitmapDir = new File(savePath).getParentFile().getAbsolutePath();
        String opeAbsolutePath = new File(path.bitmap).getParentFile().getAbsolutePath();
        String fileName = new File(path.bitmap).getName();
        // The extension is removed so that only the base name is tested as a UUID string.
        int dotIndex = fileName.lastIndexOf(".");
        if(dotIndex != -1){
            fileName = fileName.substring(0, dotIndex);
        }
        // The image is copied when it sits in another directory or its base name is not a UUID.
        // copyBitmapToDir then repoints path.bitmap, so the path written below is the copy's; if
        // the copy fails, the original path is kept.
        if(!bitmapDir.equals(opeAbsolutePath) ||
                !UuidUtils.isUUIDString(fileName)){
            // 拷贝到当前目录下文件夹并改名
            copyBitmapToDir(path, bitmapDir);
        }

        // The path is encoded with the platform default charset.
        byte[] pathBuffer = path.bitmap.getBytes();
        // The length value includes its own 4 bytes, so a 30-byte path is written as 34 followed
        // by the 30 bytes.
        data.writeInt(pathBuffer.length + 4);
        data.write(pathBuffer);
    }
    /**
     * Writes, in this order: color index, unrotated bounds, rotation angle, text format,
     * normalized text size, and the spanned text converted to HTML.
     */
    private void writeTextElement(SerPath path, DataOutputStream data) throws IOException {
        // 颜色
        data.writeInt(path.getPenColorIndex());
        // left
        RectF textRect = path.getSaveRectWithoutRotate();
        data.writeFloat(textRect.left);
        // top
        data.writeFloat(textRect.top);
        // 宽
        data.writeFloat(textRect.width());
        // 高
        data.writeFloat(textRect.height());
        // 角度
        data.writeFloat(path.getPenProp().getRotateAngle());
        int textFormat = path.getPenProp().getTextFormat();
        data.writeInt(textFormat);
        // 文字大小
        data.writeFloat(PenProp.refractPenSize(path.getPenSize(), path.getPenType(), false));
        // 获取Text文本
        String htmlText = AsaTextTool.toHtml(path.spanned);
        // 写入文本html
        byte[] htmlBuffer = htmlText.getBytes(StandardCharsets.UTF_8);
        // The length counts the UTF-8 bytes plus the 4-byte length int itself.
        data.writeInt(htmlBuffer.length + 4);
        data.write(htmlBuffer);
    }

    /**
     * Copies path.audio into toDir under a random UUID name that keeps the original extension, so
     * "clip.m4a" becomes "<uuid>.m4a", then points path.audio at the copy. I/O failures are logged
     * rather than thrown and leave path.audio unchanged; both streams are closed in the finally
     * block.
     */
    private void copyAudioToDir(SerPath path, String toDir){
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            String audioName = new File(path.audio).getName();
            int lastIndex = audioName.lastIndexOf(".");
            // 生成新文件名
            String newName = "";
            // The extension keeps its dot; a name without a dot gets no extension.
            if(lastIndex != -1){
                newName = audioName.substring(lastIndex);
            }
            newName = UUID.randomUUID().toString() + newName;
            // 生成拷贝的新路径
            String handPath = new File(toDir, newName).getAbsolutePath();

            fileInputStream = new FileInputStream(path.audio);
            fileOutputStream = new FileOutputStream(handPath);
            byte[] buffer = new byte[1024 * 4];
            while (fileInputStream.available() > 0) {
                int len = fileInputStream.read(buffer);
                fileOutputStream.write(buffer, 0, len);
            }
            // Reached only after the copy loop finishes, so a failed copy never repoints the
            // SerPath.
            path.audio = handPath;
        }catch (IOException e){
            if(LogUtil.canLogE()){
                LogUtil.e("HWDataHelper", e.getMessage());
            }
        }finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    if(LogUtil.canLogE()){
                        LogUtil.e("HWDataHelperTest", e.getMessage());
                    }
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    if(LogUtil.canLogE()){
                        LogUtil.e("HWDataHelperTest", e.getMessage());
                    }
                }
            }
        }
    }
    /**
     * Follows the same steps as copyAudioToDir, applied to path.bitmap.
     */
    private void copyBitmapToDir(SerPath path, String toDir){
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            String bitmapName = new File(path.bitmap).getName();
            int lastIndex = bitmapName.lastIndexOf(".");
            // 生成新文件名
            String newName = "";
            if(lastIndex != -1){
                newName = bitmapName.substring(lastIndex);
            }
            newName = UUID.randomUUID().toString() + newName;
            // 生成拷贝的新路径
            String handPath = new File(toDir, newName).getAbsolutePath();

            fileInputStream = new FileInputStream(path.bitmap);
            fileOutputStream = new FileOutputStream(handPath);
            byte[] buffer = new byte[1024 * 4];
            while (fileInputStream.available() > 0) {
                int len = fileInputStream.read(buffer);
                fileOutputStream.write(buffer, 0, len);
            }
            path.bitmap = handPath;
        }catch (IOException e){
            if(LogUtil.canLogE()){
                LogUtil.e("HWDataHelper", e.getMessage());
            }
        }finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    if(LogUtil.canLogE()){
                        LogUtil.e("HWDataHelperTest", e.getMessage());
                    }
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    if(LogUtil.canLogE()){
                        LogUtil.e("HWDataHelperTest", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Writes the unrotated bounds, the duration and the audio path; if the file lives in another
     * directory, it is first copied next to savePath.
     */
    private void writeAudioElement(SerPath path, DataOutputStream data , String savePath) throws IOException {
        RectF srcRect = path.getSaveRectWithoutRotate();
        // 左
        data.writeFloat(srcRect.left);
        // 上
        data.writeFloat(srcRect.top);
        // 宽
        data.writeFloat(srcRect.width());
        // 高
        data.writeFloat(srcRect.height());
        if(!savePath.endsWith("/")){
            savePath+="/";
        }
        data.writeInt(path.audioDur);
        // dir is the directory that contains savePath, resolved as in writeImageElement.
        String dir = new File(savePath).getParentFile().getAbsolutePath();
        File file = new File(path.audio);
        // 音频文件不在同级文件夹时拷贝过去
        if(file.getParentFile() != null && !dir.equals(file.getParentFile().getAbsolutePath())){
            // Copies only when the audio path has a parent directory that differs from dir, so a
            // bare file name is written as it is. Unlike images, the file name is not checked.
            copyAudioToDir(path, dir);
        }
        // The path is written as UTF-8 bytes behind a length that includes its own 4 bytes.
        byte[] pathBuffer = path.audio.getBytes(StandardCharsets.UTF_8);
        data.writeInt(pathBuffer.length + 4);
        data.write(pathBuffer);
    }
}
