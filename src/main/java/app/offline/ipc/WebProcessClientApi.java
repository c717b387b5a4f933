/*
 * Carries five document calls from one process to another over a binder, none with a return value.
 * A caller's proxy writes the interface token and the arguments in order, sends a fixed code per
 * method and waits for the reply; the receiving stub checks the token, reads the same values back
 * in the same order and calls the matching method. The codes are openDocument 1, notifyNative 2,
 * loadDocument 3, reportDocumentEvent 4 and removeDocumentVersion 5, and both sides must keep the
 * same codes and argument order.
 */
package app.offline.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface WebProcessClientApi extends IInterface {
    public void loadDocument(String docId, String docType, String docUrl, String docTitle, String[] tags) throws RemoteException;

    public void notifyNative(String data) throws RemoteException;

    public void openDocument(String docId) throws RemoteException;

    public void removeDocumentVersion(String docUrl) throws RemoteException;

    public void reportDocumentEvent(String docUrl, int eventId, String reportMsg) throws RemoteException;

    public static abstract class WebProcessClientApiStub extends Binder implements WebProcessClientApi {
        /**
         * Must match on both sides: a differing token makes enforceInterface throw
         * SecurityException before any argument is read.
         */
        private static final String DESCRIPTOR = "com.tencent.docs.offline.IWebProcessClientAPI";

        public static class WebProcessClientApiProxy implements WebProcessClientApi {
            public IBinder remote;

            public WebProcessClientApiProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void openDocument(String docUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, WebProcessClientApiStub.DESCRIPTOR);
                    _data.writeString(docUrl);
                    // Code 1 pairs with case 1 in onTransact; flags 0 makes the call block until
                    // the other side replies.
                    OaidMonitor.binderTransact(this.remote, 1, _data, _reply, 0);
                    // Rethrows locally any exception the remote method wrote into the reply.
                    _reply.readException();
                } finally {
                    // Recycled in finally so both parcels go back even when the transaction or
                    // readException throws.
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void reportDocumentEvent(String docUrl, int eventId, String reportMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, WebProcessClientApiStub.DESCRIPTOR);
                    _data.writeString(docUrl);
                    // The int sits between the two strings and case 4 reads string, int, string,
                    // so reordering these writes would garble every value read after the change.
                    _data.writeInt(eventId);
                    _data.writeString(reportMsg);
                    OaidMonitor.binderTransact(this.remote, 4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void loadDocument(String docUrl, String docTitle, String content, String fileIds, String[] cookies) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, WebProcessClientApiStub.DESCRIPTOR);
                    _data.writeString(docUrl);
                    _data.writeString(docTitle);
                    _data.writeString(content);
                    _data.writeString(fileIds);
                    // writeStringArray writes the length and then each element; a null array is
                    // written as length -1, and createStringArray returns null for it.
                    _data.writeStringArray(cookies);
                    OaidMonitor.binderTransact(this.remote, 3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void notifyNative(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, WebProcessClientApiStub.DESCRIPTOR);
                    _data.writeString(data);
                    OaidMonitor.binderTransact(this.remote, 2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void removeDocumentVersion(String docUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, WebProcessClientApiStub.DESCRIPTOR);
                    _data.writeString(docUrl);
                    OaidMonitor.binderTransact(this.remote, 5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        public WebProcessClientApiStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WebProcessClientApi asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // No local interface means the binder belongs to another process, so calls must be
            // marshalled through a proxy.
            if (iin == null || !(iin instanceof WebProcessClientApi)) {
                return new WebProcessClientApiProxy(obj);
            }
            // In the same process the stub itself is returned, so calls run directly without
            // parcels.
            return (WebProcessClientApi) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only IBinder's user call range carries a token; system codes such as the descriptor
            // query at 1598968902 do not.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case 1:
                    openDocument(data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    notifyNative(data.readString());
                    reply.writeNoException();
                    return true;
                case 3:
                    // Java evaluates arguments left to right, so these reads consume the parcel in
                    // the order the proxy wrote it.
                    loadDocument(data.readString(), data.readString(), data.readString(), data.readString(), data.createStringArray());
                    reply.writeNoException();
                    return true;
                case 4:
                    reportDocumentEvent(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case 5:
                    removeDocumentVersion(data.readString());
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not handled here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
