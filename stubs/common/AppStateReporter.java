// Stand-in for the privacy monitor's app-state reporter: logs each state report.
package common;

import android.util.Log;

public class AppStateReporter {
    public static final AppStateReporter instance = new AppStateReporter();

    public void onStateChecked(boolean foreground, String detail) {
        Log.d("AppStateReporter", "checked foreground=" + foreground + " " + detail);
    }

    public void onForeground(String observer) {
        Log.d("AppStateReporter", "foreground by " + observer);
    }

    public void onBackground(String observer) {
        Log.d("AppStateReporter", "background by " + observer);
    }
}
