// Stand-in for the r_upgrade Flutter plugin's channel handler: "upgrade" {url, fileName?, header?} starts a
// download and answers its id; "pause" and "resume" act on the running one.
package handler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import upgrader.Upgrader;

public class UpgradeMethodCallHandler implements MethodChannel.MethodCallHandler {
    private final Upgrader upgrader;

    public UpgradeMethodCallHandler(Upgrader upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "upgrade":
                String url = call.argument("url");
                if (url == null || !url.startsWith("http")) {
                    result.error("url", "no http(s) url: " + url, null);
                    return;
                }
                Map<String, String> header = call.argument("header");
                result.success(upgrader.upgrade(url, header, call.argument("fileName")));
                break;
            case "pause":
                upgrader.pause();
                result.success(null);
                break;
            case "resume":
                upgrader.resume();
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }
}
