/*
 * Defines the recognition callback contract and the Binder classes that carry it between
 * processes. The sending process holds a Proxy that writes each call into a Parcel. The receiving
 * process subclasses Stub, whose onTransact reads the Parcel back in the same order and invokes
 * the matching method. The calls cover errors, events, status changes with sentence lists, and
 * result updates with three flags. Method codes, the descriptor string and the order in which
 * Proxy writes fields must all match what Stub reads, or calls reach the wrong method or read
 * misaligned data.
 */
package com.android.soundrecorder.ai.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.soundrecorder.ai.base.bean.AISentence;

import java.util.List;

public interface IAIRecognizeCallback extends IInterface {
  public void onRecognizeError(int errCode, String errMsg) throws RemoteException;

  public void onRecognizeEvent(int eventCode, String eventMsg) throws RemoteException;

  public void onRecognizeResultUpdate(List<AISentence> resultList, boolean isEnd,
      boolean isLocalFinal, boolean isSessionTimeout) throws RemoteException;

  public void onRecognizeStatusChange(int status, List<AISentence> resultList) throws
      RemoteException;

  abstract class Stub extends Binder implements IAIRecognizeCallback {
    /**
     * Proxy writes this as the interface token and enforceInterface checks it; it is also the key
     * for the local-interface lookup, so it must be identical in both processes.
     */
    private static final String DESCRIPTOR =
        "com.android.soundrecorder.ai.base.IAIRecognizeCallback";

    /**
     * Transaction codes identify each method on the wire; renumbering one breaks calls between
     * sides that disagree on the number.
     */
    static final int TRANSACTION_onRecognizeError = 1;

    static final int TRANSACTION_onRecognizeEvent = 2;

    static final int TRANSACTION_onRecognizeStatusChange = 3;

    static final int TRANSACTION_onRecognizeResultUpdate = 4;

