/*
 * Static gateway to the native curve code in MiCurveNative, where each curve is addressed by a
 * long id from createLine and freed by releaseLine. It also builds the Java wrappers,
 * CurvePointList and CurvePointPosition, for an id. On the way in, float pressure, tilt,
 * orientation and velocity are multiplied by 100 and cast to short, and times are cast to int,
 * matching the hundredths that CurvePointList divides back out. The isIndependent flag gates the
 * state and rotate-angle writes.
 */
package xc.engine.data.curve;

import xc.engine.cbridge.MiCurveNative;

public class CurvePointListOperator
{
    public static boolean isIndependent = true; // 是否独立应用直接调底层的方法

    //-------------------------- 生命周期 --------------------------

    public static long createLine()
    {
        return MiCurveNative.createLine( 0 );
    }

    public static long createLine( long cap )
    {
        return MiCurveNative.createLine( cap );
    }

    public static void releaseLine( long id )
    {
        MiCurveNative.releaseLine( id );
    }

    public static ICurvePointList newCurvePointList( long id )
    {
        // Copies the whole line into Java arrays at once, so the result is a snapshot taken at
        // this call.
        return new CurvePointList( id );
    }

    public static ICurvePointPosition createCurvePointsPosition( long id )
    {
        return new CurvePointPosition( id );
    }

    //-------------------------- 曲线操作 --------------------------

    public static void clearLine( long id )
    {
        MiCurveNative.clearLine( id );
    }

    public static int size( long id )
    {
        return MiCurveNative.size( id );
    }

    public static void getLine( long id,
            float[] x, float[] y, short[] pressure, short[] tilt, int[] time,
            short[] orientation, short[] v, float[] rotateAngle, short[] dataStats )
    {
        MiCurveNative.getLine( id, x, y, pressure,
                tilt, time, orientation, v, rotateAngle, dataStats );
    }

    public static void addLine( long dstId, long srcId )
    {
        MiCurveNative.addLine( dstId, srcId );
    }

    public static void insertPoints( long id, int size,
            float[] x, float[] y, float[] pressure, float[] tilt,
            long[] time, float[] orientation, float[] velocity, float[] rotateAngle, short[] dataStates )
    {
        // A null or empty dataStates array selects the reduced path, which sends only x, y and
        // pressure and zero-fills every other attribute, even if the other arrays were filled.
        if ( dataStates != null && dataStates.length > 0 )
        {
            insert( id, x, y, pressure, tilt, time, orientation, velocity, rotateAngle, dataStates, size );
        }
        else
        {
            insert( id, x, y, pressure, size );
        }
    }

    public static void insertPoint( long id, float x, float y, float pressure,
            float tilt, long time, float orientation, float velocity, short dataState, float rotateAngle )
    {
        // The cast truncates toward zero: pressure 0.756 becomes (short)75.6 = 75 and reads back
        // as 0.75. Values past about ±327.67 do not fit in a short and wrap, and time keeps only
        // its low 32 bits.
        MiCurveNative.insertPoint( id, x, y,
                ( short )( pressure * 100 ), ( short )( tilt * 100 ),
                ( int )time, ( short )( orientation * 100 ), ( short )( velocity * 100 ),
                rotateAngle, dataState );
    }

    private static void insert( long id, float[] x, float[] y, float[] pressure,
            float[] tilt, long[] time, float[] orientation, float[] velocity, float[] rotateAngle, short[] dataState,
            int size )
    {
        short[] tempPressure = new short[size];
        short[] tempTilt = new short[size];
        short[] tempOrientation = new short[size];
        short[] tempVelocity = new short[size];
        int[] tempTime = new int[size];
        // Each input array here must hold at least size entries, or the loop throws
        // ArrayIndexOutOfBoundsException; x, y, rotateAngle and dataState are passed through
        // unscaled.
        for ( int i = 0; i < size; i++ )
        {
            tempPressure[i] = ( short )( pressure[i] * 100 );
            tempTilt[i] = ( short )( tilt[i] * 100 );
            tempOrientation[i] = ( short )( orientation[i] * 100 );
            tempVelocity[i] = ( short )( velocity[i] * 100 );
            tempTime[i] = ( int )time[i];
        }
        MiCurveNative.insertPoints( id, size, x, y,
                tempPressure,
                tempTilt,
                tempTime,
                tempOrientation,
                tempVelocity, rotateAngle, dataState );
    }

    public static void insertPoints( long id, int size,
            float[] x, float[] y, short[] pressure,
            short[] tilt, int[] time, short[] orientation,
            short[] velocity, short[] dataState, float[] rotateAngle )
    {
        // Expects values already in hundredths; this overload takes dataState before rotateAngle,
        // while the native call takes rotateAngle first.
        MiCurveNative.insertPoints( id, size, x, y,
                pressure,
                tilt,
                time,
                orientation,
                velocity, rotateAngle, dataState );
    }

    private static void insert( long id, float[] x, float[] y, float[] pressure, int size )
    {
        short[] tempPressure = new short[size];
        for ( int i = 0; i < size; i++ )
        {
            tempPressure[i] = ( short )( pressure[i] * 100 );
        }
        // New Java arrays are zero-filled, so tilt, time, orientation, velocity, rotate angle and
        // state of the inserted points are all 0.
        MiCurveNative.insertPoints( id, size, x, y, tempPressure,
                new short[size], new int[size], new short[size],
                new short[size], new float[size], new short[size] );
    }

    public static void setPointsX( long id, float[] x, int size, int s, int e )
    {
        // The size argument is not forwarded; only the array and the s..e range reach the native
        // side.
        MiCurveNative.setPointX( id, x, s, e );
    }

    public static void setPointsY( long id, float[] y, int size, int s, int e )
    {
        MiCurveNative.setPointY( id, y, s, e );
    }

    public static void setPointsState( long id, short[] dataStates, int s, int e )
    {
        // When isIndependent is false this call has no effect; resetPointsState and
        // setPointsRotateAngle use the same gate.
        if ( isIndependent )
        {
            MiCurveNative.setDataStatus( id, dataStates, s, e );
        }
    }

    public static void resetPointsState( long id )
    {
        if ( isIndependent )
        {
            MiCurveNative.resetDataStatus( id );
        }
    }

    public static void setPointState( long id, int index, short dataStats )
    {

    }

    public static void setPointsRotateAngle( long id, float[] rotateAngle,
            int s, int e )
    {
        if ( isIndependent )
        {
            MiCurveNative.setRotateAngle( id, rotateAngle, s, e );
        }
    }
}
