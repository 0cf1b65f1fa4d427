/*
 * One stroke sample. Position is kept in floats, while pressure, tilt, orientation and velocity
 * are stored as integers scaled by 100. Every constructor and setter multiplies by 100 and
 * truncates, and every getter divides by 100. A point can be built from raw values, from an
 * ICurvePoint or from another CsPoint, and it exposes its values through IPoint.
 */
package xc.engine.data;

import xc.engine.data.curve.ICurvePoint;

/**
 * 一个点
 *
 */
public class CsPoint implements Cloneable, IPoint {
    public float x;
    public float y;
    /**
     * Pressure times 100 in a byte. Values above 1.27 wrap (1.5 becomes 150, then -106), and 0.555
     * is truncated to 55.
     */
    private byte pressure;
    /**
     * Tilt and orientation times 100 in a short, covering -327.68 to 327.67.
     */
    private short tilt;
    /**
     * The long-time constructors truncate time into this int with a cast.
     */
    private int time;
    private short orientation;
    /**
     * Velocity times 100 in a byte, with the same range as pressure.
     */
    private byte velocity;
    private float rotateAngle;

    /**
     * Left at 0 by most constructors and set to 1 by the long-time ones. getDataState reports any
     * value other than 2 or 3 as 1.
     */
    private byte dataState;

    public CsPoint() {
    }

    public CsPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public CsPoint(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
        this.pressure = (byte) (pressure * 100);
    }

    public CsPoint(float x, float y, float pressure, float tilt, float orientation) {
        this.x = x;
        this.y = y;
        this.pressure = (byte) (pressure * 100);
        this.tilt = (short) (tilt * 100);
        this.orientation = (short) (orientation * 100);
    }

    public CsPoint(float x, float y, float pressure, int time) {
        this.x = x;
        this.y = y;
        this.pressure = (byte) (pressure * 100);
        this.time = time;
    }

    /**
     * Copies every field from the curve point, truncating the scaled ones to hundredths.
     */
    public CsPoint(ICurvePoint point) {
        this.x= point.getX();
        this.y= point.getY();
        this.pressure = (byte)(point.getPressure()*100);
        this.tilt = (short) (point.getTilt() * 100);
        this.time = point.getTime();
        this.orientation = (short) (point.getOrientation() * 100);
        this.velocity = (byte)(point.getV()*100);
        this.rotateAngle = point.getRotateAngle();
        this.dataState = (byte)point.getState();

    }

    /**
     * A field-by-field copy, equivalent to clone but without the checked exception.
     */
    public CsPoint(CsPoint copy) {
        this.x= copy.x;
        this.y= copy.y;
        this.pressure = copy.pressure;
        this.tilt = copy.tilt;
        this.time = copy.time;
        this.orientation = copy.orientation;
        this.velocity = copy.velocity;
        this.rotateAngle = copy.rotateAngle;
        this.dataState = copy.dataState;
    }

    public CsPoint(float x, float y, float pressure, long time) {
        // Delegates with tilt and orientation 0 and velocity 1. The velocity is stored as 100,
        // which still fits in the byte.
        this(x, y, pressure, 0.0f, time, 0.0f, 1.0f);
    }

    /**
     * Time is cast from long to int, so values beyond Integer.MAX_VALUE wrap.
     */
    public CsPoint(float x, float y, float pressure, float tilt, long time, float orientation, float velocity) {
        this.x = x;
        this.y = y;
        this.pressure = (byte) (pressure * 100);
        this.tilt = (short) (tilt * 100);
        this.time = (int) time;
        this.orientation = (short) (orientation * 100);
        this.velocity = (byte) (velocity * 100);
        this.dataState =1;
    }

    public CsPoint(float x, float y, float pressure, float tilt, long time, float orientation, float velocity, float rotateAngle) {
        this.x = x;
        this.y = y;
        this.pressure = (byte) (pressure * 100);
        this.tilt = (short) (tilt * 100);
        this.time = (int) time;
        this.orientation = (short) (orientation * 100);
        this.velocity = (byte) (velocity * 100);
        this.rotateAngle = rotateAngle;
        this.dataState =1;
    }

    /**
     * A shallow copy is enough because every field is a primitive.
     */
    @Override
    public CsPoint clone() throws CloneNotSupportedException {
        return (CsPoint) super.clone();
    }

    @Override
    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    @Override
    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public float getPressure() {
        // Dividing the scaled byte means a point built with pressure 0.555 reads back 0.55.
        return pressure / 100f;
    }

    @Override
    public float getTilt() {
        return tilt / 100f;
    }

    @Override
    public int getTime() {
        return time;
    }

    public void setTime(int time) {this.time = time;}

    @Override
    public float getOrientation() {
        return orientation / 100f;
    }

    @Override
    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    /**
     * Normalises the stored state: 2 and 3 pass through, and 0, 1 or any other value comes back as
     * 1.
     */
    public int getDataState() {

        switch( dataState){
            case 2:
                return 2;
            case 3:

                return 3;

            default:

                return 1;

        }

    }
    public void setDataState(int state) {
        this.dataState = (byte)state;
    }
    /**
     * The setters rescale like the constructors, so setting and then getting loses anything beyond
     * two decimals.
     */
    public void setPressure(float pressure) {this.pressure = (byte) (pressure * 100);}
    public void setTilt(float tilt) {this.tilt = (short) (tilt * 100);}
    public void setOrientation(float orientation) {this.orientation = (short) (orientation * 100);}
    public float getVelocity() {return velocity / 100f;}
    public void setVelocity(float velocity) {this.velocity = (byte) (velocity * 100);}
}
