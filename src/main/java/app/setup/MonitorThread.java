/*
 * Lazily creates one shared background HandlerThread and hands out a Handler bound to its looper.
 */
package app.setup;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class MonitorThread {
    public static HandlerThread handlerThread;
    public static volatile Handler handler;

    public static Handler getHandler() {
        Handler localHandler = handler;
        // Double-checked locking: handler is volatile, and the second read inside the lock keeps
        // two threads from each starting a thread; the lock is AppUtils.class, shared with any
        // other code synchronizing on that class.
        if (localHandler == null) {
            // single thread handler
            synchronized (AppUtils.class) {
                localHandler = handler;
                if (localHandler == null) {
                    handlerThread = new HandlerThread("MethodPrivacyProtect", Process.THREAD_PRIORITY_DEFAULT);
                    handlerThread.start();
                    handler = localHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return localHandler;
    }
}
