// Stand-in for miui.process.IForegroundInfoListener (MIUI's framework): a callback told which app holds
// the foreground; the tree only hands its class to MIUI's ProcessManager by reflection.
package miui.process;

import android.os.IInterface;
import android.os.RemoteException;

public interface IForegroundInfoListener extends IInterface {
    void onForegroundInfoChanged(ForegroundInfo info) throws RemoteException;
}
