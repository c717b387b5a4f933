package galleren

import android.app.Application
import android.os.Build
import com.evrovan.iot.voice.doc.api.MIDDLE_URL
import com.evrovan.iot.voice.doc.bean.LanguageResult
import com.evrovan.iot.voice.doc.ex.SystemFacade
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.engine.engine.Engine
import com.evrovan.iot.voice.doc.log.Tracker
import com.tencent.mars.xlog.Log
import logging.Logger2
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import app.upload2.UploadManager
import app.upload2.UserUploadObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SdkInitializer {

    fun initialize() {
        // Modules are loaded first so that components resolved later through Koin can find their
        // bindings.
        loadKoinModules(getModule())  //加载 module
        setupLoggers()
        setupTracker()
        // The voice module's settings: the REST gateway and the speech host can be pointed elsewhere
        // (tests and the start point them at this machine) by system properties.
        SystemFacade.setMiddlePath(System.getProperty("voice.middle.url") ?: MIDDLE_URL)
        SystemFacade.setLanguageResult(LanguageResult.getDefaultInstance())
        Engine.init(GlobalContext.get().get<Application>(), "", "", Build.MODEL)
        System.getProperty("voice.speech.url")?.let { Engine.setUrl(it) }
        // Uploads of the signed-in user's recordings resume as sessions are queued (the manager is
        // made here, on the main thread: its NetworkMonitor2 makes a Handler).
        val uploads = GlobalContext.get().get<UploadManager>()
        GlobalScope.launch(Dispatchers.IO) { UserUploadObserver(uploads).observe() }
    }


    private fun setupLoggers() {
        Logger.enableLogger(true)
        // Only "d" and "e" are mapped; any other level is logged as debug, and the throwable is
        // dropped.
        Logger.setLogger { level, msg, throwable ->
            if (level == "d") {
                Log.d("VoiceNotesSDK", msg)
            } else if (level == "e") {
                Log.e("VoiceNotesSDK", msg)
            } else {
                Log.d("VoiceNotesSDK", msg)
            }
        }

        Logger2.apply {
            setEnabled(true)
            setLogger { level, msg, throwable ->
                if (level == "d") {
                    Log.d("VoiceNotesSDK", msg)
                } else if (level == "e") {
                    Log.e("VoiceNotesSDK", msg)
                } else {
                    Log.d("VoiceNotesSDK", msg)
                }
            }
        }
    }

    private fun setupTracker() {
        Tracker.setTracker { opername, module, action, content ->
            val map = hashMapOf<String, String>()
            map["opername"] = opername
            map["module"] = module
            map["action"] = action
            // A null or empty content is sent as an empty string, so the map handed to Flutter
            // never holds null values.
            map["ver5"] = if (content.isNullOrEmpty()) "" else content
            // If no plugin has registered an invoker yet, the report is dropped.
            BridgeHolder.invoker?.call("voiceNotesReport", map, null)
        }
    }
}
