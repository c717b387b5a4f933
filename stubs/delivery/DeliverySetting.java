// Stand-in for the remote-config SDK: who asks for configs (app, user, device) and how often.
package delivery;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeliverySetting {
    public enum Trigger {
        START_UP(1), PERIODIC(2);

        public final int value;

        Trigger(int value) {
            this.value = value;
        }
    }

    String appId, appKey, userId, hostPackageName, hostAppVersion, devModel, devManufacturer, androidSystemVersion, deviceId;
    boolean debugPackage, enableEncrypt, enableDetailLog;
    int updateStrategy, updateInterval;
    final Map<String, String> customProperties = new LinkedHashMap<>();

    public void putCustomProperty(String key, String value) {
        customProperties.put(key, value);
    }

    public static class Builder {
        private final DeliverySetting s = new DeliverySetting();

        public Builder setAppId(String v) { s.appId = v; return this; }

        public Builder setAppKey(String v) { s.appKey = v; return this; }

        public Builder setUserId(String v) { s.userId = v; return this; }

        public Builder setDebugPackage(boolean v) { s.debugPackage = v; return this; }

        public Builder setUpdateStrategy(int v) { s.updateStrategy = v; return this; }

        public Builder setUpdateInterval(int v) { s.updateInterval = v; return this; }

        public Builder setHostPackageName(String v) { s.hostPackageName = v; return this; }

        public Builder setHostAppVersion(String v) { s.hostAppVersion = v; return this; }

        public Builder setDevModel(String v) { s.devModel = v; return this; }

        public Builder setDevManufacturer(String v) { s.devManufacturer = v; return this; }

        public Builder setAndroidSystemVersion(String v) { s.androidSystemVersion = v; return this; }

        public Builder setEnableEncrypt(boolean v) { s.enableEncrypt = v; return this; }

        public Builder setEnableDetailLog(boolean v) { s.enableDetailLog = v; return this; }

        public Builder setDeviceId(String v) { s.deviceId = v; return this; }

        public DeliverySetting build() { return s; }
    }
}
