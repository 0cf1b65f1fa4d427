/*
 * Carries eight callback methods (ASR status, errors, translation and summary results, loaded
 * tasks, a result map and progress) across a binder boundary with a stub/proxy pair. On the
 * calling side, Proxy writes the interface token and each argument into a Parcel in a fixed order
 * and calls transact with a per-method code. On the receiving side, Stub.onTransact checks the
 * token, reads the arguments back in the same order and dispatches to the abstract method. The
 * _Parcel helpers set how nullable objects and lists are framed; both sides must use the same
 * framing and order, or later fields are misread.
 */
package com.android.noteasr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.android.noteasr.base.NoteAsrTask;
import com.android.noteasr.base.NoteStringType;
import com.android.noteasr.bean.NoteTranslateSentence;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public interface INoteAsrServiceCallback extends IInterface
{
  /**
   * Interface token that every Proxy call writes first and onTransact checks; it is also the key
   * for queryLocalInterface, so both processes must use the same string.
   */
  String DESCRIPTOR = "com.android.noteasr.INoteAsrServiceCallback";
  /**
   * Local-side IPC implementation stub class.
   */
  public static abstract class Stub extends Binder implements INoteAsrServiceCallback
  {
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR so queryLocalInterface on this binder returns it
      // directly, letting asInterface skip the proxy within the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.android.noteasr.INoteAsrServiceCallback interface,
     * generating a proxy if needed.
     */
    public static INoteAsrServiceCallback asInterface(IBinder obj)
    {
      // A null binder yields null rather than a proxy, so callers must null-check the result.
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // When the binder belongs to this process the attached stub comes back and calls reach it
      // with no parceling; otherwise a Proxy wraps the remote binder.
      if (((iin!=null)&&(iin instanceof INoteAsrServiceCallback))) {
        return ((INoteAsrServiceCallback)iin);
      }
      return new INoteAsrServiceCallback.Stub.Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, e.g.
     * onAsrResultMapLoaded is FIRST_CALL_TRANSACTION + 5; Proxy and Stub must agree, so reordering
     * or inserting a method changes the codes on both sides.
     */
    static final int TRANSACTION_onAsrStatusChange = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onAsrError = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onTranslateResult = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onSummaryResult = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onAsrTaskLoaded = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onAsrResultMapLoaded = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onStreamSummary = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_onRecognizeProgressChanged = (IBinder.FIRST_CALL_TRANSACTION + 7);
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      String descriptor = DESCRIPTOR;
      // Only user call codes carry the interface token, so the check is limited to that range;
      // enforceInterface throws if the token is not DESCRIPTOR.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      // An interface query is answered with the descriptor string and no token check.
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(descriptor);
        return true;
      }
      switch (code)
      {
        case TRANSACTION_onAsrStatusChange:
        {
          NoteAsrTask _arg0;
          // Reads the 1/0 presence flag written by writeTypedObject, so a null task sent by the
          // proxy arrives here as null.
          _arg0 = _Parcel.readTypedObject(data, NoteAsrTask.CREATOR);
          this.onAsrStatusChange(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onAsrError:
        {
          NoteAsrTask _arg0;
          _arg0 = _Parcel.readTypedObject(data, NoteAsrTask.CREATOR);
          int _arg1;
          // Read order must match Proxy.onAsrError: task, then errorCode, then errorMessage.
          _arg1 = data.readInt();
          String _arg2;
          _arg2 = data.readString();
          this.onAsrError(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onTranslateResult:
        {
          String _arg0;
          _arg0 = data.readString();
          List<NoteTranslateSentence> _arg1;
          // createTypedArrayList reads the count written by writeTypedList, returns null for -1,
          // and reads each element with its presence flag, so null entries are kept.
          _arg1 = data.createTypedArrayList(NoteTranslateSentence.CREATOR);
          this.onTranslateResult(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onSummaryResult:
        {
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          this.onSummaryResult(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onAsrTaskLoaded:
        {
          List<NoteAsrTask> _arg0;
          _arg0 = data.createTypedArrayList(NoteAsrTask.CREATOR);
          this.onAsrTaskLoaded(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onAsrResultMapLoaded:
        {
          Map<String, NoteStringType> _arg0;
          int _n0;
          // The map is framed as a count followed by key/value pairs, with -1 for a null map, as
          // written by Proxy.onAsrResultMapLoaded.
          _n0 = data.readInt();
          if (_n0<0) {
            _arg0 = null;
          }
          else {
            _arg0 = new HashMap<String, NoteStringType>();
          }
          // Copied to an effectively final local so the lambda below can capture it.
          Map<String, NoteStringType> _o0 = _arg0;
          // For a null map _n0 is -1 and range(0, -1) is empty, so put is never called on null;
          // for a count of 2, exactly two key/value pairs are read in the order the proxy wrote
          // them.
          IntStream.range(0, _n0).forEach((int _x0) -> {
            String _n1;
            _n1 = data.readString();
            NoteStringType _n2;
            _n2 = _Parcel.readTypedObject(data, NoteStringType.CREATOR);
            // Each value carries its own presence flag, so a null value is stored as null under
            // its key.
            _o0.put(_n1, _n2);
          });
          this.onAsrResultMapLoaded(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onStreamSummary:
        {
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          this.onStreamSummary(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onRecognizeProgressChanged:
        {
          NoteAsrTask _arg0;
          _arg0 = _Parcel.readTypedObject(data, NoteAsrTask.CREATOR);
          this.onRecognizeProgressChanged(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not handled above are left to Binder.onTransact.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Each method marshals its arguments and sends them through mRemote with flags 0, so the call
     * waits until the other side has run the method and replied.
     */
    public static class Proxy implements INoteAsrServiceCallback
    {
      private IBinder mRemote;
      public Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      @Override public IBinder asBinder()
      {
        // Returns the remote binder rather than this proxy, so it can be passed on or compared by
        // binder identity.
        return mRemote;
      }
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onAsrStatusChange(NoteAsrTask info) throws RemoteException
      {
        // Both parcels come from the Parcel pool and are recycled in finally, even when transact
        // or readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, info, 0);
          // _status is not read; failures reach the caller as a RemoteException from transact or
          // as an exception rethrown by readException.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onAsrStatusChange, _data, _reply, 0);
          // Reads the header that onTransact wrote with writeNoException; an exception recorded in
          // the reply is rethrown here.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onAsrError(NoteAsrTask info, int errorCode, String errorMessage) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Write order must stay in step with the reads in the onAsrError case of onTransact.
          _Parcel.writeTypedObject(_data, info, 0);
          _data.writeInt(errorCode);
          _data.writeString(errorMessage);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onAsrError, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onTranslateResult(String splitResult, List<NoteTranslateSentence> sent) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(splitResult);
          // A null list is written as -1, which createTypedArrayList on the other side turns back
          // into null.
          _Parcel.writeTypedList(_data, sent, 0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTranslateResult, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onSummaryResult(String title, String summary) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(title);
          _data.writeString(summary);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onSummaryResult, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onAsrTaskLoaded(List<NoteAsrTask> tasks) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedList(_data, tasks, 0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onAsrTaskLoaded, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onAsrResultMapLoaded(Map<String, NoteStringType> resultMap) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // -1 stands for a null map and is turned back into null by the receiving side.
          if (resultMap == null) {
            _data.writeInt(-1);
          }
          else {
            _data.writeInt(resultMap.size());
            // Entries go out in this map's iteration order; the receiver rebuilds them into a
            // HashMap, so that order is not kept.
            resultMap.forEach((k,v) -> {
              _data.writeString(k);
              _Parcel.writeTypedObject(_data, v, 0);
            });
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onAsrResultMapLoaded, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onStreamSummary(String taskId, String summary) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(taskId);
          _data.writeString(summary);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onStreamSummary, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onRecognizeProgressChanged(NoteAsrTask info) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, info, 0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onRecognizeProgressChanged, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
  public void onAsrStatusChange(NoteAsrTask info) throws RemoteException;
  public void onAsrError(NoteAsrTask info, int errorCode, String errorMessage) throws RemoteException;
  public void onTranslateResult(String splitResult, List<NoteTranslateSentence> sent) throws RemoteException;
  public void onSummaryResult(String title, String summary) throws RemoteException;
  public void onAsrTaskLoaded(List<NoteAsrTask> tasks) throws RemoteException;
  public void onAsrResultMapLoaded(Map<String, NoteStringType> resultMap) throws RemoteException;
  public void onStreamSummary(String taskId, String summary) throws RemoteException;
  public void onRecognizeProgressChanged(NoteAsrTask info) throws RemoteException;
  /**
   * Framing shared by Stub and Proxy: an object is preceded by a 1 or 0 presence flag, and a list
   * by its size or -1 for null.
   */
  class _Parcel {
    static private <T> T readTypedObject(
        Parcel parcel,
        Parcelable.Creator<T> c) {
      // Any non-zero flag means an object follows; 0 means null, and nothing more is read for this
      // value.
      if (parcel.readInt() != 0) {
          return c.createFromParcel(parcel);
      } else {
          return null;
      }
    }

    static private <T extends Parcelable> void writeTypedList(
        Parcel parcel, List<T> val, int parcelableFlags) {
      if (val == null) {
        parcel.writeInt(-1);
        return;
      }
      // Each element carries its own flag, so the list [a, null] is written as 2, 1, the fields of
      // a, 0.
      parcel.writeInt(val.size());
      for (int i = 0; i < val.size(); i++) {
        writeTypedObject(parcel, val.get(i), parcelableFlags);
      }
    }

    static private <T extends Parcelable> void writeTypedObject(
        Parcel parcel, T val, int parcelableFlags) {
      if (val != null) {
          parcel.writeInt(1);
          val.writeToParcel(parcel, parcelableFlags);
      } else {
          parcel.writeInt(0);
      }
    }
  }
  /**
   * Every method does nothing and asBinder returns null, so this object has no binder to send to
   * another process.
   */
  public static class Default implements INoteAsrServiceCallback
  {
    @Override public void onAsrStatusChange(NoteAsrTask info) throws RemoteException
    {
    }
    @Override public void onAsrError(NoteAsrTask info, int errorCode, String errorMessage) throws RemoteException
    {
    }
    @Override public void onTranslateResult(String splitResult, List<NoteTranslateSentence> sent) throws RemoteException
    {
    }
    @Override public void onSummaryResult(String title, String summary) throws RemoteException
    {
    }
    @Override public void onAsrTaskLoaded(List<NoteAsrTask> tasks) throws RemoteException
    {
    }
    @Override public void onAsrResultMapLoaded(Map<String, NoteStringType> resultMap) throws RemoteException
    {
    }
    @Override public void onStreamSummary(String taskId, String summary) throws RemoteException
    {
    }
    @Override public void onRecognizeProgressChanged(NoteAsrTask info) throws RemoteException
    {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
