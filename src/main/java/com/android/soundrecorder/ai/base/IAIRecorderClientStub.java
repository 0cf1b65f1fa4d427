/*
 * Defines a single-method registration interface that returns a string, together with its Binder
 * classes. Proxy sends a request that holds only the interface token and reads back the string.
 * Stub's onTransact calls the local register and writes its result. Unlike the void callbacks, the
 * reply carries a payload after the exception marker.
 */
package com.android.soundrecorder.ai.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAIRecorderClientStub extends IInterface {
  public java.lang.String register() throws RemoteException;

  abstract class Stub extends Binder implements IAIRecorderClientStub {
    private static final String DESCRIPTOR = "com.android.soundrecorder.ai.base.IAIRecorderClientStub";

    /**
     * This is the only method code, and Stub and Proxy must agree on it.
     */
    static final int TRANSACTION_register = 1;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null, a binder in this process is returned as itself, and any other
     * binder is wrapped in a Proxy.
     */
    public static IAIRecorderClientStub asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null)) && ((iin instanceof IAIRecorderClientStub))) {
        return ((IAIRecorderClientStub) iin);
      }
      return new IAIRecorderClientStub.Stub.Proxy(obj);
    }

    /**
     * Fills the shared static default slot once. A second call throws, and null is ignored with a
     * false result.
     */
    public static boolean setDefaultImpl(IAIRecorderClientStub impl) {
      if ((IAIRecorderClientStub.Stub.Proxy.sDefaultImpl != null)) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      } else if ((impl != null)) {
        IAIRecorderClientStub.Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder() {
      return this;
    }

    public static IAIRecorderClientStub getDefaultImpl() {
      return IAIRecorderClientStub.Stub.Proxy.sDefaultImpl;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
        int flags) throws RemoteException {
      switch (code) {
        case TRANSACTION_register: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _result = this.register();
          // The no-exception marker must come before the string, because Proxy reads the exception
          // status first and the string second.
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }

        case IBinder.INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }

        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    public static class Proxy implements IAIRecorderClientStub {
      private IBinder mRemote;

      public static IAIRecorderClientStub sDefaultImpl;

      public Proxy(IBinder remote) {
        mRemote = remote;
      }

      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public java.lang.String register() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // Declared outside try so it is still in scope for the return after the parcels are
        // recycled.
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(IAIRecorderClientStub.Stub.TRANSACTION_register, _data, _reply, 0)
              ;
          if (!_status && getDefaultImpl() != null) {
            // Returns the default implementation's result directly; finally still recycles both
            // parcels before the method exits.
            return getDefaultImpl().register();
          }
          _reply.readException();
          // Read only after readException succeeds, so a remote failure surfaces as an exception
          // rather than a string read from an error reply.
          _result = _reply.readString();
        }
        finally{
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
  }

  class Default implements IAIRecorderClientStub {
    @Override
    public java.lang.String register() {
      // Returns null as the registration result.
      return null;
    }

    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
