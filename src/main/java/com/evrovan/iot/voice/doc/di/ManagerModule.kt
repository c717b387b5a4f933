/*
 * Looks up the connectivity and power system services from the given context; each cast throws if
 * the lookup returns null.
 */
package com.evrovan.iot.voice.doc.di

import android.content.Context
import android.net.ConnectivityManager
import android.os.PowerManager

object ManagerModule {
    fun provideConnectManager(app: Context): ConnectivityManager =
        app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun providePowerManager(app: Context): PowerManager =
        app.getSystemService(Context.POWER_SERVICE) as PowerManager
}
