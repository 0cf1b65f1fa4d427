/*
 * Converts lists of SerPath strokes to and from a flat binary layout of big-endian ints and
 * floats, and rebuilds a PathInfo when reading. Both directions use the same order: an 8-byte tag,
 * a format version, a path count and a data-word count. Then come per-path start indices, colors
 * and pen types, followed by a data area of 4-byte words. In that area each path holds one
 * pen-size word and three words (x, y, pressure) per point. Writing multiplies each pressure by
 * the pen size; reading divides it by a size derived from the file and clamps it to 0..1.
 */
package com.dordabex.paintview.utils;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.view.PathFileHeader;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.PathsHeader;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GraffitiFileCodec {

    static int FORMAT_VERSION_1 = 1;
    static int FORMAT_VERSION_2 = 2;
    static int FORMAT_VERSION_3 = 3;
    static int FORMAT_VERSION_4 = 4;
    static int FORMAT_VERSION_5 = 5;
    /**
     * SAVE_VERSION is what writePaths puts in the header. readPaths compares the header version
     * with FORMAT_VERSION_3 to decide whether a save-version word precedes the data and how the
     * pen size is recovered.
     */
    static int SAVE_VERSION = FORMAT_VERSION_5;

    /**
     * Multiplies a point's pressure by the size held in its PenProp, so pressure 0.5 with size 8
     * is stored as 4; readPaths later divides by the pen size it computes.
     */
    private float scalePressure(PenProp prop, float pressure){
        float scale = prop.getSize();
        return scale * pressure;
    }

    /**
     * Reads the sections in the order writePaths emits them and closes the given stream before
     * returning. Points are consumed strictly in sequence, so every index and count in the header
     * must agree with the data that follows, or later paths pick up the wrong floats.
     */
    public PathInfo readPaths(DataInputStream dataInputStream) throws IOException {
        ArrayList<SerPath> pathList = new ArrayList<>();
        List<Integer> lineIndices = new ArrayList<>();
        List<Integer> lineColors = new ArrayList<>();
        List<Integer> lineTypes = new ArrayList<>();
        PathFileHeader pathFileHeader = new PathFileHeader();
        PathsHeader pathsHeader = new PathsHeader();
        byte[] head = new byte[8];
        // Only moves past the 8-byte tag; those bytes are not used afterwards.
        dataInputStream.read(head, 0, 8);
        int version = dataInputStream.readInt();

        pathsHeader.mPathsCount = dataInputStream.readInt();
        // data_count is the number of data words as written, without the save-version word.
        pathFileHeader.data_count = dataInputStream.readInt();
        for (int index = 0; index < pathsHeader.mPathsCount ; index++) {
            int pathIndex = dataInputStream.readInt();
            lineIndices.add(pathIndex);
        }
        for (int index = 0; index < pathsHeader.mPathsCount ; index++) {
            int color = dataInputStream.readInt();
            lineColors.add(color);
        }
        for (int index = 0; index < pathsHeader.mPathsCount ; index++) {
            int type = dataInputStream.readInt();
            lineTypes.add(type);
        }
        int data_count = pathFileHeader.data_count;
        int dataOffset = 0;
        // From version 3 on, data word 0 is the save-version int, so path indices start at 1.
        // Counting that word in data_count keeps the last path's end index right.
        if(version >= FORMAT_VERSION_3){
            pathFileHeader.saveVersion = dataInputStream.readInt();
            data_count++;
            dataOffset = 1;
        }
        if(version <= FORMAT_VERSION_3){
            for(int index = 0; index < lineIndices.size(); index++){
                SerPath serPath = new SerPath();
                serPath.setPenColor(lineColors.get(index));
                serPath.setPenType(lineTypes.get(index));
                int pathIndex = lineIndices.get(index);
                if(index == 0){ // 第一条path前如果存在空值，则跳过
                    // If the first index points past where data begins, the gap words are skipped
                    // and added to data_count; with dataOffset 1 and a first index of 3, 8 bytes
                    // are skipped.
                    int diff = pathIndex - dataOffset;
                    if(diff > 0){
                        dataInputStream.skip(diff * 4);
                        data_count += diff;
                    }
                }
                // The last path ends at data_count and every other path ends where the next
                // begins. Two paths of 2 points are written with indices 1 and 8 and data_count
                // 14; version 5 raises that to 15, giving lengths (8-1-1)/3=2 and (15-8-1)/3=2.
                int toIndex = index == (lineIndices.size() - 1) ? data_count : lineIndices.get(index + 1);
                // The minus one removes the pen-size word at the start of each path, and integer
                // division drops any leftover words.
                int length = (toIndex - pathIndex - 1) / 3;
                // 跳过存储的笔宽
                dataInputStream.readFloat();
                // In this branch the stored pen-size word is discarded, so the largest raw
                // pressure of the path, passed through refractPenSize, becomes the pen size and
                // the divisor for every point.
                float maxPressure = 0;
                for (int key = 0 ; key < length ; key++){
                    float x = dataInputStream.readFloat();
                    float y = dataInputStream.readFloat();
                    float pressure = dataInputStream.readFloat();
                    if(maxPressure < pressure){
                        maxPressure = pressure;
                    }
                    serPath.addSavePoint(new SerPoint(x, y , pressure));
                }
                float penSizeOffset = PenProp.refractPenSize(maxPressure, serPath.getPenType(), true);
                serPath.setPenSize(penSizeOffset);
                // A second pass is needed because the divisor is known only after all points are
                // read; each pressure is divided by it and clamped to 0..1.
                for (int key = 0 ; key < serPath.mSavePoints.size(); key++){
                    float originPressurex = serPath.mSavePoints.get(key).getPressure();
                    originPressurex /= penSizeOffset;
                    if(originPressurex > 1){
                        originPressurex = 1;
                    }else if(originPressurex < 0){
                        originPressurex = 0;
                    }
                    serPath.mSavePoints.get(key).setPressure(originPressurex);
                }
                // Paths without points are dropped, but IDs still come from the header position.
                // If the second of three paths is empty, the IDs are 1 and 3.
                if(serPath.mSavePoints.size() > 0){
                    serPath.setID(index + 1);
                    pathList.add(serPath);
                }
            }
        }else{
            // 第一条path前如果存在空值，则跳过
            for(int index = 0; index < lineIndices.size(); index++){
                SerPath serPath = new SerPath();
                serPath.setPenColor(lineColors.get(index));
                serPath.setPenType(lineTypes.get(index));
                int pathIndex = lineIndices.get(index);
                if(index == 0){
                    int diff = pathIndex - dataOffset;
                    if(diff > 0){
                        dataInputStream.skip(diff * 4);
                        data_count += diff;
                    }
                }
                int toIndex = index == (lineIndices.size() - 1) ? data_count : lineIndices.get(index + 1);
                int length = (toIndex - pathIndex - 1) / 3;
                // From version 4 on, the first word of each path is the stored pen size.
                // refractPenSize turns it back into the pen size that divides each pressure.
                float originPressure = dataInputStream.readFloat();
                float penSizeOffset = PenProp.refractPenSize(originPressure, serPath.getPenType(), true);
                serPath.setPenSize(penSizeOffset);
                for (int key = 0 ; key < length ; key++){
                    float x = dataInputStream.readFloat();
                    float y = dataInputStream.readFloat();
                    float pressure = dataInputStream.readFloat();
                    pressure /= penSizeOffset;
                    if(pressure > 1){
                        pressure = 1;
                    }
                    if(pressure < 0){
                        pressure = 0;
                    }
                    serPath.addSavePoint(new SerPoint(x, y,pressure));
                }
                if(serPath.mSavePoints.size() > 0){
                    serPath.setID(index + 1);
                    pathList.add(serPath);
                }
            }
        }

        PathInfo pathInfo = new PathInfo(pathFileHeader , pathsHeader , pathList);
        dataInputStream.close();
        return pathInfo;
    }

    /**
     * Builds the whole file in memory and hands it to outputStream in one write; outputStream is
     * not flushed or closed here. Hidden and off-screen paths are left out of every section. The
     * header version is always SAVE_VERSION, while saveVersion goes into data word 0, which
     * readPaths reads from version 3 on.
     */
    public void writePaths(OutputStream outputStream , int saveVersion , List<SerPath> mPaths) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteArrayOutputStream);
        String head = "HWGRAFFI";
        out.write(head.getBytes());
        out.writeInt(SAVE_VERSION);
        List<SerPath> validPath = new ArrayList<>();
        for (SerPath path : mPaths) {
            if(!path.isOutScreen && path.isVisible()){
                validPath.add(path);
            }
        }
        out.writeInt(validPath.size());
        int totalPointCount = 0;
        for (SerPath path : validPath) {
            // Each path takes one pen-size word plus three words per point. The save-version word
            // is not counted here; readPaths adds it back.
            totalPointCount += (path.mSavePoints.size() * 3) + 1;
        }
        out.writeInt(totalPointCount);
        //index
        int pathIndex = 0;
        // Index values address data words, with word 0 reserved for saveVersion, so the first path
        // starts at 1. Each later start is the previous start plus one size word plus three words
        // per point of the previous path, so paths of 2 and 3 points get indices 1 and 8.
        for (int index = 0; index < validPath.size(); index++){
            if(index == 0){
                pathIndex = 1;
                out.writeInt(pathIndex);
                continue;
            }
            pathIndex += 1; // 预存一个间隔,用于保存当条path的宽度数据
            SerPath serPath = validPath.get(index - 1);
            int dataCount = serPath.mSavePoints.size() * 3;
            pathIndex += dataCount;
            out.writeInt(pathIndex);
        }
        for (SerPath path : validPath) {
            out.writeInt(path.getPenColorIndex());
        }
        for (SerPath path : validPath) {
            out.writeInt(path.getPenType());
        }
        out.writeInt(saveVersion);
        // The pen size is written normalized by refractPenSize with false; readPaths reverses it
        // with true for version 4 and later.
        for (SerPath path : validPath) {
            //存储笔参数规格化size,进行绘制时进行反规格化
            out.writeFloat(PenProp.refractPenSize(path.getPenSize(), path.getPenType(), false));
            for (SerPoint savePoint : path.mSavePoints) {
                out.writeFloat(savePoint.x);
                out.writeFloat(savePoint.y);
                // 存储按笔宽缩放后的pressure
                out.writeFloat(scalePressure(path.getPenProp(), savePoint.pressure));
            }
        }
        outputStream.write(byteArrayOutputStream.toByteArray());
    }
}
