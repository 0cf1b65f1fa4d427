/*
 * Holds one page's paths, bounds, line width, ratio and recorded point data, and turns them into a
 * byte array and back with data streams in a fixed field order. A static cache keeps the last page
 * that was serialized or deserialized. deserialize returns that cached object when the leading
 * timestamp matches and reads nothing more. serialize also sets a static flag that clearDrawData
 * checks before it wipes each cached path's drawing state.
 */
package com.dordabex.paintview.widget;

import android.graphics.RectF;

import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPathComparator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageData {
    /**
     * Static and set by the first completed serialize; nothing here resets it. While it is true,
     * clearDrawData does nothing.
     */
    public static boolean serialized = false;
    private static PageData cached;

    public List<SerPath> paths = new ArrayList<SerPath>();

    public RectF bounds = new RectF();
    public float lineWidth;
    public RecordedPath pointData = new RecordedPath();
    public float ratio = 0;

    /**
     * Creation time in milliseconds, written first, and used as the key for the cache check in
     * deserialize.
     */
    private long timestamp = System.currentTimeMillis();
    public int version = 1;

    /**
     * The read order must match serialize: timestamp, version, lineWidth, ratio, four bound
     * floats, then the point byte count and bytes, then the path count and paths. The paths are
     * sorted with SerPathComparator before the result is returned.
     */
    protected static PageData deserialize(byte[] data) throws IOException {
        PageData pageData = new PageData();
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);

        pageData.timestamp = dis.readLong();
        // On a timestamp match, the same cached instance is returned, so every caller that gets it
        // shares one object.
        if(cached != null && cached.timestamp == pageData.timestamp) {
            clearDrawData();
            return cached;
        }
        pageData.version = dis.readInt();

        pageData.lineWidth = dis.readFloat();
        pageData.ratio = dis.readFloat();

        // bounds
        pageData.bounds.left = dis.readFloat();
        pageData.bounds.top = dis.readFloat();
        pageData.bounds.right = dis.readFloat();
        pageData.bounds.bottom = dis.readFloat();

        // Point data
        int pointCount = dis.readInt();
        // A negative count, or one larger than the bytes left, raises IOException before any
        // buffer is allocated.
        if (pointCount < 0 || pointCount > dis.available()) {
            throw new IOException("invalid pointCount: " + pointCount);
        }
        byte[] pointsData = new byte[pointCount];

        // ByteArrayInputStream fills the whole buffer when that many bytes remain, so this check
        // only catches a short stream.
        if (dis.read(pointsData) != pointCount) {
            throw new IOException("len != pointCount");
        }

        pageData.pointData = RecordedPath.fromBytes(pointsData);

        // paths
        int pathCount = dis.readInt();
        for (int i = 0; i < pathCount; i++) {
            SerPath path = SerPath.deserialize(dis);
            pageData.paths.add(path);
        }

        Collections.sort(pageData.paths, SerPathComparator.getInstance());

        cached = pageData;
        clearDrawData();
        return pageData;
    }

    public static byte[] serialize(PageData pageData) throws IOException {
        // Caches this object, so deserializing its own bytes later returns this same instance.
        cached = pageData;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        dos.writeLong(pageData.timestamp);
        dos.writeInt(pageData.version);

        dos.writeFloat(pageData.lineWidth);
        dos.writeFloat(pageData.ratio);

        // bounds
        dos.writeFloat(pageData.bounds.left);
        dos.writeFloat(pageData.bounds.top);
        dos.writeFloat(pageData.bounds.right);
        dos.writeFloat(pageData.bounds.bottom);

        // point data
        byte[] data = RecordedPath.toBytes(pageData.pointData);
        dos.writeInt(data.length);
        dos.write(data);

        // paths
        dos.writeInt(pageData.paths.size());
        for (SerPath path : pageData.paths) {
            path.serialize(dos);
        }

        serialized = true;
        return bos.toByteArray();
    }

    /**
     * Resets the drawing ratio, draw points and saveToDrawMap of every cached path, unless any
     * serialize has already run.
     */
    private static void clearDrawData() {
        if(!serialized){
            for(SerPath path: cached.paths){
                path.setDrawingPointsRatio(0f);
                path.getDrawPoints().clear();
                path.saveToDrawMap.clear();
            }
        }
    }

    public long getTimestamp() {
        return timestamp;
    }
}
