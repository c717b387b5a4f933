/*
 * Registers connectivity and power managers as Koin singletons, each built once by ManagerModule
 * from an injected dependency.
 */
package com.evrovan.iot.voice.doc.di

import android.net.ConnectivityManager
import android.os.PowerManager
import org.koin.dsl.module

val managerModule = module {
    single<ConnectivityManager> { ManagerModule.provideConnectManager(get()) }
    single<PowerManager> { ManagerModule.providePowerManager(get()) }
}