    public Stub() {
      // Registers this object under the descriptor, so queryLocalInterface returns the object
      // itself and asInterface can skip the Proxy within the same process.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. It returns the object itself when the binder lives in this
     * process and implements the interface, and otherwise returns a Proxy that sends each call
     * through transact.
     */
    public static IAIRecognizeCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null)) && ((iin instanceof IAIRecognizeCallback))) {
        return ((IAIRecognizeCallback) iin);
      }
      return new IAIRecognizeCallback.Stub.Proxy(obj);
    }

    /**
     * The default implementation is a single static slot shared by every Proxy of this interface.
     * Setting it a second time throws IllegalStateException, and passing null leaves it unset and
     * returns false.
     */
    public static boolean setDefaultImpl(IAIRecognizeCallback impl) {
      if ((IAIRecognizeCallback.Stub.Proxy.sDefaultImpl != null)) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      } else if ((impl != null)) {
        IAIRecognizeCallback.Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder() {
      return this;
    }

    public static IAIRecognizeCallback getDefaultImpl() {
      return IAIRecognizeCallback.Stub.Proxy.sDefaultImpl;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
        int flags) throws RemoteException {
      switch (code) {
        case TRANSACTION_onRecognizeError: {
          // Throws SecurityException if the token the caller wrote does not equal DESCRIPTOR.
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          String _arg1 = data.readString();
          this.onRecognizeError(_arg0, _arg1);
          // Tells the caller that no exception occurred; Proxy's readException consumes this
          // marker.
          reply.writeNoException();
          return true;
        }

        case TRANSACTION_onRecognizeEvent: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          String _arg1 = data.readString();
          this.onRecognizeEvent(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }

        case TRANSACTION_onRecognizeStatusChange: {
          data.enforceInterface(DESCRIPTOR);
          int _arg0 = data.readInt();
          // Rebuilds the list with AISentence.CREATOR; a list the caller wrote as null arrives as
          // null.
          List<AISentence> _arg1 = data.createTypedArrayList(AISentence.CREATOR);
          this.onRecognizeStatusChange(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }

        case TRANSACTION_onRecognizeResultUpdate: {
          data.enforceInterface(DESCRIPTOR);
          List<AISentence> _arg0 = data.createTypedArrayList(AISentence.CREATOR);
          // Booleans travel as ints, so any nonzero value reads as true. The three reads must stay
          // in the order Proxy writes them: isEnd, isLocalFinal, isSessionTimeout.
          boolean _arg1 = ((0) != data.readInt());
          boolean _arg2 = ((0) != data.readInt());
          boolean _arg3 = ((0) != data.readInt());
          this.onRecognizeResultUpdate(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }

        // Answers the platform's descriptor query without calling any interface method.
        case IBinder.INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }

        default: {
          // Other codes go to Binder's own handling, which returns false for codes it does not
          // know; the calling Proxy then sees a failed transact.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    public static class Proxy implements IAIRecognizeCallback {
      private IBinder mRemote;

      /**
       * Public and static, so one default implementation serves every Proxy instance; it is set
       * through Stub.setDefaultImpl.
       */
      public static IAIRecognizeCallback sDefaultImpl;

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
      public void onRecognizeError(int errCode, String errMsg) throws RemoteException {
        // Both parcels come from the platform pool and are recycled in finally, including on the
        // early return and when readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(errCode);
          _data.writeString(errMsg);
          // Flags 0 makes this a blocking two-way call: the caller waits until the remote
          // onTransact returns.
          boolean _status = mRemote.transact(IAIRecognizeCallback.Stub.TRANSACTION_onRecognizeError, _data, _reply, 0)
              ;
          // A false status means the remote side did not handle the code. The call then goes to
          // the default implementation if one is set; otherwise execution continues to
          // readException.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onRecognizeError(errCode, errMsg);
            return;
          }
          // Rethrows on this side any exception the remote method reported in the reply.
          _reply.readException();
        }
        finally{
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onRecognizeEvent(int eventCode, String eventMsg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(eventCode);
          _data.writeString(eventMsg);
          boolean _status = mRemote.transact(IAIRecognizeCallback.Stub.TRANSACTION_onRecognizeEvent, _data, _reply, 0)
              ;
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onRecognizeEvent(eventCode, eventMsg);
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
      public void onRecognizeStatusChange(int status, List<AISentence> resultList) throws
          RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(status);
          // Each AISentence is written with its own parcelling, and the list order must match the
          // createTypedArrayList read in onTransact.
          _data.writeTypedList(resultList);
          boolean _status = mRemote.transact(IAIRecognizeCallback.Stub.TRANSACTION_onRecognizeStatusChange, _data, _reply, 0)
              ;
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onRecognizeStatusChange(status, resultList);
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
      public void onRecognizeResultUpdate(List<AISentence> resultList, boolean isEnd,
          boolean isLocalFinal, boolean isSessionTimeout) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedList(resultList);
          // Encoded as 1 or 0 to match the nonzero test in onTransact.
          _data.writeInt(((isEnd) ? (1) : (0)));
          _data.writeInt(((isLocalFinal) ? (1) : (0)));
          _data.writeInt(((isSessionTimeout) ? (1) : (0)));
          boolean _status = mRemote.transact(IAIRecognizeCallback.Stub.TRANSACTION_onRecognizeResultUpdate, _data, _reply, 0)
              ;
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onRecognizeResultUpdate(resultList, isEnd, isLocalFinal, isSessionTimeout)
            ;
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
   * A no-op implementation of all four callbacks whose asBinder returns null.
   */
  class Default implements IAIRecognizeCallback {
    @Override
    public void onRecognizeError(int errCode, String errMsg) {
    }

    @Override
    public void onRecognizeEvent(int eventCode, String eventMsg) {
    }

    @Override
    public void onRecognizeStatusChange(int status, List<AISentence> resultList) {
    }

    @Override
    public void onRecognizeResultUpdate(List<AISentence> resultList, boolean isEnd,
        boolean isLocalFinal, boolean isSessionTimeout) {
    }

    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
