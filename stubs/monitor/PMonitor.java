// Stand-in for the privacy monitor SDK's entry (PMonitor): holds the application and options it is
// configured with and whether monitoring is enabled.
package monitor;

import android.app.Application;

public class PMonitor {
    public static final PMonitor instance = new PMonitor();
    private final Env env = new Env();
    private final Config config = new Config();

    public Env getEnv() {
        return env;
    }

    public Config getConfig() {
        return config;
    }

    public static class Env {
        public Application app;
        public Object sdkOption;

        public Application getApp() {
            return app;
        }

        public Object getSdkOption() {
            return sdkOption;
        }
    }

    public static class Config {
        public boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
