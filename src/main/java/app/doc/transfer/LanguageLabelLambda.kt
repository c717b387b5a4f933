/*
 * Builds a short display label for a language: the info's short name, followed by the field's
 * short name in parentheses only when the code is zh-cmn-Hans-CN.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.bean.LanguageField
import com.evrovan.iot.voice.doc.bean.LanguageInfo

internal class LanguageLabelLambda {

    var info: LanguageInfo? = null
    var field: LanguageField? = null

    suspend operator fun invoke(info: LanguageInfo?, field: LanguageField?): String {
        this.info = info
        this.field = field
        // If either argument is missing, the label is empty.
        if (info == null || field == null) {
            return ""
        }
        return if (info.code == "zh-cmn-Hans-CN") {
            "${info.shortName}(${field.shortName})"
        } else {
            info.shortName
        }
    }
}
