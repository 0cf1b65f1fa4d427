/*
 * A Binder interface with one method, onGetAppKeyResult, carrying a result string, an error code
 * and an error message. Stub receives the call on the implementing side, and Proxy sends it over
 * an IBinder from the calling side. asInterface chooses between the local object and a Proxy.
 * Default is an implementation that does nothing.
 */
package com.xiaomi.e2ee.appkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetAppKeyCallback extends IInterface {

  abstract class Stub extends Binder implements IGetAppKeyCallback {

    /**
     * Written as the interface token by Proxy and checked by enforceInterface in onTransact, so
     * both must stay the same string.
     */
    private static final String DESCRIPTOR = "com.xiaomi.e2ee.appkey.IGetAppKeyCallback";

    static final int TRANSACTION_onGetAppKeyResult = 1;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when the binder lives in this process, so calls skip marshalling.
     * Otherwise it wraps the binder in a Proxy, and null stays null.
     */
    public static IGetAppKeyCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      } else {
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof IGetAppKeyCallback) {
          return (IGetAppKeyCallback) iin;
        } else {
          return new Proxy(obj);
        }
      }
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    /**
     * Reads the arguments in the order Proxy writes them: string, int, string. Changing one side's
     * order without the other mixes up the values.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_onGetAppKeyResult:
          data.enforceInterface(DESCRIPTOR);
          String _arg0 = data.readString();
          int _arg1 = data.readInt();
          String _arg2 = data.readString();
          this.onGetAppKeyResult(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    /**
     * Marshals each call into a Parcel and sends it with transaction code 1, the value of
     * TRANSACTION_onGetAppKeyResult.
     */
    private static class Proxy implements IGetAppKeyCallback {

      public static IGetAppKeyCallback sDefaultImpl;

      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return "com.xiaomi.e2ee.appkey.IGetAppKeyCallback";
      }

      public void onGetAppKeyResult(String resultInfo, int errorCode, String errMsg)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.e2ee.appkey.IGetAppKeyCallback");
          _data.writeString(resultInfo);
          _data.writeInt(errorCode);
          _data.writeString(errMsg);
          boolean _status = this.mRemote.transact(1, _data, _reply, 0);
          // When transact returns false and a default implementation is set, the call goes to that
          // object locally. Otherwise any exception written by the remote side is rethrown through
          // readException.
          if (_status || Stub.getDefaultImpl() == null) {
            _reply.readException();
          } else {
            Stub.getDefaultImpl().onGetAppKeyResult(resultInfo, errorCode, errMsg);
          }
        } finally {
          // Both parcels are recycled in finally, so they go back to the pool even when transact
          // or readException throws.
          _reply.recycle();
          _data.recycle();
        }

      }
    }

    /**
     * Can be set only once: a second call throws IllegalStateException, and passing null returns
     * false without setting anything.
     */
    public static boolean setDefaultImpl(IGetAppKeyCallback impl) {
      if (Proxy.sDefaultImpl == null) {
        if (impl != null) {
          Proxy.sDefaultImpl = impl;
          return true;
        }
        return false;
      } else {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
    }

    public static IGetAppKeyCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

  }

  class Default implements IGetAppKeyCallback {

    public IBinder asBinder() {
      return null;
    }

    public void onGetAppKeyResult(String resultInfo, int errorCode, String errMsg)
        throws RemoteException {
    }
  }

  void onGetAppKeyResult(String resultInfo, int errorCode, String errMsg)
      throws RemoteException;
}
