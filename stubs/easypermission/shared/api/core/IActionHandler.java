// Stand-in for the easypermission library's shared API: the permission screen's action handler (a binder interface).
package easypermission.shared.api.core;

import android.os.Binder;
import android.os.IInterface;

import java.util.List;

public interface IActionHandler extends IInterface {
    void onAction(int what, List<Object> args);

    abstract class Stub extends Binder implements IActionHandler {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
