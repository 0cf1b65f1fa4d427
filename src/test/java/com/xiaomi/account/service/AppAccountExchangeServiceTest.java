/*
 * Runs under the plain Application class, so the app's own start-up code is skipped. Binding the
 * service twice must return the same binder both times, and that binder must answer
 * queryLocalInterface for the exchange service's descriptor.
 */
package com.xiaomi.account.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppAccountExchangeServiceTest {
    @Test
    public void bindReturnsOneExchangeBinderEvenWhenSignedOut() {
        AppAccountExchangeService service = Robolectric.setupService(AppAccountExchangeService.class);
        IBinder first = service.onBind(new Intent());
        assertNotNull(first.queryLocalInterface("com.xiaomi.account.passportsdk.account_lib.IAccountExchangeService"));
        assertSame(first, service.onBind(new Intent()));
    }
}
