/*
 * Runs four environment checks in a fixed order and passes each boolean to Flags.set with
 * positions 0, 1, 2 and 3. The checks are: whether a decoded package is installed; whether a
 * decoded library list file has a matching .so or .jar line; whether a stack probe posted to the
 * main thread matches a decoded frame; and whether the system class loader can load a decoded
 * class. The first, second and fourth checks catch every Throwable and report false, so their
 * failures never stop the later checks.
 */
package com.tencent.turingfd.sdk.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class Persimmon {

    public static int detect(Context context) {

        System.currentTimeMillis();

        boolean installed = isTargetAppInstalled(context);
        int i = Flags.set(0, installed, 0);

        System.currentTimeMillis();

        boolean suspiciousLibrary;
        try {
            String s = StringPool.decode(StringPool.LIBRARY_LIST_PATH);
            String content = new String(FileUtil.readBytes(s));
            if (!TextUtils.isEmpty(content)) {
                String[] lines = content.split("\\n");
                if (lines == null || lines.length == 0) {
                    suspiciousLibrary = false;
                } else {
                    String packageName = context.getPackageName();
                    // Scans the lines until the first one that isSuspiciousLibrary accepts. An
                    // empty file, no matching line or a read error leaves this result false.
                    int index = 0;
                    while (true) {
                        if (index >= lines.length) {
                            suspiciousLibrary = false;
                            break;
                        }
                        if (isSuspiciousLibrary(packageName, lines[index])) {
                            suspiciousLibrary = true;
                            break;
                        }
                        index++;
                    }
                }
            } else {
                suspiciousLibrary = false;
            }
        } catch (Throwable ignored) {
            suspiciousLibrary = false;
        }
        i = Flags.set(i, suspiciousLibrary, 1);

        System.currentTimeMillis();

        // obj is the lock that Pear notifies. hooked starts false and only Pear turns it true.
        // atomicBoolean tells Pear to skip its work once this method stops waiting.
        Object obj = new Object();
        AtomicReference hooked = new AtomicReference();
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        hooked.set(false);
        System.currentTimeMillis();
        // The probe runs on the main looper, so the stack it inspects is the main thread's message
        // dispatch, not this thread's.
        new Handler(context.getMainLooper()).post(new Pear(atomicBoolean, hooked, obj));

        try {
            synchronized (obj) {
                // Waits at most 100 ms. If detect is itself called on the main thread, the posted
                // probe cannot run until this method returns, so the wait always times out and the
                // result stays false.
                obj.wait(100);
            }
        } catch (InterruptedException ignored) {
        }
        // Set after the wait so that a probe which has not yet started returns at once and leaves
        // hooked untouched.
        atomicBoolean.set(true);
        int a = Flags.set(i, ((Boolean) hooked.get()).booleanValue(), 2);

        System.currentTimeMillis();

        boolean classFound;
        try {
            String className = StringPool.decode(StringPool.PROBE_CLASS);
            ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
            // Only whether loadClass succeeds matters; any Throwable, such as
            // ClassNotFoundException, gives false.
            systemClassLoader.loadClass(className);
            classFound = true;

        } catch (Throwable ignored) {
            classFound = false;
        }
        return Flags.set(a, classFound, 3);
    }

    /**
     * Returns true only when the package manager returns a PackageInfo whose packageName equals
     * the decoded name. A null package manager, an empty name, no stored app context or any lookup
     * error gives false.
     */
    public static boolean isTargetAppInstalled(Context context) {
        boolean b = false;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return b;
        }
        String pn = StringPool.decode(StringPool.CHECK_PACKAGE);
        try {
            if (!TextUtils.isEmpty(pn)) {
                Context appContext;
                // Reads the shared app context under the ContextHolder class lock, as the other
                // readers in this package do.
                synchronized (ContextHolder.class) {
                    appContext = ContextHolder.appContext;
                }
                if (appContext == null) {
                    return b;
                }
                PackageInfo packageInfo =
                        InstalledAppListMonitor.getPackageInfo(
                                appContext.getPackageManager(), pn, 0);
                if (packageInfo != null && pn.equals(packageInfo.packageName)) {
                    b = true;
                }
            }
        }  catch (Throwable ignored) {}
        return b;
    }

    /**
     * Takes one line of the library list. For example, "7f00 r-xp /data/app/x/lib.so" yields the
     * path /data/app/x/lib.so, which passes the path checks, and returns true only if the whole
     * line contains the decoded marker. Paths outside /data/, or under /data/data/<own package>/,
     * give false.
     */
    public static boolean isSuspiciousLibrary(String packageName, String info) {
        if (info == null) {
            return false;
        }
        // 47 is the character '/', so the path is taken to start at the line's first slash. A line
        // without a slash is rejected.
        int i = info.indexOf(47);
        if (i == -1) {
            return false;
        }
        String substring = info.substring(i).trim();

        if (substring.startsWith("/data/")) {
            if (substring.startsWith("/data/data/" + packageName + "/")) {
                return false;
            }
        } else {
            return false;
        }
        // 是否so文件
        boolean isSo = substring.endsWith(".so");
        // 是否jar文件
        boolean isJar = !isSo && substring.endsWith(".jar");
        // Only .so and .jar paths go on to the marker check; any other ending returns false.
        if (isSo || isJar) {
            if (
                    info
                            .contains(
                                    StringPool.decode(StringPool.LIBRARY_MARKER))) {
                return true;
            }
            return false;
        }
        return false;
    }
}
