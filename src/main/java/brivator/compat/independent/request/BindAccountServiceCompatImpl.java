/*
 * Account-service binding stub that never binds and always reports failure by returning false.
 */
package brivator.compat.independent.request;

import android.content.Context;
import android.content.ServiceConnection;

class BindAccountServiceCompatImpl implements IBindAccountServiceCompat {
@Override
public boolean bindAccountService(Context context, ServiceConnection conn) {
    return false;
}

}
