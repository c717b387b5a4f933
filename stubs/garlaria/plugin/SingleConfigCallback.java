// Stand-in for the remote-config SDK: the answer of a one-key config request.
package garlaria.plugin;

import model.CustomUrlConfig;

public interface SingleConfigCallback {
    void onData(CustomUrlConfig config);

    void onFail(String reason);
}
