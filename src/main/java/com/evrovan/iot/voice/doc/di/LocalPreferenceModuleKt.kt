/*
 * Registers the language and user preference stores as Koin singletons, each built from a Context
 * that get() resolves.
 */
@file:JvmName("LocalPreferenceModuleKt")

package com.evrovan.iot.voice.doc.di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 *@description 本地存储
 */

val localPreferenceModule: Module = module {
    single { LocalPreferenceModule.provideLanguageDataStore(app = get()) }


    single { LocalPreferenceModule.provideUserDataStore(app = get()) }




}
