/*
 * Defines the recorder service callback contract, which covers state changes with a duration,
 * errors, and amplitude samples, along with the Binder classes that carry it between processes.
 * Proxy writes the interface token and then the arguments in declaration order, and blocks on
 * transact. Stub's onTransact checks the token, reads the same types in the same order and calls
 * the local implementation. When the remote side does not handle a code, Proxy passes the call to
 * the shared default implementation if one has been set.
 */
package com.android.soundrecorder.ai.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAIRecorderServiceCallback extends IInterface {
  public void onStateChanged(int state, long currentDuration) throws RemoteException;

  public void onErrorOccurred(int errCode, String errMsg) throws RemoteException;

  public void onAmplitudeChanged(double amplitude, int sampleCount) throws RemoteException;

  abstract class Stub extends Binder implements IAIRecorderServiceCallback {
    /**
     * Must be equal, character for character, in both processes, because it serves as both the
     * interface token and the local-interface lookup key.
     */
    private static final String DESCRIPTOR =
        "com.android.soundrecorder.ai.base.IAIRecorderServiceCallback";

    /**
     * Codes 1 to 3 identify the methods on the wire; renumbering breaks callers built with the old
     * numbers.
     */
    static final int TRANSACTION_onStateChanged = 1;

    static final int TRANSACTION_onErrorOccurred = 2;

    static final int TRANSACTION_onAmplitudeChanged = 3;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the local object when it implements this interface, and
     * otherwise a Proxy.
     */
    public static IAIRecorderServiceCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null)) && ((iin instanceof IAIRecorderServiceCallback))) {
        return ((IAIRecorderServiceCallback) iin);
      }
      return new IAIRecorderServiceCallback.Stub.Proxy(obj);
    }

    /**
     * Fills the one static default slot; a second call throws IllegalStateException, and null
     * returns false without setting anything.
     */
    public static boolean setDefaultImpl(IAIRecorderServiceCallback impl) {
      if ((IAIRecorderServiceCallback.Stub.Proxy.sDefaultImpl != null)) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      } else if ((impl != null)) {
        IAIRecorderServiceCallback.Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder() {
      return this;
    }

    public static IAIRecorderServiceCallback getDefaultImpl() {
      return IAIRecorderServiceCallback.Stub.Proxy.sDefaultImpl;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
        int flags) throws RemoteException {
      switch (code) {
        case TRANSACTION_onStateChanged: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // Read as a long to match writeLong in Proxy; reading an int here would misalign the
          // rest of the parcel.
          long _arg1 = data.readLong();
          this.onStateChanged(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }

        case TRANSACTION_onErrorOccurred: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          String _arg1 = data.readString();
          this.onErrorOccurred(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }

        case TRANSACTION_onAmplitudeChanged: {
          data.enforceInterface(DESCRIPTOR);
          // The amplitude is sent as a double, followed by the sample count as an int, which is
          // the exact order Proxy writes them.
          double _arg0 = data.readDouble();
          int _arg1 = data.readInt();
          this.onAmplitudeChanged(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }

        // Descriptor query from the platform; no interface method runs.
        case IBinder.INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }

        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    public static class Proxy implements IAIRecorderServiceCallback {
      private IBinder mRemote;

      /**
       * One static slot shared by every Proxy of this interface, filled through
       * Stub.setDefaultImpl.
       */
      public static IAIRecorderServiceCallback sDefaultImpl;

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
      public void onStateChanged(int state, long currentDuration) throws RemoteException {
        // Pooled parcels, returned in finally even when the default path returns early or
        // readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(state);
          _data.writeLong(currentDuration);
          // Flags 0 makes this a two-way call, so this thread waits for the remote onStateChanged
          // to finish, and a slow receiver delays the caller.
          boolean _status = mRemote.transact(IAIRecorderServiceCallback.Stub.TRANSACTION_onStateChanged, _data, _reply, 0)
              ;
          // A false status means the remote side did not handle the code; the default
          // implementation then receives the call in place of readException.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onStateChanged(state, currentDuration);
            return;
          }
          // Rethrows here any exception the remote method wrote to the reply.
          _reply.readException();
        }
        finally{
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onErrorOccurred(int errCode, String errMsg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(errCode);
          _data.writeString(errMsg);
          boolean _status = mRemote.transact(IAIRecorderServiceCallback.Stub.TRANSACTION_onErrorOccurred, _data, _reply, 0)
              ;
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onErrorOccurred(errCode, errMsg);
            return;
          }
          _reply.readException();
        }
        finally{
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onAmplitudeChanged(double amplitude, int sampleCount) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Written as a double and then an int, in the order onTransact reads them.
          _data.writeDouble(amplitude);
          _data.writeInt(sampleCount);
          boolean _status = mRemote.transact(IAIRecorderServiceCallback.Stub.TRANSACTION_onAmplitudeChanged, _data, _reply, 0)
              ;
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onAmplitudeChanged(amplitude, sampleCount);
            return;
          }
          _reply.readException();
        }
        finally{
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }

  /**
   * A no-op implementation of all three callbacks whose asBinder returns null.
   */
  class Default implements IAIRecorderServiceCallback {
    @Override
    public void onStateChanged(int state, long currentDuration) {
    }

    @Override
    public void onErrorOccurred(int errCode, String errMsg) {
    }

    @Override
    public void onAmplitudeChanged(double amplitude, int sampleCount) {
    }

    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
