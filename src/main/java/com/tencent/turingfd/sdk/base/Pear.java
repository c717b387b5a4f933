/*
 * A Runnable that checks its own call stack. Unless the stop flag is already set, it sets found to
 * true when any frame's class name and method name, joined by an underscore, equal a decoded
 * string. It then notifies one waiter on the shared lock.
 */
package com.tencent.turingfd.sdk.base;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class Pear implements Runnable {

    public final AtomicBoolean stopped;
    public final AtomicReference found;
    public final Object lock;

    public Pear(AtomicBoolean stopped, AtomicReference atomicReference, Object obj) {
        this.stopped = stopped;
        this.found = atomicReference;
        this.lock = obj;
    }

    @Override
    public void run() {
        // If the waiter has already given up, the stack check is skipped, and the lock is not
        // notified either.
        if (stopped.get()) {
            return;
        }
        try {
            // Thrown only to capture the current call stack
            throw new Exception("");
        } catch (Exception e) {
            String algol = StringPool.decode(StringPool.STACK_FRAME);
            StackTraceElement[] ar =
                    e.getStackTrace();
            for (StackTraceElement stackTraceElement : ar) {
                String className = stackTraceElement.getClassName();
                String methodName = stackTraceElement.getMethodName();
                // Frames are compared as className_methodName, so class a.B with method run gives
                // a.B_run. found only ever becomes true here and is never reset to false.
                if (algol.equals(className + "_" + methodName)) {
                    this.found.set(true);
                }
            }
        }
        // The notify comes after the check, so a waiter woken here already sees the final value of
        // found.
        synchronized (this.lock) {
            this.lock.notify();
        }
    }
}
