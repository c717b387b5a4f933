// Stand-in for the app-state SDK's session: the app state as the SDK last saw it (1 foreground, 2 background, 0 unknown).
package core;

public class SdkSession {
    private final int state;

    SdkSession(int state) {
        this.state = state;
    }

    public int getAppState() {
        return state;
    }

    public String getStateDetail() {
        return "state=" + state + " started=" + SdkCore.started;
    }
}
