/*
 * Collects six Koin modules from several packages into one list so they can be loaded together.
 */
package di

import app.di.appModule
import com.evrovan.iot.voice.doc.di.localPreferenceModule
import com.evrovan.iot.voice.doc.di.managerModule
import com.evrovan.iot.voice.doc.di.roomModule
import com.evrovan.iot.voice.doc.di.serviceModule
import docmodule.DocModules
import org.koin.core.module.Module

/**
 * listOf keeps declaration order, so any loader receives the modules in this sequence.
 */
val modules: List<Module> = listOf(
        roomModule, localPreferenceModule, managerModule, serviceModule,
        appModule,
        DocModules.docModule,
)
