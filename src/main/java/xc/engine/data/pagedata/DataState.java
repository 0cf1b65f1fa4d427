/*
 * Integer codes for a data item's state; DataSet sets inserted curves to NORMAL.
 */
package xc.engine.data.pagedata;

public class DataState {
    public final static int NORMAL = 1;
    public final static int SELECTED = 2;
    public final static int DELETE = 3;
}
