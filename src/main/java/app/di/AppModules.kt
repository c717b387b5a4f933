/*
 * Registers the app's dependency graph with Koin, wiring repositories, upload and download
 * managers, the network monitor and helpers to DAOs, API services and system services. Each
 * definition builds its object through get() calls that Koin resolves only when that object is
 * first requested, so declaration order does not matter. Application, ConnectivityManager,
 * PowerManager, LanguageRepository, UserStore, the DAOs and the Service types have no definition
 * here, so resolving them fails unless another loaded module supplies them.
 */
package app.di

import app.language.LanguageRepository
import app.language.LanguageRepository2
import app.marks.MarkRepository
import app.network.NetworkMonitor2
import app.session.RecordSyncRepository
import app.session.RecordTransferRepository
import app.session.SessionLocalStore
import app.session.SessionRepository
import app.upload2.UploadManager
import app.user.UserStore
import android.app.Application
import android.net.ConnectivityManager
import android.os.PowerManager
import com.evrovan.iot.voice.doc.api.ServiceMark
import com.evrovan.iot.voice.doc.api.ServiceRecord
import com.evrovan.iot.voice.doc.api.ServiceTransfer
import com.evrovan.iot.voice.doc.db.MarkDao
import com.evrovan.iot.voice.doc.db.SentenceDao
import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.db.UploadTaskDao
import com.evrovan.iot.voice.doc.repo.record.RecordRepo
import com.evrovan.iot.voice.doc.repo.user.UserRepo
import download.DownloadManager
import media.player.AudioPlayer
import org.koin.dsl.module
import toast.ToastHelper
import app.network2.AppExecutors

/**
 * Every entry is a single, which is created once and then shared, except AudioPlayer, which is a
 * factory.
 */
val appModule = module {
    single<LanguageRepository2> {
        LanguageRepository2(
            get<Application>(),
            get<LanguageRepository>(),
            get<ServiceTransfer>()
        )
    }
    // The one shared AppExecutors instance is handed to NetworkMonitor2 as its networkCallBack.
    single<AppExecutors> { AppExecutors() }
    single<NetworkMonitor2> {
        NetworkMonitor2(
            application = get<Application>(),
            connectivityManager = get<ConnectivityManager>(),
            networkCallBack = get<AppExecutors>()
        )
    }
    // Being a factory, each injection gets a new AudioPlayer, so separate screens never share
    // playback state through this definition.
    factory<AudioPlayer> { AudioPlayer(get<Application>()) }
    single<RecordRepo> {
        RecordRepo(
            application = get<Application>(),
            languageRepo = get<LanguageRepository2>(),
            userRepo = get<UserRepo>(),
            sessionDao = get<SessionDao>(),
            sentenceDao = get<SentenceDao>(),
            uploadDao = get<UploadTaskDao>(),
            powerManager = get<PowerManager>(),
            serviceRecord = get<ServiceRecord>()
        )
    }
    single<SessionRepository> {
        SessionRepository(
            sessionDao = get<SessionDao>(),
            userDataStore = get<UserStore>(),
            remoteSource = get<RecordTransferRepository>()
        )
    }
    // RecordTransferRepository is requested twice, as remoteSource and sessionRemoteSource, and
    // because it is a single both parameters receive the same instance.
    single<RecordSyncRepository> {
        RecordSyncRepository(
            application = get<Application>(),
            localSource = get<SessionLocalStore>(),
            userDataStore = get<UserStore>(),
            remoteSource = get<RecordTransferRepository>(),
            serviceTransfer = get<ServiceTransfer>(),
            sentenceDao = get<SentenceDao>(),
            sessionDao = get<SessionDao>(),
            markDao = get<MarkDao>(),
            sessionRemoteSource = get<RecordTransferRepository>()
        )
    }
    // This is defined after RecordSyncRepository and SessionRepository use it, which works because
    // Koin looks definitions up lazily.
    single<RecordTransferRepository> {
        RecordTransferRepository(
            serviceRecord = get<ServiceRecord>(),
            transfer = get<ServiceTransfer>()
        )
    }
    single<SessionLocalStore> {
        SessionLocalStore(sessionDao = get<SessionDao>())
    }
    single<UploadManager> {
        UploadManager(
            application = get<Application>(),
            sessionDao = get<SessionDao>(),
            serviceRecord = get<ServiceRecord>(),
            sentenceDao = get<SentenceDao>(),
            markDao = get<MarkDao>(),
            userRepo = get<UserRepo>(),
            networkRepo = get<NetworkMonitor2>(),
            uploadDao = get<UploadTaskDao>()
        )
    }
    single<MarkRepository> {
        MarkRepository(
            markDao = get<MarkDao>(),
            serviceMark = get<ServiceMark>()
        )
    }
    // RecordRepo and UploadManager both receive this one UserRepo, so any state it holds is shared
    // between them.
    single<UserRepo> {
        UserRepo(
            userDataStore = get<UserStore>()
        )
    }
    // No type argument is given here, so Koin registers this under the inferred ToastHelper type.
    single { ToastHelper(get<Application>()) }
    single<DownloadManager> {
        DownloadManager(
            sessionDao = get<SessionDao>()
        )
    }
}
