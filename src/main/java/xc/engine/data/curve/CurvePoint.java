/*
 * A lightweight view of one point: it stores only the owning list and an index, and every getter
 * and setter delegates to that list with the index, so reads show the list's current values and
 * writes go through the list's own bounds checks and side effects.
 */
package xc.engine.data.curve;

public class CurvePoint implements ICurvePoint
{
    private ICurvePointList list;
    /**
     * Not checked here; with CurvePointList, an out-of-range index makes every getter return 0 and
     * every setter do nothing.
     */
    private int index;

    public CurvePoint( ICurvePointList list, int index )
    {
        this.list = list;
        this.index = index;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    @Override
    public float getX()
    {
        return list.getX( index );
    }

    @Override
    public float getY()
    {
        return list.getY( index );
    }

    @Override
    public float getPressure()
    {
        return list.getPressure( index );
    }

    @Override
    public float getTilt()
    {
        return list.getTilt( index );
    }

    @Override
    public float getOrientation()
    {
        return list.getOrientation( index );
    }

    @Override
    public float getV()
    {
        return list.getVelocity( index );
    }

    @Override
    public int getTime()
    {
        return list.getTime( index );
    }

    @Override
    public short getState()
    {
        return list.getState( index );
    }

    @Override
    public float getRotateAngle()
    {
        return list.getRotateAngle( index );
    }

    @Override
    public void setRotateAngle( float rotateAngle )
    {
        list.setRotateAngle( index, rotateAngle );
    }

    @Override
    public void setState( short dataStats )
    {
        list.setState( index, dataStats );
    }
}
