/*
 * Turns each RecentLanguageInfo from the upstream flow into its language list. Collectors receive
 * the recent languages in stored order, which is newest first as addRecentLanguage writes them.
 */
package app.language

import com.evrovan.iot.voice.doc.bean.LanguageInfo
import com.evrovan.iot.voice.doc.bean.RecentLanguageInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecentLanguageFlow(private val upstream: Flow<RecentLanguageInfo>) :
    Flow<List<LanguageInfo>> {
    override suspend fun collect(collector: FlowCollector<List<LanguageInfo>>) {
        upstream.collect(object : FlowCollector<RecentLanguageInfo> {
            override suspend fun emit(value: RecentLanguageInfo) {
                collector.emit(value.languagesList)
            }
        })
    }
}
