/*
 * Adapts a flow of LanguageResult values into a flow of their language lists. It emits one list
 * for each upstream value, in order, without filtering or deduplicating.
 */
package app.language

import com.evrovan.iot.voice.doc.bean.LanguageInfo
import com.evrovan.iot.voice.doc.bean.LanguageResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LanguageSelectFlow(private val upstream: Flow<LanguageResult>) : Flow<List<LanguageInfo>> {
    override suspend fun collect(collector: FlowCollector<List<LanguageInfo>>) {
        upstream.collect(object : FlowCollector<LanguageResult> {
            override suspend fun emit(value: LanguageResult) {
                collector.emit(value.languagesList)
            }
        })
    }
}
