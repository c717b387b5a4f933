/*
 * Forwards a chosen field's code to the dialog's selection callback, then dismisses that dialog.
 */
package app.language.select

import com.evrovan.iot.voice.doc.bean.LanguageField

import ui.language.FieldSelectDialog

class DialogItemSelectHandler(
    private val dialog: FieldSelectDialog
) : (LanguageField) -> Unit {

    override fun invoke(field: LanguageField) {
        dialog.onItemSelectCallback.invoke(field.code)
        dialog.dismiss()
    }
}
