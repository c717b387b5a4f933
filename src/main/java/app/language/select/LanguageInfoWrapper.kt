/*
 * Pairs a language with its section type and its current, recent and section-end flags.
 */
package app.language.select

import com.evrovan.iot.voice.doc.bean.LanguageInfo

data class LanguageInfoWrapper(
    val info: LanguageInfo,
    val type: Int, // 0=normal, 1=minority, 2=dialect
    val current: Boolean,
    val recent: Boolean,
    var isLast: Boolean = false
)
