/*
 * Wraps an A/B testing client in a lazily created singleton and passes its results on to
 * registered listeners. initialize must run first: it builds the client, registers the shared
 * result callback and gets the experiment service. refreshExperiments then asks for results. Each
 * result that arrives is turned into the parameters of the current experiment name and sent to
 * every listener.
 */
package app.experiment

import android.app.Application
import java.util.concurrent.CopyOnWriteArrayList
import abtestservice.ExperimentService
import abtestenv.Environment
import abtest.AbTestInitializer
import abtest.AbTestClient
import abtest.AbTestFactory
import abtest.AbTestConfig

// 实验管理类
class ExperimentManager private constructor() {
    // 实验cases变化监听器
    val listeners = CopyOnWriteArrayList<CasesChangeListener>()
    // 实验名称
    private var experimentName = ""
    // 实验平台
    private var experimentService: ExperimentService? = null
    // 实验客户端
    private var experimentClient: AbTestClient? = null
    // 实验结果回调
    private val resultListener =
        abtestcallback.ResultListener { cases -> dispatchCases(cases) }

    // 添加监听器
    fun addOnCasesChangeListener(listener: CasesChangeListener) {
        // CopyOnWriteArrayList lets listeners be added or removed while a dispatch is iterating; a
        // listener added twice is called twice per result.
        listeners.add(listener)
    }

    // 初始化
    fun initialize(app: Application) {
        AbTestInitializer.initialize(app)
        val config = AbTestConfig.Builder()
            .setAppId("YOUR_APP_ID")
            .setEnvironment(Environment.RELEASE)
            .setLogEnabled(false)
            .setAutoPollEnabled(true)
            .build()
        // The !! assertions make initialize throw if the factory or client gives null, which
        // leaves experimentClient or experimentService unset.
        experimentClient = AbTestFactory.getInstance().createClient(config)!!
        experimentClient!!.registerListener(resultListener)
        experimentService = experimentClient!!.getExperimentService()!!
    }

    // 设置实验名称
    fun setExperimentName(experimentName: String) {
        this.experimentName = experimentName
    }

    // 刷新
    fun refreshExperiments(guid: String) {
        // Does nothing before initialize; results come back through the same resultListener that
        // was registered at initialization.
        experimentClient?.refresh(guid, resultListener)
    }

    // 移除
    fun removeOnCasesChangeListener(listener: CasesChangeListener) {
        listeners.remove(listener)
    }

    // 释放
    fun release() {
        // Only detaches the callback from the service; registered CasesChangeListeners stay in the
        // list.
        experimentService?.removeListener(resultListener)
    }

    // 分发cases
    private fun dispatchCases(cases: abtestresult.ExperimentResult) {
        if (abtestresult.ExperimentResult.isSuccess(cases)) {
            // If no experiment matches the name, listeners get an empty map rather than null; null
            // is passed only on failure.
            var experimentCases = mutableMapOf<String, String>()
            var info = experimentService?.getExperiment(experimentName)
            if (null != info) {
                experimentCases = info.expParams
            }
            for (listener in listeners) {
                listener.onCasesChanged(cases.code, cases.message, experimentCases)
            }
        } else {
            // On failure, listeners get errorCode and errorMessage instead of code and message.
            for (listener in listeners) {
                listener.onCasesChanged(cases.errorCode, cases.errorMessage, null)
            }
        }
    }

    companion object {
        /**
         * SYNCHRONIZED mode ensures only one instance is created, even when several threads access
         * it first at once.
         */
        val instance: ExperimentManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ExperimentManager()
        }
    }
}
