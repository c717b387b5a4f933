// Stand-in for the easypermission library's shared API: the requester's listener (a binder
// interface); this stand-in passes it in-process only.
package easypermission.shared.api.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.Map;

public interface IPermissionListener extends IInterface {
    void register(IActionHandler handler);

    void onResult(Map result);

    void onRationaleClick(int which);

    abstract class Stub extends Binder implements IPermissionListener {
        public static IPermissionListener asInterface(IBinder binder) {
            // A binder from another process gives null here, where an AIDL-generated asInterface
            // would wrap it in a proxy.
            return binder instanceof IPermissionListener ? (IPermissionListener) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
