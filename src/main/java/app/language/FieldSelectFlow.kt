/*
 * Adapts a flow of LanguageResult values into a flow of their field lists. It emits one list for
 * each upstream value, in the same order and without filtering.
 */
package app.language

import com.evrovan.iot.voice.doc.bean.LanguageField
import com.evrovan.iot.voice.doc.bean.LanguageResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FieldSelectFlow(private val upstream: Flow<LanguageResult>) : Flow<List<LanguageField>> {
    override suspend fun collect(collector: FlowCollector<List<LanguageField>>) {
        upstream.collect(object : FlowCollector<LanguageResult> {
            override suspend fun emit(value: LanguageResult) {
                collector.emit(value.fieldsList)
            }
        })
    }
}
