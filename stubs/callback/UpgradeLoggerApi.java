// Stand-in for the upgrade SDK's logger hook (UpgradeConfig.customLogger).
package callback;

public interface UpgradeLoggerApi {
    void d(String tag, String message);

    void i(String tag, String message);

    void e(String tag, String message);
}
