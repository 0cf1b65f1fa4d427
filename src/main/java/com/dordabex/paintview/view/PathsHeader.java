/*
 * Reads and writes a fixed 24-byte page header: path count, status, view width and view height as
 * big-endian ints, followed by 8 zero bytes. serialize writes the count and status passed in, not
 * the fields.
 */
package com.dordabex.paintview.view;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Bytes Content
 * <p>
 * 4 mPathsCount
 * 4 mPathsStatus
 * 4 viewWidth
 * 4 viewHeight
 */

public class PathsHeader implements Cloneable {

    //笔迹数量：默认为0
    public int mPathsCount = 0;
    //笔迹状态：默认为1
    public int mPathsStatus = 1;

    /**
     * Written by serialize, but always zero after deserialize.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Not part of the stored header.
     */
    private int maxPage = 0;

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int page) {
        this.maxPage = page;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public static PathsHeader deserialize(DataInputStream dis) throws IOException {
        PathsHeader pch = new PathsHeader();

        pch.mPathsCount = dis.readInt();
        pch.mPathsStatus = dis.readInt();
        pch.setViewWidth(dis.readInt());
        pch.setViewHeight(dis.readInt());
        // the stored view size is read but not kept
        pch.setViewWidth(0);
        pch.setViewHeight(0);
        // Skips the 8 zero bytes so the stream is left at the data that follows the header.
        dis.skipBytes(8);

        return pch;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Writes the layout at the stream position. maxPage is not written.
     */
    public void serialize(DataOutputStream dos,int index, int status) throws IOException {
        dos.writeInt(index);
        dos.writeInt(status);
        dos.writeInt(viewWidth);
        dos.writeInt(viewHeight);

        byte[] bytes = new byte[8];
        dos.write(bytes, 0, bytes.length);
    }

    /**
     * Writes the same layout at the file pointer, overwriting 24 bytes in place when the pointer
     * sits on an existing header.
     */
    public void serialize(RandomAccessFile raf,int index, int status) throws IOException {
        raf.writeInt(index);
        raf.writeInt(status);
        raf.writeInt(viewWidth);
        raf.writeInt(viewHeight);

        byte[] bytes = new byte[8];
        raf.write(bytes, 0, bytes.length);
    }
}
