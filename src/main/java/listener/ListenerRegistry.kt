/*
 * Keeps one process-wide ListenerList per listener or collector kind, so callers within the module
 * reach the same registries through this singleton. @JvmField makes each list a static field that
 * Java code reads directly, without getters. Entries stay registered until removeListener is
 * called, and nothing here clears them.
 */
package listener

import androidx.annotation.RestrictTo
import com.tencent.rmonitor.base.plugin.listener.IBaseListener
import com.tencent.rmonitor.base.plugin.listener.IBatteryListener
import com.tencent.rmonitor.base.plugin.listener.ICustomDataCollector
import com.tencent.rmonitor.base.plugin.listener.ICustomDataCollectorForIssue
import com.tencent.rmonitor.base.plugin.listener.IDBTracerListener
import com.tencent.rmonitor.base.plugin.listener.IDeviceInfoListener
import com.tencent.rmonitor.base.plugin.listener.IDropFrameListener
import com.tencent.rmonitor.base.plugin.listener.IIoTracerListener
import com.tencent.rmonitor.base.plugin.listener.ILooperListener
import com.tencent.rmonitor.base.plugin.listener.IMemoryCeilingListener
import com.tencent.rmonitor.base.plugin.listener.IMemoryLeakListener
import com.tencent.rmonitor.base.plugin.listener.IPluginStateListener

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal object ListenerRegistry {
    @JvmField
    val memoryLeakListeners = ListenerList<IMemoryLeakListener>()
    @JvmField
    val memoryCeilingListeners = ListenerList<IMemoryCeilingListener>()
    @JvmField
    val dropFrameListeners = ListenerList<IDropFrameListener>()
    @JvmField
    val looperListeners = ListenerList<ILooperListener>()
    @JvmField
    val ioTracerListeners = ListenerList<IIoTracerListener>()

    /**
     * These three lists share the IBaseListener type, so adding a listener to one leaves the
     * others unchanged. Which list it lands in is the only distinction between them.
     */
    @JvmField
    val baseListeners = ListenerList<IBaseListener>()
    @JvmField
    val reportBaseListeners = ListenerList<IBaseListener>()
    @JvmField
    var dbTracerListeners = ListenerList<IDBTracerListener>()
    @JvmField
    val otherBaseListeners = ListenerList<IBaseListener>()

    @JvmField
    val deviceInfoListeners = ListenerList<IDeviceInfoListener>()
    @JvmField
    val batteryListeners = ListenerList<IBatteryListener>()
    @JvmField
    val pluginStateListeners = ListenerList<IPluginStateListener>()

    /**
     * Collectors follow the same rules as listeners: they are deduplicated by equals and kept in
     * registration order.
     */
    @JvmField
    val customDataCollectors = ListenerList<ICustomDataCollector>()
    @JvmField
    val customDataCollectorsForIssue = ListenerList<ICustomDataCollectorForIssue>()

}
