/*
 * Read access to one curve point's attributes, plus writes for its rotate angle and state.
 */
package xc.engine.data.curve;

public interface ICurvePoint
{
    int getIndex();

    float getX();

    float getY();

    float getPressure();

    float getTilt();

    float getOrientation();

    float getV();

    int getTime();

    float getRotateAngle();

    void setRotateAngle( float rotateAngle );

    short getState();

    void setState( short dataStats );
}
