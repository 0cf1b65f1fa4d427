/*
 * Holds one sampled pen point and stores it as a 28-byte big-endian record: x, y, pressure and
 * tilt as floats, time as a long, and orientation as a float. deserialize reads the fields in that
 * same order, so serialize and deserialize must change together. statusFlag and the back reference
 * serPath live only in memory, and Java serialization skips serPath because it is transient.
 */
package com.dordabex.paintview.view;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * Bytes Content
 * <p>
 * 4	x
 * 4	y
 * 4	pressure
 * 4	tilt
 * 8	time
 * 4	orientation
 * <p>
 * 用于保存每个点的信息
 */

public class SerPoint implements Serializable, Cloneable {
    /**
     * Fixed identifier that Java serialization checks when reading a stored object of this class.
     */
    private static final long serialVersionUID = 7512359362307073477L;
    public float x;

    public float y;

    public float pressure;

    public float tilt;

    public float orientation;

    public long time;
    //点所包含的状态标记
    public int statusFlag;

    /**
     * Owning stroke. No constructor sets it and no serialize writes it, so it is null until
     * assigned.
     */
    public transient SerPath serPath;

    public SerPoint() {
        this.pressure = 0.0f;
        this.tilt = 0.0f;
        this.orientation = 0.0f;
        this.time = 0L;
        this.statusFlag = 0;
        this.x = 0;
        this.y = 0;
    }

    public SerPoint(float x, float y) {
        this.pressure = 0.0f;
        this.tilt = 0.0f;
        this.orientation = 0.0f;
        this.time = 0L;
        this.statusFlag = 0;
        this.x = x;
        this.y = y;
    }

    /**
     * time is set to 0 and then to the argument; orientation and statusFlag start at 0.
     */
    public SerPoint(float x, float y, float pressure, float tilt, long time) {
        this.orientation = 0.0f;
        this.time = 0L;
        this.statusFlag = 0;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.tilt = tilt;
        this.time = time;
    }

    public SerPoint(float x, float y, float pressure, float tilt, long time, float orientation) {
        this.statusFlag = 0;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.tilt = tilt;
        this.time = time;
        this.orientation = orientation;
    }

    public SerPoint(float x, float y, float pressure) {
        this.pressure = 0.0f;
        this.tilt = 0.0f;
        this.orientation = 0.0f;
        this.time = 0L;
        this.statusFlag = 0;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }

    public SerPoint(float x, float y, float pressure, float tilt) {
        this.orientation = 0.0f;
        this.time = 0L;
        this.statusFlag = 0;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.tilt = tilt;
    }

    /**
     * Copies all stored fields; statusFlag resets to 0 and serPath stays null, unlike clone.
     */
    public SerPoint(SerPoint serPoint) {
        this.pressure = 0.0f;
        this.tilt = 0.0f;
        this.orientation = 0.0f;
        this.time = 0L;
        this.statusFlag = 0;
        this.x = serPoint.x;
        this.y = serPoint.y;
        this.pressure = serPoint.pressure;
        this.tilt = serPoint.tilt;
        this.time = serPoint.time;
        this.orientation = serPoint.orientation;
    }

    /**
     * Reads 28 bytes in serialize's order, and statusFlag comes back as 0. A stream that ends
     * inside a record makes DataInputStream throw EOFException.
     */
    static SerPoint deserialize(DataInputStream dis) throws IOException {
        float x = dis.readFloat();
        float y = dis.readFloat();
        float pressure = dis.readFloat();
        float tilt = dis.readFloat();
        long time = dis.readLong();
        float orientation = dis.readFloat();
        return new SerPoint(x, y, pressure, tilt, time, orientation);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public float getPressure() {
        return pressure;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public float getTilt() {
        return tilt;
    }

    public void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    public float getOrientation() {
        return orientation;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public int getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(int status) {
        statusFlag = status;
    }

    /**
     * statusFlag is not written, so it does not survive a write and read.
     */
    void serialize(DataOutputStream dos) throws IOException {
        dos.writeFloat(x);
        dos.writeFloat(y);
        dos.writeFloat(pressure);
        dos.writeFloat(tilt);
        dos.writeLong(time);
        dos.writeFloat(orientation);
    }

    /**
     * Writes the same 28-byte record at the file pointer. RandomAccessFile encodes values like
     * DataOutputStream, so deserialize can read either.
     */
    void serialize(RandomAccessFile raf) throws IOException {
        raf.writeFloat(x);
        raf.writeFloat(y);
        raf.writeFloat(pressure);
        raf.writeFloat(tilt);
        raf.writeLong(time);
        raf.writeFloat(orientation);
    }

    @Override
    public String toString() {
        return "SerPoint{" +
                "x=" + x +
                ", y=" + y +
                ", pressure=" + pressure +
                ", tilt=" + tilt +
                ", orientation=" + orientation +
                ", time=" + time +
                '}';
    }
}
