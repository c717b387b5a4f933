// Stand-in for the remote-config SDK: told when the configs of a user are loaded.
package callback;

public interface ConfigInitCallback {
    void onConfigInited();
}
