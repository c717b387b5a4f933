/*
 * Handles a tap on a language row. It starts the language change, passes the language code and the
 * row's selected field code to the dialog's callback if one is set, logs the choice, and then
 * dismisses the dialog.
 */
package app.language.select

import com.evrovan.iot.voice.doc.business.languageselect.LanguageSelectAdapter
import com.evrovan.iot.voice.doc.log.Tracker

import ui.language.LanguageSelectDialog

class LanguageSelectHandler(
    private val dialog: LanguageSelectDialog
) : (LanguageSelectAdapter.LanguageViewData) -> Unit {

    override fun invoke(item: LanguageSelectAdapter.LanguageViewData) {
        dialog.viewModel.changeLanguage(item.languageInfo)
        dialog.onItemSelectCallback?.invoke(item.languageInfo.code, item.selectedFieldCode)
        Tracker.send("rec", "record", "language_selection_done", item.languageInfo.code)
        dialog.dismiss()
    }
}
