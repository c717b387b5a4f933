/*
 * Registers the network layer with Koin: CommonHandler, ApiService and MiddleCommonParams are
 * shared singletons, while the remaining services are factories.
 */
package com.evrovan.iot.voice.doc.di

import com.evrovan.iot.voice.doc.api.ApiService
import com.evrovan.iot.voice.doc.api.CommonHandler
import com.evrovan.iot.voice.doc.api.MiddleCommonParams
import com.evrovan.iot.voice.doc.api.ServiceMark
import com.evrovan.iot.voice.doc.api.ServiceRecord
import com.evrovan.iot.voice.doc.api.ServiceTransfer
import org.koin.dsl.module

/**
 * Service 注册
 */
val serviceModule = module {
    single<CommonHandler> { ServiceModule.provideCommonHandler(get()) }
    single<ApiService> { ServiceModule.provideMiddleService(get(), get()) }
    single<MiddleCommonParams> { MiddleCommonParams(get(), get()) }
    // A factory creates a new instance on every injection. Its two arguments are resolved by type
    // from registered definitions.
    factory<ServiceRecord> { ServiceRecord(get(), get()) }
    factory<ServiceTransfer> { ServiceTransfer(get(), get()) }
    factory<ServiceMark> { ServiceMark(get(), get()) }
}
