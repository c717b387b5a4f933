/*
 * Keeps process-wide static state that callers update through its methods. init stores the
 * application, report callback and log sink; setPrivacyAgreed and the foreground, background and
 * route hooks write volatile fields; report hands the current route and a foreground flag to the
 * callback. Before init, i throws, e returns null and report does nothing.
 */
package privacy;

import android.app.Application;
import android.content.Context;

import app.setup.PrivacyRules;

/**
 * The privacy monitor's state: whether the user agreed to the privacy policy (sensitive APIs are
 * allowed only then), whether the app is in the foreground, the current Flutter route, and the
 * rules and sink the privacy reporter uses.
 */
public class AppVisibility {
    public interface Callback {
        void onReport(String route, boolean foreground);
    }

    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_FOREGROUND = 1;
    public static final int STATE_BACKGROUND = 2;

    private static Application app;
    private static Callback callback;
    private static LogSink logSink;
    private static boolean debug;
    private static String version;
    /**
     * Starts false, so isAllowed is false until setPrivacyAgreed(true).
     */
    private static volatile boolean agreed;
    private static volatile int state = STATE_UNKNOWN;
    private static volatile String route;

    public static void init(Application application, Callback cb, LogSink sink, boolean isDebug, String appVersion) {
        app = application;
        callback = cb;
        logSink = sink;
        debug = isDebug;
        version = appVersion;
    }

    public static void setPrivacyAgreed(boolean isAgreed) {
        agreed = isAgreed;
    }

    public static boolean isAllowed() {
        return agreed;
    }

    public static void addRule(PrivacyRule rule) {
        PrivacyRules.registerRule(rule);
    }

    public static void onForeground() {
        state = STATE_FOREGROUND;
    }

    public static void onBackground() {
        state = STATE_BACKGROUND;
    }

    public static void onRouteEnter(String name) {
        route = name;
    }

    public static void onRouteExit(String name) {
        // Clears only when the exiting route is the current one: enter A, enter B, exit A leaves
        // B.
        if (name != null && name.equals(route)) {
            route = null;
        }
    }

    public static String getRoute() {
        return route;
    }

    public static void report() {
        // STATE_UNKNOWN counts as not foreground, the same as STATE_BACKGROUND.
        if (callback != null) {
            callback.onReport(route, state == STATE_FOREGROUND);
        }
    }

    public static LogSink getLogSink() {
        return logSink;
    }

    /** Fails when the monitor is used before init. */
    public static void i() {
        if (app == null) {
            throw new IllegalStateException("AppVisibility.init has not run");
        }
    }

    /** The foreground state: 0 unknown, 1 foreground, 2 background. */
    public static int d() {
        return state;
    }

    public static Context e() {
        return app;
    }

    /** The main process name, which sub-process names start with. */
    public static String g() {
        // Needs init first, since app is dereferenced here.
        return app.getPackageName();
    }
}
