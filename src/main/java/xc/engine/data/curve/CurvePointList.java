/*
 * Holds a Java-side snapshot of a native curve identified by a long id. The constructor asks the
 * native side for the point count, allocates one parallel array per attribute and fills them all
 * in a single getLine call. Later reads come only from these arrays, so native changes made after
 * construction are not seen. setX and setY update only the arrays, setNativeX and setNativeY only
 * the native line, and setRotateAngle updates both.
 */
package xc.engine.data.curve;

public class CurvePointList implements ICurvePointList
{
    private long id;
    private int size;
    private float[] x;
    private float[] y;
    /**
     * Pressure, tilt, orientation and velocity are stored in hundredths: a stored 75 reads back as
     * 0.75.
     */
    private short[] pressure;
    private short[] tilt;
    private int[] time;
    private short[] orientation;
    private short[] velocity;
    private float[] rotateAngle;
    private short[] dataState;

    public CurvePointList( long id )
    {
        this.id = id;
        size = CurvePointListOperator.size( this.id );
        // An empty line leaves every array null, so each getter returns 0, each setter returns
        // early and get returns null.
        if ( size == 0 )
        {
            return;
        }
        x = new float[size];
        y = new float[size];
        pressure = new short[size];
        tilt = new short[size];
        time = new int[size];
        orientation = new short[size];
        velocity = new short[size];
        rotateAngle = new float[size];
        dataState = new short[size];

        // Filled in place in one call; all arrays have length size, so each getter's length check
        // is the same as a check against size.
        CurvePointListOperator.getLine( id, x, y, pressure,
                tilt, time, orientation, velocity, rotateAngle, dataState );
    }

    @Override
    public int size()
    {
        return size;
    }

    @Override
    public ICurvePoint get( int index )
    {
        // Out-of-range indexes give null rather than an exception; each call builds a new
        // CurvePoint view over this list.
        if ( size == 0 || index < 0 || index >= size )
        {
            return null;
        }
        return new CurvePoint( this, index );
    }

    @Override
    public float getX( int index )
    {
        if ( x == null || index < 0 || index >= x.length )
        {
            // Out-of-range reads return 0, which cannot be told apart from a stored 0.
            return 0;
        }
        return x[index];
    }

    @Override
    public void setX( int index, float x )
    {
        if ( this.x == null || index < 0 || index >= this.x.length )
        {
            return;
        }
        this.x[index] = x;
    }

    @Override
    public void setNativeX( float[] x, int s, int e )
    {
        if ( x == null || x.length == 0 )
        {
            return;
        }
        // Only checked against the snapshot length: s below 0 or e past size is rejected, while e
        // equal to size is accepted. The cached x array is not updated, so getX keeps returning
        // the old values.
        if ( this.x == null || s < 0 || e > this.x.length )
        {
            return;
        }
        CurvePointListOperator.setPointsX( id, x, x.length, s, e );
    }

    @Override
    public float getY( int index )
    {
        if ( y == null || index < 0 || index >= y.length )
        {
            return 0;
        }
        return y[index];
    }

    @Override
    public void setY( int index, float y )
    {
        if ( this.y == null || index < 0 || index >= this.y.length )
        {
            return;
        }
        this.y[index] = y;
    }

    @Override
    public void setNativeY( float[] y, int s, int e )
    {
        if ( y == null || y.length == 0 )
        {
            return;
        }
        if ( this.y == null || s < 0 || e > this.y.length )
        {
            return;
        }
        CurvePointListOperator.setPointsY( id, y, y.length, s, e );
    }

    @Override
    public float getPressure( int index )
    {
        if ( pressure == null || index < 0 || index >= pressure.length )
        {
            return 0;
        }
        return pressure[index] / 100.0f;
    }

    @Override
    public float getTilt( int index )
    {
        if ( tilt == null || index < 0 || index >= tilt.length )
        {
            return 0;
        }
        return tilt[index] / 100.0f;
    }

    @Override
    public float getOrientation( int index )
    {
        if ( orientation == null || index < 0 || index >= orientation.length )
        {
            return 0;
        }
        return orientation[index] / 100.0f;
    }

    @Override
    public float getVelocity( int index )
    {
        if ( velocity == null || index < 0 || index >= velocity.length )
        {
            return 0;
        }
        return velocity[index] / 100.0f;
    }

    @Override
    public int getTime( int index )
    {
        if ( time == null || index < 0 || index >= time.length )
        {
            return 0;
        }
        return time[index];
    }

    @Override
    public float getRotateAngle( int index )
    {
        if ( rotateAngle == null || index < 0 || index >= rotateAngle.length )
        {
            return 0;
        }
        return rotateAngle[index];
    }

    @Override
    public short getState( int index )
    {
        if ( dataState == null || index < 0 || index >= dataState.length )
        {
            return 0;
        }
        return dataState[index];
    }

    @Override
    public void setState(int index, short dataStats)
    {
        if ( dataState == null || index < 0 || index >= dataState.length )
        {
            return;
        }
        dataState[index] = dataStats;
        CurvePointListOperator.setPointState( this.id, index, dataStats );
    }

    @Override
    public void setRotateAngle(int index, float rotateAngle)
    {
        if ( this.rotateAngle == null || index < 0 || index >= this.rotateAngle.length )
        {
            return;
        }
        this.rotateAngle[index] = rotateAngle;
        // Sends the whole array with the range index to index + 1, e.g. index 4 sends [4, 5); when
        // CurvePointListOperator.isIndependent is false the native write is skipped but the cached
        // value still changes.
        CurvePointListOperator.setPointsRotateAngle( id, this.rotateAngle, index, index + 1 );
    }
}
