/*
 * Defines a Binder IPC interface for a service that reports a version string and creates, deletes
 * and fetches AES key bags by alias. A client gets an implementation from Stub.asInterface: a Stub
 * in the same process is used directly, otherwise calls go through Proxy. Proxy writes the
 * interface token and the arguments into a Parcel, transacts with a code and reads the reply. On
 * the service side, Stub.onTransact checks the token, unpacks the arguments in the same order,
 * calls the subclass's method and writes the result back. Both sides must agree on the transaction
 * codes and on the field order of each Parcel.
 */
package com.xiaomi.trustservice.unifiedencryptservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/** Interface to communicate with miunifiedencryptservice.*/
@SuppressWarnings("all")
public interface IMiUnifiedEncryptService extends IInterface {
  /**
   * Interface token written by every Proxy call and checked in onTransact; it is also the answer
   * to INTERFACE_TRANSACTION.
   */
  String DESCRIPTOR = "com.xiaomi.trustservice.unifiedencryptservice.IMiUnifiedEncryptService";

  abstract class Stub extends Binder implements IMiUnifiedEncryptService {
    /**
     * The codes run consecutively from FIRST_CALL_TRANSACTION. Changing any of them breaks peers
     * built against the other numbering.
     */
    static final int TRANSACTION_getVersion = Binder.FIRST_CALL_TRANSACTION;

    static final int TRANSACTION_genAesKeyBag = Binder.FIRST_CALL_TRANSACTION + 1;

    static final int TRANSACTION_deleteAesKeyBag = Binder.FIRST_CALL_TRANSACTION + 2;

    static final int TRANSACTION_getAesKeyBag = Binder.FIRST_CALL_TRANSACTION + 3;

    public Stub() {
      // Registers this object under DESCRIPTOR so that queryLocalInterface can return it to
      // callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder and the local object when it lives in this process. Otherwise
     * it returns a new Proxy that wraps the binder.
     */
    public static IMiUnifiedEncryptService asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IMiUnifiedEncryptService))) {
        return ((IMiUnifiedEncryptService) iin);
      }
      return new IMiUnifiedEncryptService.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Only user call codes carry the interface token; system codes such as INTERFACE_TRANSACTION
      // skip the check.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_getVersion: {
          String _result = this.getVersion();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_genAesKeyBag: {
          AesKeyBag _arg0;
          // The presence marker is read first; a 0 marker passes null to genAesKeyBag.
          _arg0 = _Parcel.readTypedObject(data, AesKeyBag.CREATOR);
          int _result = this.genAesKeyBag(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_deleteAesKeyBag: {
          String _arg0;
          _arg0 = data.readString();
          int _result = this.deleteAesKeyBag(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getAesKeyBag: {
          String _arg0;
          _arg0 = data.readString();
          AesKeyBag[] _arg1;
          int _arg1_length = data.readInt();
          // Out-array pattern: only the caller's array length arrives, and a negative length
          // stands for null. The service fills a fresh array of that length, which is written back
          // after the int result.
          if ((_arg1_length < 0)) {
            _arg1 = null;
          } else {
            _arg1 = new AesKeyBag[_arg1_length];
          }
          int _result = this.getAesKeyBag(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          reply.writeTypedArray(_arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        default:
          break;
      }
      // Codes not handled above fall back to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IMiUnifiedEncryptService {
      /**
       * Remote binder that every call transacts on.
       */
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public String getVersion() throws RemoteException {
        // Both Parcels are recycled in the finally block, even when transact or readException
        // throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
          // readException rethrows a service-side exception before any result is read.
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int genAesKeyBag(AesKeyBag _entry) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes a 1 or 0 presence marker before the entry, matching readTypedObject in
          // onTransact.
          _Parcel.writeTypedObject(_data, _entry, 0);
          mRemote.transact(Stub.TRANSACTION_genAesKeyBag, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int deleteAesKeyBag(String _alias) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(_alias);
          mRemote.transact(Stub.TRANSACTION_deleteAesKeyBag, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public int getAesKeyBag(String _alias, AesKeyBag[] _reply_info) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(_alias);
          // The array must be non-null, because only its length is sent. readTypedArray later
          // fills this same array and expects the service to return an array of equal length.
          _data.writeInt(_reply_info.length);
          mRemote.transact(Stub.TRANSACTION_getAesKeyBag, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
          // Reads the int result before the array, the same order onTransact writes them in.
          _reply.readTypedArray(_reply_info, AesKeyBag.CREATOR);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
  }

  /** @hide */
  class _Parcel {
    /**
     * Mirror of writeTypedObject: a nonzero int means an object follows, and 0 means null.
     */
    private static <T> T readTypedObject(Parcel parcel,
                                        Parcelable.Creator<T> c) {
      if (parcel.readInt() != 0) {
        return c.createFromParcel(parcel);
      } else {
        return null;
      }
    }

    private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value,
                                                               int parcelableFlags) {
      // Writes 1 followed by the object, or 0 alone for null, so the reader can restore null.
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
  }

  String getVersion() throws RemoteException;

  int genAesKeyBag(AesKeyBag _entry) throws RemoteException;

  int deleteAesKeyBag(String _alias) throws RemoteException;

  int getAesKeyBag(String _alias, AesKeyBag[] _reply_info) throws RemoteException;

  /**
   * Implementation that does no work: it returns null or 0 from every call and has no binder.
   */
  class Default implements IMiUnifiedEncryptService {
    @Override
    public String getVersion() throws RemoteException {
      return null;
    }

    @Override
    public int genAesKeyBag(AesKeyBag _entry) throws RemoteException {
      return 0;
    }

    @Override
    public int deleteAesKeyBag(String _alias) throws RemoteException {
      return 0;
    }

    @Override
    public int getAesKeyBag(String _alias, AesKeyBag[] _reply_info) throws RemoteException {
      return 0;
    }

    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
