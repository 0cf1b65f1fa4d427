/*
 * Read-only view of one ink sample's position, pressure, angles and time.
 */
package xc.engine.data;

public interface IPoint {

    float getX();

    float getY();

    float getPressure();

    float getTilt();

    float getOrientation();

    int getTime();

    float getRotateAngle();
}
