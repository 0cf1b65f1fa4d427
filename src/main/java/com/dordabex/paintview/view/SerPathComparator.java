/*
 * Singleton comparator that orders SerPath objects by pen shape, larger values first, and by
 * ascending ID within the same shape.
 */
package com.dordabex.paintview.view;

import java.util.Comparator;

public class SerPathComparator implements Comparator
{
    private static SerPathComparator INSTANCE = new SerPathComparator();

    private SerPathComparator ()
    {
    }

    public static SerPathComparator getInstance ()
    {
        return INSTANCE;
    }

    public int compareSerPaths (SerPath serPath1, SerPath serPath2)
    {
        int pen1Type = serPath1.getPenShape();
        int pen2Type = serPath2.getPenShape();
        if (pen1Type == pen2Type)
            return serPath1.getID() - serPath2.getID();
        else
            return pen2Type - pen1Type;
    }

    @Override public int compare (Object lhs, Object rhs)
    {
        // Both arguments are cast to SerPath, so any other type throws ClassCastException.
        return compareSerPaths((SerPath) lhs, (SerPath) rhs);
    }

}
