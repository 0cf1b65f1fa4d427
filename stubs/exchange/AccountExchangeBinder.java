// Stand-in for the Xiaomi account SDK's IAccountExchangeService binder, which no registry serves. The account
// service is not rebuilt: this binder holds no account and answers no exchange, as on a signed-out device.
package exchange;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class AccountExchangeBinder extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
