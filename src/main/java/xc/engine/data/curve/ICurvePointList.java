/*
 * Indexed access to a curve's points, both as point views and per attribute, with writes for x, y,
 * rotate angle and state.
 */
package xc.engine.data.curve;

public interface ICurvePointList
{
    int size();

    ICurvePoint get( int index );

    float getX( int index );

    void setX( int index, float x );

    /**
     * In CurvePointList, the native variants write a range of a caller's array to the native line.
     */
    void setNativeX( float[] x, int s, int e );

    float getY( int index );

    void setY( int index, float y );

    void setNativeY( float[] y, int s, int e );

    float getPressure( int index );

    float getTilt( int index );

    float getOrientation( int index );

    float getVelocity( int index );

    int getTime( int index );

    float getRotateAngle( int index );

    short getState( int index );

    void setState( int index, short dataStats );

    void setRotateAngle( int index, float rotateAngle );
}
