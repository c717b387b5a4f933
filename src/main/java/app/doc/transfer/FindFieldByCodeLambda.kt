/*
 * Returns the first LanguageField in the list whose code equals the given code, or null when none
 * matches.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.bean.LanguageField

internal class FindFieldByCodeLambda {

    var code: String? = null
    var fields: List<LanguageField>? = null

    suspend operator fun invoke(code: String?, fields: List<LanguageField>): LanguageField? {
        this.code = code
        this.fields = fields
        // A null code can match only a field whose own code is null.
        return fields.find { it.code == code }
    }
}
