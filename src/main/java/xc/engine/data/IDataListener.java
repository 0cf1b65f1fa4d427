/*
 * Single callback reporting that data has loaded, with a direction flag.
 */
package xc.engine.data;

public interface IDataListener {

    void onDataLoaded(boolean forward);

}
