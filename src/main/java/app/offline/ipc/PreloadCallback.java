/*
 * Defines a one-method binder callback that carries a single string across processes. The stub
 * receives transaction 1, checks the interface token, reads the string and calls onPreload; the
 * proxy writes the token and string, sends code 1 and waits for the reply. asInterface picks
 * between them: it returns the local object in the same process, and otherwise a proxy over the
 * raw binder.
 */
package app.offline.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface PreloadCallback extends IInterface {
    void onPreload(String str) throws RemoteException;

    public static abstract class PreloadCallbackStub extends Binder implements PreloadCallback {
        private static final String DESCRIPTOR = "com.tencent.docs.offline.IWebProcessCallPreloadCallback";

        public static class PreloadCallbackProxy implements PreloadCallback {
            public IBinder remote;

            public PreloadCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onPreload(String docId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because onTransact checks it with enforceInterface
                    // before reading the string.
                    OaidMonitor.writeParcelToken(_data, PreloadCallbackStub.DESCRIPTOR);
                    _data.writeString(docId);
                    OaidMonitor.binderTransact(this.remote, 1, _data, _reply, 0);
                    // Rethrows here any exception the remote onPreload reported in the reply;
                    // flags 0 above makes the call wait for that reply.
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        public PreloadCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PreloadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof PreloadCallback)) {
                return new PreloadCallbackProxy(obj);
            }
            return (PreloadCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 are IBinder's user call range, so only those carry a token;
            // 1598968902 is IBinder.INTERFACE_TRANSACTION and is answered with the descriptor.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case 1:
                    onPreload(data.readString());
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
