// Stand-in for the upgrade SDK's dialog limits: a strategy's dialog pops at most popTimes times (0: no
// limit), at least popInterval ms apart; a new strategy (tacticsId) starts over.
package core;

import com.tencent.upgrade.bean.UpgradeStrategy;

public class UpgradeDialogManager {
    private static final UpgradeDialogManager INSTANCE = new UpgradeDialogManager();
    private UpgradeStrategy asked;
    private String tacticsId;
    private int pops;
    private long lastPop;

    public static UpgradeDialogManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean canPopDialog(UpgradeStrategy strategy) {
        asked = strategy;
        if (tacticsId == null || !tacticsId.equals(strategy.tacticsId)) {
            return true;
        }
        return (strategy.popTimes <= 0 || pops < strategy.popTimes) && System.currentTimeMillis() - lastPop >= strategy.popInterval;
    }

    public synchronized void onDialogPopped() {
        if (asked == null) return;
        if (tacticsId == null || !tacticsId.equals(asked.tacticsId)) {
            tacticsId = asked.tacticsId;
            pops = 0;
        }
        pops++;
        lastPop = System.currentTimeMillis();
    }
}
