// Stand-in for the app-state SDK's listener: state 1 foreground, 2 background.
package statesdkapi;

import statesdkmodel.NamedObserver;

public interface ProcessListener {
    void onAppStateChanged(int state, NamedObserver observer);
}
