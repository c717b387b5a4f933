// Stand-in for the upgrade SDK's strategy-check callback.
package callback;

import com.tencent.upgrade.bean.UpgradeStrategy;

public interface UpgradeCallbackApi {
    void onReceiveStrategy(UpgradeStrategy strategy);

    void onReceivedNoStrategy();

    void onError(int errCode, String msg);
}
