// Stand-in for the privacy monitor's MethodMonitor: keeps the registered implementation classes.
package com.tencent.qmethod.pandoraex.monitor;

import java.util.concurrent.CopyOnWriteArrayList;

public class MethodMonitor {
    public static final CopyOnWriteArrayList<Object> implClasses = new CopyOnWriteArrayList<>();

    public static void registerImplClass(Object impl) {
        implClasses.add(impl);
    }
}
