/*
 * Holds a string that another thread fills in. toString returns it at once if set; otherwise it
 * waits on value's monitor for up to 2000 ms and returns whatever is there then, possibly null. An
 * early wake-up needs the writer to notify value while holding its lock.
 */
package com.tencent.turingfd.sdk.base;

import java.util.concurrent.atomic.AtomicReference;

public class Serpens extends Ara {

    public final boolean async;

    public final AtomicReference<String> value = new AtomicReference(null);

    public Serpens(boolean async) {
        this.async = async;
    }

    @Override
    public String toString() {

        synchronized (value) {
            String result = value.get();
            if (result != null) {
                return result;
            }
            try {
                value.wait(
                        2000L);
            } catch (InterruptedException ignored) {
            }
            return value.get();
        }
    }
}
