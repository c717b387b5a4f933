/*
 * Declares a Koin module. In each viewModel block, get() resolves every constructor parameter by
 * its type, so all of those types must be bound in a module loaded with this one.
 */
package docmodule

import app.doc.transfer.RecordDetailViewModel
import app.doc.transfer.RecordViewModel
import app.language.select.LanguageSelectViewModel
import audiolist.AudioListViewModel
import com.evrovan.iot.voice.doc.business.record.PhoneRecordViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The view models of the voice-notes screens; each screen gets its own instance.
 */
object DocModules {
    val docModule = module {
        viewModel { PhoneRecordViewModel(get(), get(), get(), get(), get(), get()) }
        viewModel { RecordViewModel(get(), get()) }
        // Nine dependencies, each resolved from the container when the model is created.
        viewModel { RecordDetailViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        viewModel { LanguageSelectViewModel(get(), get()) }
        viewModel { AudioListViewModel() }
    }
}
