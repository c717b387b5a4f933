/*
 * Builds the objects the Koin service module registers. provideMiddleService reads its base path
 * from SystemFacade, logs it, and passes it to ApiServiceBuilder along with fixed timeouts and
 * MiddleCommonParams.
 */
package com.evrovan.iot.voice.doc.di

import android.app.Application
import android.content.Context
import com.evrovan.iot.arch.api.ApiServiceBuilder
import com.evrovan.iot.voice.doc.api.ApiService
import com.evrovan.iot.voice.doc.api.CommonHandler
import com.evrovan.iot.voice.doc.api.MIDDLE_URL
import com.evrovan.iot.voice.doc.api.MiddleCommonParams
import com.evrovan.iot.voice.doc.ex.SystemFacade
import com.evrovan.iot.voice.doc.log.Logger
import app.user.UserStore

/**
 * 网络请求依赖注入 Module
 */
object ServiceModule {

    fun provideCommonHandler(appContext: Context): CommonHandler {
        // The cast throws ClassCastException unless the injected Context is the Application
        // itself.
        return CommonHandler(appContext as Application)
    }

    fun provideMiddleService(
        app: Context, userDataStore: UserStore
    ): ApiService {
        val middlePath = SystemFacade.getMiddlePath()
        // MIDDLE_URL and middlePath are logged side by side, but only middlePath is used as the
        // base.
        Logger.d("MiddleService: $MIDDLE_URL")
        Logger.d("MiddleService: $middlePath")
        // The timeout values are in whatever unit ApiServiceBuilder uses. Debug is off, null log
        // messages become empty strings, and dot ignores its arguments.
        return ApiServiceBuilder.build(
            app as Application,
            middlePath,
            ApiService::class.java,
            connectTimeout = 5L,
            readTimeout = 30L,
            writeTimeout = 30L,
            params = MiddleCommonParams(app, userDataStore),
            isDebug = false,
            logger = { Logger.d(it ?: "") },
            dot = { _, _ -> },
        )
    }
}
