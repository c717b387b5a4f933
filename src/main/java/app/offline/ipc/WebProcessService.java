/*
 * Lets one process start preloading, register a client API, launch a web view with its cookies and
 * paths, and clear a cache in another process over a binder. The proxy writes the token and
 * arguments, sends codes 1 to 4 in that method order and waits; the stub checks the token,
 * rebuilds the arguments and calls the matching method. The preload callback and the client API
 * cross as binders, and asInterface on the receiving side turns them into usable objects, so the
 * service can call back into the caller through PreloadCallback and WebProcessClientApi.
 */
package app.offline.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface WebProcessService extends IInterface {
    public void clearCache() throws RemoteException;

    public void launchWebView(String url, String[] cookies, String dUrl, String dCookie, String docId, String docUrl, String localResRootPath, String script) throws RemoteException;

    public void registerClientApi(WebProcessClientApi webProcessClientApi) throws RemoteException;

    public void startPreload(String userInfo, String proxys, PreloadCallback callback) throws RemoteException;

    public static abstract class WebProcessServiceStub extends Binder implements WebProcessService {
        private static final String DESCRIPTOR = "com.tencent.docs.offline.IWebProcessService";

        public static class WebProcessServiceProxy implements WebProcessService {
            public IBinder remote;

            public WebProcessServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void startPreload(String userInfo, String urls, PreloadCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, WebProcessServiceStub.DESCRIPTOR);
                    _data.writeString(userInfo);
                    _data.writeString(urls);
                    // Sends the callback's binder rather than the object; a null callback arrives
                    // as a null binder, and asInterface then hands startPreload null.
                    _data.writeStrongInterface(callback);
                    OaidMonitor.binderTransact(this.remote, 1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void registerClientApi(WebProcessClientApi api) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, WebProcessServiceStub.DESCRIPTOR);
                    // The other side gets this binder back as a WebProcessClientApi, a proxy when
                    // the processes differ, through which it can call into this process.
                    _data.writeStrongInterface(api);
                    OaidMonitor.binderTransact(this.remote, 2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void launchWebView(String url, String[] cookies, String dUrl, String dCookie, String docId, String docUrl, String localResRootPath, String script) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, WebProcessServiceStub.DESCRIPTOR);
                    _data.writeString(url);
                    // The cookie array is the second value; case 3 reads it with createStringArray
                    // between the first and third strings, so it must stay in this slot.
                    _data.writeStringArray(cookies);
                    _data.writeString(dUrl);
                    _data.writeString(dCookie);
                    _data.writeString(docId);
                    _data.writeString(docUrl);
                    _data.writeString(localResRootPath);
                    _data.writeString(script);
                    OaidMonitor.binderTransact(this.remote, 3, _data, _reply, 0);
                    // Rethrows any exception the remote launchWebView reported.
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }

            @Override
            public void clearCache() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, WebProcessServiceStub.DESCRIPTOR);
                    // Carries only the token; case 4 reads nothing more.
                    OaidMonitor.binderTransact(this.remote, 4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }

        public WebProcessServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WebProcessService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface and is wrapped in a proxy; in
            // the same process the stub itself is returned.
            if (iin == null || !(iin instanceof WebProcessService)) {
                return new WebProcessServiceProxy(obj);
            }
            return (WebProcessService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token is checked only for user call codes 1 to 16777215; the descriptor query
            // 1598968902 skips it.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case 1:
                    // The callback is rebuilt from its binder here, so for a caller in another
                    // process onPreload calls cross back over binder.
                    startPreload(data.readString(), data.readString(), PreloadCallback.PreloadCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    registerClientApi(WebProcessClientApi.WebProcessClientApiStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    // Arguments are evaluated left to right, so the string, the array and the six
                    // strings are read in the proxy's write order.
                    launchWebView(data.readString(), data.createStringArray(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 4:
                    clearCache();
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
