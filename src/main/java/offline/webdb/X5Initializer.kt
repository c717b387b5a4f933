/*
 * Starts the X5 browser core when it is not yet initialised. It registers a user bundle, allows
 * core downloads on any network and applies multi-process settings. It then begins environment
 * initialisation with a callback that only logs. Finally, it routes X5's own log output to the SDK
 * logger under a prefixed tag.
 */
package offline.webdb

import android.content.Context
import android.os.Bundle
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.utils.TbsLogClient
import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate

object X5Initializer {

    @Synchronized
    fun initX5() {
        if (!QbSdk.isTbsCoreInited()) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "X5 is not initialized, initialize X5".truncate());

            val map = HashMap<String, Any>();
            // The serial is a random decimal from 0 up to 100 turned into a string, for example
            // "42.17…", so it differs on every initialisation.
            val serial = (Math.random() * 100).toString();
            val bundle = Bundle()
            bundle.putString("model", DeviceInfoMonitor.getModel())
            bundle.putString("serial", serial);
            QbSdk.setUserID(OfflineSDK.applicationContext, bundle);


            QbSdk.setDownloadWithoutWifi(true); // 设置任何网络情况都可以下载 X5 内核
            map["multi_process_type_default"] = 3;
            map["multi_process_fallback_service_default"] = true;
            map["multi_process_no_sandbox_default"] = false;
            map["multi_process_auto_recovery_default"] = true;
            QbSdk.initTbsSettings(map);

            QbSdk.initX5Environment(OfflineSDK.applicationContext, X5InitCallback())
            QbSdk.setTbsLogClient(X5LogClient(OfflineSDK.applicationContext))
        }
    }

    /**
     * Both completion events are only logged here; nothing else in this code waits on them.
     */
    class X5InitCallback : QbSdk.PreInitCallback {
        override fun onViewInitFinished(isX5Core: Boolean) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", ("onViewInitFinished isX5Core:" + isX5Core).truncate());

        }

        override fun onCoreInitFinished() {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "onCoreInitFinished".truncate());
        }
    }


    /**
     * Forwards each X5 log level to the matching SDK logger level, prefixing the tag and
     * truncating the message.
     */
    class X5LogClient(context: Context) : TbsLogClient(context) {
        override fun d(tag: String, msg: String) {
            OfflineSDK.logger.d("tdocOfflineSdk_${tag}", msg.truncate());
        }

        override fun e(tag: String, msg: String) {
            OfflineSDK.logger.e("tdocOfflineSdk_${tag}", msg.truncate());
        }

        override fun i(tag: String, msg: String) {
            OfflineSDK.logger.i("tdocOfflineSdk_${tag}", msg.truncate());
        }

        override fun w(tag: String, msg: String) {
            OfflineSDK.logger.w("tdocOfflineSdk_${tag}", msg.truncate());
        }
    }
}
