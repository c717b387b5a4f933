// Stand-in for the upgrade SDK's foreground monitor: background state as the app's ActivityLifecycleTracker
// keeps it (app.state.AppState); listeners hear an activity resume (enter) or the app go to the background (exit).
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import app.state.AppState;
import java.util.ArrayList;
import java.util.List;

public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppForegroundMonitor INSTANCE = new AppForegroundMonitor();
    private final List<ForegroundListener> listeners = new ArrayList<>();

    public static AppForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isInBackground() {
        return AppState.isInBackground();
    }

    public synchronized void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<ForegroundListener> copy() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ForegroundListener listener : copy()) listener.onAppEnter();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (AppState.isInBackground()) {
            for (ForegroundListener listener : copy()) listener.onAppExit();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface ForegroundListener {
        void onAppEnter();

        void onAppExit();
    }
}
