/*
 * Keeps an ordered list of distinct int positions tied to a curve id, in a growable int array
 * whose first size entries are in use. Each add first scans the used entries, so duplicates are
 * ignored and every add costs time in proportion to the count.
 */
package xc.engine.data.curve;

import java.util.Arrays;

public class CurvePointPosition implements ICurvePointPosition
{
    private int[] positions;
    private int size;
    private long id;

    public CurvePointPosition( long id )
    {
        positions = new int[8];
        size = 0;
        this.id = id;
    }

    @Override
    public long getCurvePointList()
    {
        return id;
    }

    @Override
    public int get( int index )
    {
        // Checked only against the capacity, not size: an index between size and the capacity
        // returns 0.
        return positions[index];
    }

    @Override
    public void addPointPosition( int position )
    {
        if ( containsPosition( position ) )
        {
            return;
        }
        final int s = size + 1;
        int[] a = positions;
        if ( s > a.length )
        {
            int oldCapacity = a.length;
            // Grows by half: at capacity 8, adding the ninth position makes the capacity 12.
            int newCapacity = oldCapacity + ( oldCapacity >> 1 );
            if ( newCapacity - s < 0 )
            {
                newCapacity = s;
            }
            positions = Arrays.copyOf(a, newCapacity);
        }
        positions[size++] = position;
    }

    @Override
    public boolean containsPosition( int position )
    {
        int i = 0;
        for ( ; i < size; i++ )
        {
            if ( positions[i] == position )
            {
                break;
            }
        }
        return i < size;
    }

    @Override
    public int size()
    {
        return size;
    }
}
