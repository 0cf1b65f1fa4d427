// Stand-in for miui.app.IFreeformCallback (MIUI's binder callback of the free-form window service): told
// when a free-form stack changes mode.
package miui.app;

import android.os.RemoteException;

public interface IFreeformCallback {
    void dispatchFreeFormStackModeChanged(int state, MiuiFreeFormManager.MiuiFreeFormStackInfo stackInfo)
            throws RemoteException;

    abstract class Stub implements IFreeformCallback {
    }
}
