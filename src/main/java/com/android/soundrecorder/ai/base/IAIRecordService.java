/*
 * Binder calling side for the recorder's AI service. Stub.asInterface turns an IBinder into an
 * IAIRecordService: it returns the service object itself when that object lives in the caller's
 * process, and otherwise wraps the binder in a Proxy. Every Proxy method follows one pattern. It
 * obtains two parcels, writes the interface token and then the arguments in a fixed order,
 * transacts with that method's code, lets readException rethrow any error the service reported,
 * reads the result, and recycles both parcels in finally. Callbacks and clients cross as binder
 * objects, so the service can call back into the caller's process.
 */
package com.android.soundrecorder.ai.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.soundrecorder.ai.base.config.RecordConfig;

/**
 * Binder contract of the sound recorder's AIRecordService as the xms recorder SDK calls it: recording control,
 * state queries, the AI recognize engine and callback registration. Only the calling side (Proxy) is built here.
 */
public interface IAIRecordService extends IInterface {
  /**
   * The config is sent as a presence flag followed by its own parcel form, so null is accepted and
   * reaches the service as a 0 flag.
   */
  public void setRecordConfig(RecordConfig config) throws RemoteException;

  /**
   * Returns whatever int the service writes back; what the value means is decided on the service
   * side.
   */
  public int startRecording() throws RemoteException;

  public void pauseRecording() throws RemoteException;

  public void resumeRecording() throws RemoteException;

  public void stopRecording() throws RemoteException;

  public void reset() throws RemoteException;

  /**
   * The state comes back as a raw int code, and the service side defines its values.
   */
  public int getState() throws RemoteException;

  public int getCurrentAmplitude() throws RemoteException;

  public int getMaxAmplitude() throws RemoteException;

  /**
   * This is the only call whose reply carries a long rather than an int or a string.
   */
  public long getCurrentRecordDuration() throws RemoteException;

  public String getCurrentRecordFilePath() throws RemoteException;

  public String getCurrentFileSha1() throws RemoteException;

  public String getCurrentCallerPackageName() throws RemoteException;

  public String getRecognizeLanguage() throws RemoteException;

  public boolean isAIAbilityEnable() throws RemoteException;

  public boolean isAIRecognizeAgreeCTA() throws RemoteException;

  /**
   * The callback crosses as a binder, so the service can invoke it later from its own process; a
   * null callback is sent as a null binder.
   */
  public void initAIRecognizeEngine(IAIRecognizeCallback callback) throws RemoteException;

  public void startAIRecognize(String filePath) throws RemoteException;

  public void stopAIRecognize() throws RemoteException;

  public void releaseAIRecognizeEngine() throws RemoteException;

  /**
   * The package name is written before the callback binder, and the service has to read them in
   * that same order.
   */
  public void registerRecorderCallback(String callerPackageName, IAIRecorderServiceCallback callback) throws RemoteException;

  public void unregisterRecorderCallback(String callerPackageName, IAIRecorderServiceCallback callback) throws RemoteException;

  public void registerClient(IAIRecorderClientStub client) throws RemoteException;

  abstract class Stub extends Binder implements IAIRecordService {
    /**
     * Identifies this interface across processes. The Proxy writes it first in every request, and
     * attachInterface registers it so that queryLocalInterface can find a local Stub. It must
     * equal the string the service checks.
     */
    private static final String DESCRIPTOR = "com.android.soundrecorder.ai.base.IAIRecordService";

    /**
     * Transaction codes are numbered from 1 in declaration order, and both processes must use the
     * same number for each method. Renumbering or reordering them sends calls to the wrong method
     * on a service built with the old numbers.
     */
    static final int TRANSACTION_setRecordConfig = 1;
    static final int TRANSACTION_startRecording = 2;
    static final int TRANSACTION_pauseRecording = 3;
    static final int TRANSACTION_resumeRecording = 4;
    static final int TRANSACTION_stopRecording = 5;
    static final int TRANSACTION_reset = 6;
    static final int TRANSACTION_getState = 7;
    static final int TRANSACTION_getCurrentAmplitude = 8;
    static final int TRANSACTION_getMaxAmplitude = 9;
    static final int TRANSACTION_getCurrentRecordDuration = 10;
    static final int TRANSACTION_getCurrentRecordFilePath = 11;
    static final int TRANSACTION_getCurrentFileSha1 = 12;
    static final int TRANSACTION_getCurrentCallerPackageName = 13;
    static final int TRANSACTION_getRecognizeLanguage = 14;
    static final int TRANSACTION_isAIAbilityEnable = 15;
    static final int TRANSACTION_isAIRecognizeAgreeCTA = 16;
    static final int TRANSACTION_initAIRecognizeEngine = 17;
    static final int TRANSACTION_startAIRecognize = 18;
    static final int TRANSACTION_stopAIRecognize = 19;
    static final int TRANSACTION_releaseAIRecognizeEngine = 20;
    static final int TRANSACTION_registerRecorderCallback = 21;
    static final int TRANSACTION_unregisterRecorderCallback = 22;
    static final int TRANSACTION_registerClient = 23;

