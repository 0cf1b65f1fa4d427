/*
 * Minimal data set view: the visible saved point total per page, and a setter for an extra point
 * total.
 */
package xc.engine.data.pagedata;

public interface IDataSet {
    long getTotalVisibleSavePoint(int pageIndex);

    void setExtraTotalPoint(long extraTotalPoint);
}
