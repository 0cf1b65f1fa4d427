/*
 * Bundles a pen-property transform and a data-swap listener into one holder. Both fields start
 * null. They are also public, so they can be read or replaced without going through the accessors.
 */
package xc.engine.data;

public class DataInterfaceSet {

    public IPenPropTransform mIPenPropTransform;

    public IDataSwapListener mIDataSwapListener;

    public IPenPropTransform getPenPropTransform() {
        return mIPenPropTransform;
    }

    public void setPenPropTransform(IPenPropTransform mIPenPropTransform) {
        this.mIPenPropTransform = mIPenPropTransform;
    }

    public IDataSwapListener getDataSwapListener() {
        return mIDataSwapListener;
    }

    public void setDataSwapListener(IDataSwapListener IDataSwapListener) {
        this.mIDataSwapListener = IDataSwapListener;
    }
}
