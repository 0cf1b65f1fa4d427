/*
 * Defines the binder calls a client makes to the remote handoff service, plus a Proxy that sends
 * them. Each Proxy call writes the interface descriptor and then its arguments in a fixed order.
 * It sends them under a fixed transaction code, rethrows any exception the service reported, and
 * recycles both parcels in finally. With flags 0 each transaction is synchronous, so the caller's
 * thread blocks until the service replies.
 */
package app.relay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings({"unused", "RedundantSuppression"})
public interface HandoffService extends IInterface {
  // Returns the session id; the client treats only values above 0 as a live session.
  int startSession(SessionInfo info, UpdateCallback update, SessionCallback session, int hash) throws RemoteException;
  void updateSession(int id, int state, int hash) throws RemoteException;
  void cancelSession(int id) throws RemoteException;
  void setInMultiWindowMode(boolean updated) throws RemoteException;
  abstract class Stub extends Binder implements HandoffService {
    public static final int DEFAULT_VALUE;

    static {
      DEFAULT_VALUE = 0;
    }

    public static final class Proxy implements HandoffService {
      /**
       * The remote service's binder. asBinder returns it so callers can check isBinderAlive.
       */
      public IBinder remote;

      public Proxy(IBinder b) {
        this.remote = b;
      }

      @Override public IBinder asBinder() {
        return this.remote;
      }

      @Override public int startSession(SessionInfo info, UpdateCallback update, SessionCallback session, int hash) throws RemoteException {
        var p = Parcel.obtain();
        var r = Parcel.obtain();

        int uuid;
        try {
          p.writeInterfaceToken("com.xiaomi.dist.handoff.IAppHandoffService");
          // A leading 1 marks the parcelable as present, following the AIDL proxy layout. info is
          // written unconditionally, so it must not be null.
          p.writeInt(1);
          info.writeToParcel(p, 0);
          // Non-null callbacks must be the Stub classes or the cast throws; null is sent as a null
          // binder.
          p.writeStrongBinder(update != null ? (UpdateCallback.UpdateCallbackStub) update : null);
          p.writeStrongBinder(session != null ? (SessionCallback.SessionCallbackStub) session : null);
          p.writeInt(hash);
          boolean _status = this.remote.transact(Stub.TRANSACTION_startSession, p, r, 0);
          if (!_status) {
            int unused = Stub.DEFAULT_VALUE;
          }
          // readException rethrows a remote error before the int result is read.
          r.readException();
          uuid = r.readInt();
        } finally {
          r.recycle(); p.recycle();
        }
        return uuid;
      }

      @Override public void updateSession(int uuid, int state, int hash) throws RemoteException {
        var p = Parcel.obtain();
        var r = Parcel.obtain();
        try {
          p.writeInterfaceToken("com.xiaomi.dist.handoff.IAppHandoffService");
          p.writeInt(uuid);
          p.writeInt(state);
          p.writeInt(hash);
          boolean _status = this.remote.transact(Stub.TRANSACTION_updateSessionState, p, r, 0);
          if (!_status) {
            int unused = Stub.DEFAULT_VALUE;
          }

          r.readException();
        } finally { r.recycle(); p.recycle(); }
      }

      @Override public void cancelSession(int uuid) throws RemoteException {
        var p = Parcel.obtain();
        var r = Parcel.obtain();
        try {
          p.writeInterfaceToken("com.xiaomi.dist.handoff.IAppHandoffService");
          p.writeInt(uuid);
          boolean _status = this.remote.transact(Stub.TRANSACTION_closeSession, p, r, 0);
          if (!_status) {
            int unused = Stub.DEFAULT_VALUE;
          }

          r.readException();
        } finally { r.recycle(); p.recycle(); }
      }

      @Override public void setInMultiWindowMode(boolean smallWindowState) throws RemoteException {
        Parcel p = Parcel.obtain();
        Parcel r = Parcel.obtain();
        try {
          p.writeInterfaceToken("com.xiaomi.dist.handoff.IAppHandoffService");
          // The boolean travels as an int: 1 for true and 0 for false.
          p.writeInt(((smallWindowState) ? 1 : 0));
          boolean _status = this.remote.transact(Stub.TRANSACTION_setInMultiWindowMode, p, r, 0);
          if (!_status) {
            int unused = Stub.DEFAULT_VALUE;
          }
          r.readException();
        } finally { r.recycle(); p.recycle(); }
      }
    }

    /**
     * These codes must match the numbering the remote service uses for the same calls.
     */
    static final int TRANSACTION_startSession = 1;
    static final int TRANSACTION_updateSessionState = 2;
    static final int TRANSACTION_closeSession = 3;
    static final int TRANSACTION_setInMultiWindowMode = 4;
  }
}
