/*
 * Holds a LogDispatcher built from a weakly held LogSink. It also offers an identifier
 * pass-through that reads the device model but returns its argument unchanged on every path,
 * including an empty model.
 */
package telemetry;

import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import java.lang.ref.WeakReference;

public class DeviceModelHelper {
    public LogDispatcher logHelper;

    public DeviceModelHelper(WeakReference<LogSink> callbackContext) {
        logHelper = new LogDispatcher(callbackContext);
    }

    public String adaptForVivo(String imeis) {
        if (TextUtils.isEmpty(DeviceInfoMonitor.getModel())) {
            return imeis;
        }
        if (DeviceInfoMonitor.getModel().toLowerCase().contains("vivo")) { // vivo手机
            // 针对 y67 型号只做判断，结果未使用，入参原样返回
            DeviceInfoMonitor.getModel().toLowerCase().contains("y67");
        }
        return imeis;
    }

}