    public Stub() {
      // Registers this object under DESCRIPTOR, which is what lets asInterface hand it back
      // directly inside the same process.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. For a binder from the same process, queryLocalInterface
     * yields the Stub, which is used as is with no parceling. For a remote binder it yields
     * nothing, and a new Proxy wraps the binder instead.
     */
    public static IAIRecordService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof IAIRecordService) {
        return (IAIRecordService) iin;
      }
      return new IAIRecordService.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      // A local Stub is its own binder.
      return this;
    }

    /**
     * The caller-side implementation, which turns each interface method into one synchronous
     * transaction on mRemote.
     */
    private static class Proxy implements IAIRecordService {
      private final IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        // Returning the wrapped remote binder lets this proxy be written into other parcels or
        // compared as the same service.
        return mRemote;
      }

      @Override
      public void setRecordConfig(RecordConfig config) throws RemoteException {
        // Parcels come from the system pool. The finally block returns both of them even when
        // transact or readException throws, so neither is lost.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          // The token must come first in the request, because the receiving side checks it before
          // reading any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          if (config != null) {
            // A 1 means a RecordConfig follows and a 0 means null; the service reads this flag
            // first to know whether to unparcel a config.
            _data.writeInt(1);
            config.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Flags of 0 make this a two-way call, so the calling thread blocks until the service
          // replies.
          mRemote.transact(TRANSACTION_setRecordConfig, _data, _reply, 0);
          // Rethrows an exception that the service wrote into the reply. It has to run before any
          // result is read, since the exception header comes first in the reply.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int startRecording() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_startRecording, _data, _reply, 0);
          _reply.readException();
          // The result follows the exception header in the reply.
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void pauseRecording() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_pauseRecording, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void resumeRecording() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_resumeRecording, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void stopRecording() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_stopRecording, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void reset() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_reset, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int getState() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_getState, _data, _reply, 0);
          _reply.readException();
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int getCurrentAmplitude() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_getCurrentAmplitude, _data, _reply, 0);
          _reply.readException();
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public int getMaxAmplitude() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_getMaxAmplitude, _data, _reply, 0);
          _reply.readException();
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public long getCurrentRecordDuration() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_getCurrentRecordDuration, _data, _reply, 0);
          _reply.readException();
          // Read as a long, matching the declared return type of the duration.
          return _reply.readLong();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public String getCurrentRecordFilePath() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_getCurrentRecordFilePath, _data, _reply, 0);
          _reply.readException();
          // readString returns null if the service wrote a null string, so callers may get null.
          return _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public String getCurrentFileSha1() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_getCurrentFileSha1, _data, _reply, 0);
          _reply.readException();
          return _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public String getCurrentCallerPackageName() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_getCurrentCallerPackageName, _data, _reply, 0);
          _reply.readException();
          return _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public String getRecognizeLanguage() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_getRecognizeLanguage, _data, _reply, 0);
          _reply.readException();
          return _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public boolean isAIAbilityEnable() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_isAIAbilityEnable, _data, _reply, 0);
          _reply.readException();
          // Booleans come back as ints: any nonzero value is true and 0 is false.
          return _reply.readInt() != 0;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public boolean isAIRecognizeAgreeCTA() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_isAIRecognizeAgreeCTA, _data, _reply, 0);
          _reply.readException();
          return _reply.readInt() != 0;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void initAIRecognizeEngine(IAIRecognizeCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is written as a null binder rather than failing on the calling side.
          _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          mRemote.transact(TRANSACTION_initAIRecognizeEngine, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void startAIRecognize(String filePath) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The path is sent as a string, and a null path is written as a null string.
          _data.writeString(filePath);
          mRemote.transact(TRANSACTION_startAIRecognize, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void stopAIRecognize() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_stopAIRecognize, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void releaseAIRecognizeEngine() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_releaseAIRecognizeEngine, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void registerRecorderCallback(String callerPackageName, IAIRecorderServiceCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The argument order, package name and then callback binder, is the order in which the
          // service must read them.
          _data.writeString(callerPackageName);
          _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          mRemote.transact(TRANSACTION_registerRecorderCallback, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void unregisterRecorderCallback(String callerPackageName, IAIRecorderServiceCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(callerPackageName);
          // Same argument layout as registerRecorderCallback.
          _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          mRemote.transact(TRANSACTION_unregisterRecorderCallback, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void registerClient(IAIRecorderClientStub client) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The client crosses as its binder object, or as a null binder when client is null.
          _data.writeStrongBinder(client != null ? client.asBinder() : null);
          mRemote.transact(TRANSACTION_registerClient, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
