/*
 * Binder IPC contract for a remote vision service. A caller hands over an image as a Bitmap or a
 * file descriptor and gets back an integer image id, then passes that id to OCR detection, OCR
 * recognition or object detection. Stub.asInterface wraps a remote IBinder in Proxy, which packs
 * each call into a Parcel with the interface token and a transaction code. On the service side,
 * Stub.onTransact checks the token, reads the same fields in the same order, calls the
 * implementation and writes the result back. _Parcel holds the null-aware object encoding both
 * sides share.
 */
package com.xiaomi.aicr.plugin;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import com.xiaomi.aicr.vision.VisionAttribute;
import com.xiaomi.aicr.vision.VisionObject;
import com.xiaomi.aicr.vision.ocr.OCRRes;

import java.util.ArrayList;
import java.util.List;

public interface IVisionService extends IInterface {

    String DESCRIPTOR = "com.xiaomi.aicr.plugin.IVisionService";

    abstract class Stub extends Binder implements IVisionService {

        /**
         * Transaction codes start at 1, which is FIRST_CALL_TRANSACTION, so all five fall in the
         * range where onTransact enforces the interface token. Proxy and Stub must agree on each
         * number.
         */
        static final int TRANSACTION_setImage = 1, TRANSACTION_setImageParcelFileDesciptor = 2,
                TRANSACTION_doOCRDetect = 3, TRANSACTION_doOCRRecognize = 4, TRANSACTION_doDetect = 5;

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * return it directly when caller and service share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null rather than a Proxy, so callers must check the result before
         * use.
         */
        public static IVisionService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // 与本地进程通信，不走 Binder，否则走 Stub.Proxy
            if (iInterface != null && iInterface instanceof IVisionService) {
                return (IVisionService) iInterface;
            }
            return new Stub.Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // Every user transaction code carries the interface token
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Each case reads arguments in exactly the order the matching Proxy method wrote them.
            // It then writes the no-exception header before the result, which the Proxy consumes
            // with readException.
            switch (code) {
                // INTERFACE_TRANSACTION is answered with the descriptor so a client can query
                // which interface the binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setImage: {
                    // The Bitmap is null when the caller sent the 0 presence flag, and the
                    // implementation receives that null unchanged.
                    Bitmap bitmap = _Parcel.readTypedObject(data, Bitmap.CREATOR);
                    int result = setImage(bitmap);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setImageParcelFileDesciptor: {
                    ParcelFileDescriptor pfd = _Parcel.readTypedObject(data, ParcelFileDescriptor.CREATOR);
                    int result = setImageParcelFileDesciptor(pfd);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_doOCRDetect: {
                    int imageId = data.readInt();
                    OCRRes.Location[] locations = doOCRDetect(imageId);
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks the locations as a return value. A null
                    // array is encoded as length -1, which createTypedArray on the proxy side
                    // turns back into null.
                    reply.writeTypedArray(locations, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_doOCRRecognize: {
                    int imageId = data.readInt();
                    OCRRes.OCRResult result = doOCRRecognize(imageId);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_doDetect: {
                    int imageId = data.readInt();
                    // The caller's list is never sent. The implementation fills this fresh empty
                    // list, which travels back after the status int, the order in which the Proxy
                    // reads them.
                    ArrayList<VisionObject> objects = new ArrayList<>();
                    VisionAttribute attr = _Parcel.readTypedObject(data, VisionAttribute.CREATOR);
                    int result = doDetect(imageId, objects, attr);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeTypedList(objects);
                    return true;
                }

            }
            // Codes not handled above go to Binder's default handling, which returns false for
            // unknown codes.
            return super.onTransact(code, data, reply, flag);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side marshaller for a binder in another process. Every method writes the
         * interface token first because onTransact rejects user calls without it.
         */
        private static class Proxy implements IVisionService {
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
            public int setImage(Bitmap inputImage) throws RemoteException {
                // Parcels come from a shared pool, so both are recycled in finally even when
                // transact or readException throws. Neither may be used after the method returns.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, inputImage, 0);
                    mRemote.transact(Stub.TRANSACTION_setImage, data, reply, 0);
                    // readException consumes the header written by writeNoException, and rethrows
                    // if the service side reported an exception instead, before the int result is
                    // read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setImageParcelFileDesciptor(ParcelFileDescriptor inputFileDescriptor) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, inputFileDescriptor, 0);
                    mRemote.transact(Stub.TRANSACTION_setImageParcelFileDesciptor, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public OCRRes.Location[] doOCRDetect(int imageId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(imageId);
                    mRemote.transact(Stub.TRANSACTION_doOCRDetect, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArray(OCRRes.Location.CREATOR);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }


            @Override
            public OCRRes.OCRResult doOCRRecognize(int imageId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(imageId);
                    mRemote.transact(Stub.TRANSACTION_doOCRRecognize, data, reply, 0);
                    reply.readException();
                    // The 1/0 presence flag written by _Parcel.writeTypedObject decides whether a
                    // result is built or null is returned.
                    return _Parcel.readTypedObject(reply, OCRRes.OCRResult.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int doDetect(int imageId, List<VisionObject> result, VisionAttribute attr) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(imageId);
                    _Parcel.writeTypedObject(data, attr, 0);
                    mRemote.transact(Stub.TRANSACTION_doDetect, data, reply, 0);
                    reply.readException();
                    int status = reply.readInt();
                    reply.readTypedList(result, VisionObject.CREATOR);
                    return status;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    //设置图像
    int setImage(Bitmap inputImage) throws RemoteException;

    int setImageParcelFileDesciptor(ParcelFileDescriptor inputFileDescriptor) throws RemoteException;

    OCRRes.Location[] doOCRDetect(int imageId) throws RemoteException;

    OCRRes.OCRResult doOCRRecognize(int imageId) throws RemoteException;

    int doDetect(int imageId, List<VisionObject> result, VisionAttribute attr) throws RemoteException;


    /**
     * Fallback implementation whose calls do nothing: int methods return 0, object methods return
     * null, and asBinder returns null, so it is not tied to any binder.
     */
    class Default implements IVisionService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int setImage(Bitmap inputImage) throws RemoteException {
            return 0;
        }

        @Override
        public int setImageParcelFileDesciptor(ParcelFileDescriptor inputFileDescriptor) throws RemoteException {
            return 0;
        }

        @Override
        public OCRRes.Location[] doOCRDetect(int imageId) throws RemoteException {
            return null;
        }

        @Override
        public OCRRes.OCRResult doOCRRecognize(int imageId) throws RemoteException {
            return null;
        }

        public int doDetect(int imageId, List<VisionObject> result, VisionAttribute attr) throws RemoteException {
            return 0;
        }


    }

    /**
     * Null-aware encoding shared by Stub and Proxy: an int 1 followed by the object's own fields,
     * or a lone int 0 for null. A reader must consume exactly what the writer produced, so
     * readTypedObject pairs only with writeTypedObject or the same layout.
     */
    class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> Creator) {
            if (parcel.readInt() != 0) {
                return Creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
