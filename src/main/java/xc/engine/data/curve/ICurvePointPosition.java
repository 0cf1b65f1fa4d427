/*
 * A set of distinct int positions tied to the long id of a curve.
 */
package xc.engine.data.curve;

public interface ICurvePointPosition
{
    long getCurvePointList();

    int get( int index );

    void addPointPosition( int position );

    boolean containsPosition( int position );

    int size();
}
