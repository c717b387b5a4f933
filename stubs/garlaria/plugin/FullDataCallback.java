// Stand-in for the remote-config SDK: the answer of a full config request.
package garlaria.plugin;

public interface FullDataCallback {
    void onSuccess();

    void onFail(String reason);
}
