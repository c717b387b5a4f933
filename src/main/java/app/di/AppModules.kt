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
import executor.AppExecutors

/**
 * Koin resolves each definition lazily at the first get, so declaration order does not matter.
 * Application, ConnectivityManager, PowerManager, the DAOs, the services, UserStore and
 * LanguageRepository must come from another loaded module, or the first lookup that needs them
 * fails.
 */
val appModule = module {
    single<LanguageRepository2> {
        LanguageRepository2(
            get<Application>(),
            get<LanguageRepository>(),
            get<ServiceTransfer>()
        )
    }
    // One shared AppExecutors, so NetworkMonitor2 and anything else resolving it use the same
    // executor instance.
    single<AppExecutors> { AppExecutors() }
    single<NetworkMonitor2> {
        NetworkMonitor2(
            app = get<Application>(),
            cm = get<ConnectivityManager>(),
            exec = get<AppExecutors>()
        )
    }
    // factory rather than single, so every get returns a new AudioPlayer and players do not share
    // playback state.
    factory<AudioPlayer> { AudioPlayer(get<Application>()) }
    single<RecordRepo> {
        RecordRepo(
            context = get<Application>(),
            languageRepository2 = get<LanguageRepository2>(),
            userRepo = get<UserRepo>(),
            sessionDao = get<SessionDao>(),
            sentenceDao = get<SentenceDao>(),
            uploadTaskDao = get<UploadTaskDao>(),
            powerManager = get<PowerManager>(),
            remote = get<ServiceRecord>()
        )
    }
    // SessionRepository is declared before RecordTransferRepository, which is fine because lookup
    // happens only when SessionRepository is first requested.
    single<SessionRepository> {
        SessionRepository(
            sessionDao = get<SessionDao>(),
            userStore = get<UserStore>(),
            transferRepository = get<RecordTransferRepository>()
        )
    }
    // transferRepository and recordTransferRepository both resolve the same
    // RecordTransferRepository singleton, so they are always one instance.
    single<RecordSyncRepository> {
        RecordSyncRepository(
            context = get<Application>(),
            sessionLocalStore = get<SessionLocalStore>(),
            userStore = get<UserStore>(),
            transferRepository = get<RecordTransferRepository>(),
            transferService = get<ServiceTransfer>(),
            sentenceDao = get<SentenceDao>(),
            sessionDao = get<SessionDao>(),
            markDao = get<MarkDao>(),
            recordTransferRepository = get<RecordTransferRepository>()
        )
    }
    single<RecordTransferRepository> {
        RecordTransferRepository(
            serviceRecord = get<ServiceRecord>(),
            serviceTransfer = get<ServiceTransfer>()
        )
    }
    single<SessionLocalStore> {
        SessionLocalStore(sessionDao = get<SessionDao>())
    }
    // NetworkMonitor2 is a singleton, so UploadManager observes the same monitor instance as every
    // other consumer.
    single<UploadManager> {
        UploadManager(
            context = get<Application>(),
            sessionDao = get<SessionDao>(),
            serviceRecord = get<ServiceRecord>(),
            sentenceDao = get<SentenceDao>(),
            markDao = get<MarkDao>(),
            userRepo = get<UserRepo>(),
            networkMonitor = get<NetworkMonitor2>(),
            uploadTaskDao = get<UploadTaskDao>()
        )
    }
    single<MarkRepository> {
        MarkRepository(
            markDao = get<MarkDao>(),
            serviceMark = get<ServiceMark>()
        )
    }
    single<UserRepo> {
        UserRepo(
            userStore = get<UserStore>()
        )
    }
    single<DownloadManager> {
        DownloadManager(
            sessionDao = get<SessionDao>()
        )
    }
}
