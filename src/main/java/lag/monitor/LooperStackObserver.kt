/*
 * Watches message dispatches on one Looper and, for the messages the sampling strategy picks, has
 * a stack provider collect stacks from dispatch start to dispatch end. The provider reports back
 * through onResult, which forwards only results longer than the lag threshold to the caller's
 * listener. start must run first: it stores the looper, callback and sampling, prepares the
 * provider and registers with LooperDispatchWatcher. stop undoes the registration and stops the
 * provider. The enabled flag links the start and end of each dispatch, so endCollect runs only
 * when startCollect ran.
 */
package lag.monitor

import android.os.Debug
import android.os.Looper
import app.offline.listener.OfflineResultListener
import app.offline.listener.SamplingStrategy
import app.report.callback.ThreadExecutor
import com.tencent.bugly.common.looper.ILooperDispatchListener
import com.tencent.bugly.common.looper.LooperDispatchWatcher
import com.tencent.rmonitor.base.config.ConfigProxy
import com.tencent.rmonitor.base.config.data.f_2
import com.tencent.rmonitor.common.logger.Logger
import stack.DefaultStackProvider
import stack.LagParam
import stack.QuickStackProvider
import stack.StackProvider

internal class LooperStackObserver(private val lagParam: LagParam) : ILooperDispatchListener,
    OfflineResultListener {

    /**
     * Set only in start; stop logs it, so calling stop before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var looperName: String

    private var looper: Looper? = null
    private val stackProvider: StackProvider = createStackProvider()

    private var callback: OfflineResultListener? = null
    private var sampling: SamplingStrategy? = null
    /**
     * Holds the sampling decision for the current dispatch and goes back to true after each end.
     */
    private var enabled = true

    override fun onResult(result: OfflineResult?) {
        if (Debug.isDebuggerConnected()) {
            Logger.f.d(TAG, "onAfterStack, in debugger mode.")
            return
        }
        // Only durations strictly above the threshold pass: with threshold 200, a duration of 200
        // is dropped.
        if (result != null && result.duration() > lagParam.threshold) {
            // The listener is reached later through ThreadExecutor, not inside onResult itself.
            ThreadExecutor.instance.post { callback?.onResult(result) }
        }
    }

    fun recordDispatchEnd(startTime: Long, endTime: Long) {
        if (enabled) stackProvider.endCollect(startTime, endTime)
        enabled = true
    }

    fun recordDispatchStart(time: Long) {
        // Before start sets sampling, the null falls back to false, so no stack is collected.
        enabled = sampling?.shouldSample() ?: false
        if (enabled) stackProvider.startCollect(time)
    }

    // Uses the quick provider for a sampled share of instances, when it is usable.
    private fun createStackProvider(): StackProvider {
        val p = ConfigProxy.config.i("looper_stack").c
        if (p is f_2 && Math.random() < p.h()) {
            val stack = QuickStackProvider()
            if (stack.isAvailable()) {
                Logger.f.d(TAG, "getStackProvider, QuickStackProvider")
                return stack
            }
        }
        return DefaultStackProvider()
    }

    fun start(looper: Looper, callback: OfflineResultListener, sampling: SamplingStrategy) {
        this.looper = looper
        this.looperName = looper.thread.name
        this.callback = callback
        // The provider is prepared before the watcher registration below, so no dispatch callback
        // reaches an unprepared provider.
        this.stackProvider.prepare(looper.thread, lagParam, this)
        this.sampling = sampling
        this.looper?.let { LooperDispatchWatcher.register(it, this) }
        Logger.f.i(TAG, "prepare, looperName[$looperName]")
    }

    fun stop() {
        this.looper?.let { LooperDispatchWatcher.unregister(it, this) }
        this.looper = null
        stackProvider.stop()
        Logger.f.i(TAG, "stop, looperName[$looperName]")
    }

    override fun onDispatchEnd(msg: String, startTime: Long, endTime: Long) {
        recordDispatchEnd(startTime, endTime)
    }

    override fun onDispatchStart(msg: String, startTime: Long) {
        recordDispatchStart(startTime)
    }

    override fun isOpen(): Boolean = true

    companion object {
        private const val TAG = "RMonitor_looper_Observer"
    }
}
