// Stand-in for the privacy-monitor SDK's configuration, made with its obfuscated builder chain: the app,
// debug mode, the auto-start listener and the app-state module that PMonitor.k initialises.
package monitorconfig;

import android.app.Application;
import appstate.AppStateModule;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;
import ui.MarkViewModel;

public class CustomUrlConfig {
    public enum ConfigKey {
        APP_VERSION, APP_USER_ID, SYS_MODEL, SYS_BRAND, SYS_VERSION_INT
    }

    public final String appId;
    public final String appKey;
    public final Application app;
    public boolean debug;
    public MarkViewModel option;
    public AutoStartMonitor.Listener autoStartListener;
    public AppStateModule appStateModule;

    CustomUrlConfig(String appId, String appKey, Application app) {
        this.appId = appId;
        this.appKey = appKey;
        this.app = app;
    }

    public static class Builder {
        private final CustomUrlConfig config;

        public Builder(String appId, String appKey, Application app) {
            config = new CustomUrlConfig(appId, appKey, app);
        }

        /** Monitoring switches this stand-in does not act on. */
        public Builder i(boolean on) {
            return this;
        }

        public Builder f(boolean on) {
            return this;
        }

        public Builder g(boolean on) {
            return this;
        }

        public Builder e(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder h(MarkViewModel option) {
            config.option = option;
            return this;
        }

        public Builder d(AutoStartMonitor.Listener listener) {
            config.autoStartListener = listener;
            return this;
        }

        public Builder c(AppStateModule module) {
            config.appStateModule = module;
            return this;
        }

        public CustomUrlConfig a() {
            return config;
        }
    }
}
