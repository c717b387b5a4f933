/*
 * Resolves LanguageSelectViewModel from Koin each time it is invoked and places it in the store of
 * the ViewModelOwner the owner lambda returns, so repeated calls with one owner share an instance.
 */
package com.evrovan.iot.voice.doc.business.detail

import androidx.appcompat.app.AppCompatActivity
import app.language.select.LanguageSelectViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.qualifier.Qualifier

/**
 * 通过 Koin 获取 `LanguageSelectViewModel`。
 */
class RecordDetailViewModelB(
    private val activity: AppCompatActivity,
    qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    parameters: () -> Any?
) : () -> LanguageSelectViewModel {
    override fun invoke(): LanguageSelectViewModel =
        activity.getViewModel(null, null, owner, LanguageSelectViewModel::class, null)
}
