// Stand-in for the privacy monitor SDK's entry (PMonitor): holds the application and options it is
// configured with and whether monitoring is enabled; k(config) starts it (and the app-state module
// handed in), t sets a property, r the debug mode, h() is the rule configuration.
package monitor;

import android.app.Application;
import config.RuleConfig;
import java.util.EnumMap;
import java.util.Map;
import monitorconfig.CustomUrlConfig;

public class PMonitor {
    public static final PMonitor instance = new PMonitor();
    private final Env env = new Env();
    private final Config config = new Config();
    private final RuleConfig rules = new RuleConfig();
    public final Map<CustomUrlConfig.ConfigKey, String> properties = new EnumMap<>(CustomUrlConfig.ConfigKey.class);
    public boolean debug;

    public static void k(CustomUrlConfig config) {
        instance.env.app = config.app;
        instance.debug = config.debug;
        instance.config.enabled = true;
        if (config.appStateModule != null) {
            config.appStateModule.init();
        }
    }

    public static synchronized void t(CustomUrlConfig.ConfigKey key, String value) {
        instance.properties.put(key, value);
    }

    public static void r(boolean debug) {
        instance.debug = debug;
    }

    public static RuleConfig h() {
        return instance.rules;
    }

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
