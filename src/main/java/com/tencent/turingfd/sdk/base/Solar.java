/*
 * Base for Aquila providers that bind to a remote service named by decoded strings. It hands the
 * binder to the subclass's queryFromBinder on a worker thread and caches the answer as a Pyxis.
 * bindRemote and waitForResult each wait up to one second on a private lock, so queryInfo can
 * block its caller for about two seconds. Codes: 0 success, -100 bind refused, -105 no binder in
 * time, -102 query failed or unfinished, -103 unbind failed, -1 bindRemote threw.
 */
package com.tencent.turingfd.sdk.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor;

import java.util.concurrent.atomic.AtomicReference;

public abstract class Solar implements Aquila {

    public Pyxis cachedResult;

    @Override
    public Pyxis getResult(Context context) {
        // Only a success is cached. A null cache or a nonzero code triggers a new query on every
        // call, while code 0 is kept until refresh.
        if (cachedResult == null || cachedResult.code != 0) {
            cachedResult = queryInfo(context);
        }
        return cachedResult;
    }

    @Override
    public void refresh(Context context) {
        // Replaces the cache unconditionally, even with a failure result.
        cachedResult = queryInfo(context);
    }

    public final Pyxis queryInfo(Context context) {
        final AtomicReference<String> result = new AtomicReference<>();
        result.set(
                "");
        int i = -1;
        try {
            AtomicReference<IBinder> binder = new AtomicReference<>();
            AtomicReference<ServiceConnection> conn = new AtomicReference<>();
            i = bindRemote(context, binder, conn);
            if (i == 0) {
                i = waitForResult(context, binder, conn, result);
            }
        } catch (Throwable e) {
        }

        // result stays empty unless the worker thread has stored an answer by now.
        return new Pyxis(result.get(), i);
    }

    public final int waitForResult(Context context, AtomicReference<IBinder> binderRef, AtomicReference<ServiceConnection> conn, AtomicReference<String> result) {
        // Starts at -102 so that a query still running when the wait ends reads as failure.
        final AtomicReference<Integer> res = new AtomicReference<>(-102);
        final Object lock = new Object();

        new Thread() {

            @Override
            public void run() {
                String virServiceId =
                        "";

                try {
                    virServiceId = queryFromBinder(binderRef.get());
                    res.set(0);
                } catch (Throwable ignored) {
                    res.set(-102);
                }
                // Stored even after a failure, in which case it is an empty string.
                result.set(virServiceId);
                try {
                    context.unbindService(
                            conn.get());
                } catch (Throwable ignored) {
                    // A failed unbind replaces a successful code with -103, though result still
                    // keeps the answer.
                    res.set(-103);
                }
                synchronized (lock) {
                    try {
                        lock.notifyAll();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }.start();
        // If the worker notifies before this thread starts waiting, the wake-up is lost and the
        // full second elapses, but res already holds the worker's code.
        synchronized (lock) {
            try {
                lock.wait(
                        1000L);
            } catch (Throwable ignored) {
            }
        }
        return res.get();
    }

    /**
     * Returns 0 once onServiceConnected has delivered a binder, -100 if bindService returns false,
     * and -105 if no binder arrives within one second.
     */
    public final int bindRemote(final Context context, final AtomicReference<IBinder> binderRef, final AtomicReference<ServiceConnection> conn) {
        final Object lock = new Object();
        Intent intent = new Intent(
                StringPool.decode(StringPool.SERVICE_ACTION));
        intent.setComponent(
                new ComponentName(
                        StringPool.decode(StringPool.SERVICE_PACKAGE),
                        StringPool.decode(StringPool.SERVICE_CLASS)));
        // The trailing flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not
        // already running.
        boolean bound = RelationBootMonitor.bindService(context,
                        intent,
                        new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                                // The connection object itself is stored so that waitForResult can
                                // unbind it later.
                                binderRef.set(iBinder);
                                conn.set(this);
                                synchronized (lock) {
                                    try {
                                        lock.notifyAll();
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName componentName) {
                            }
                        },
                        1);

        if (!bound) {
            return -100;
        }

        // The connection callback is delivered on the main thread. When this method runs on the
        // main thread, the callback cannot arrive during the wait, and the result is -105.
        if (binderRef.get() == null) {
            synchronized (lock) {
                try {
                    lock.wait(
                            1000L);
                } catch (Throwable ignored) {
                }
            }
        }

        if (binderRef.get() == null) {
            return -105;
        }

        return 0;
    }

    /**
     * Subclasses make the remote call here; any exception thrown becomes code -102 in
     * waitForResult.
     */
    public abstract String queryFromBinder(IBinder binder) throws Exception;

}
