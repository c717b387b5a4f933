/*
 * Creates the language and user preference stores, each from a Context the caller passes in.
 */
package com.evrovan.iot.voice.doc.di

import android.content.Context

import app.language.LanguageRepository
import app.user.UserStore

object LocalPreferenceModule {
    fun provideLanguageDataStore(app: Context) = LanguageRepository(app)
    fun provideUserDataStore(app :Context) = UserStore(app)

}
