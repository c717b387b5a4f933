/*
 * Returns the first LanguageInfo in the list whose code equals the given code, or null when none
 * matches.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.bean.LanguageInfo

internal class FindInfoByCodeLambda {

    var code: String? = null
    var infos: List<LanguageInfo>? = null

    suspend operator fun invoke(code: String?, infos: List<LanguageInfo>): LanguageInfo? {
        this.code = code
        this.infos = infos
        // A null code can match only an info whose own code is null.
        return infos.find { it.code == code }
    }
}
