/*
 * Registers the Room database and its five DAOs as Koin singletons.
 */
@file:JvmName("DatabaseModuleKt")

package com.evrovan.iot.voice.doc.di

import org.koin.dsl.module

/**
 * Here get() resolves a Context, and in each line below it resolves this one shared
 * SessionDatabase.
 */
val roomModule :org.koin.core.module.Module = module {single { DatabaseModule.provideDatabase(get()) }
    single { DatabaseModule.providerSessionDao(get()) }
    single { DatabaseModule.providerMarkDao(get()) }
    single { DatabaseModule.providerSentenceDao(get()) }
    single { DatabaseModule.providerKeySentenceDao(get()) }
    single { DatabaseModule.providerUploadDao(get()) }}
