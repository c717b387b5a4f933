// Stand-in for the remote-config SDK: told when a config entry changes.
package callback;

import model.CustomUrlConfig;

public interface ConfigChangeCallback {
    void onConfigChanged(String key, CustomUrlConfig oldConfig, CustomUrlConfig newConfig);
}
