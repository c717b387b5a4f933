/*
 * Static entry points for the diagnostics SDK that forward to DiagCore, each wrapped in safe.
 * initWithHost must run first, because every later call begins with DiagCore.checkInit.
 */
package app.diag

import android.app.Activity
import android.content.Context
import support.DeviceChecker
import support.DiagLogger

object DiagSdk{
    @JvmStatic
    fun init(context: Context, config: DiagConfig){
        initWithHost(context, config, null)
    }

    @JvmStatic
    fun initWithHost(context: Context, config: DiagConfig, host: Boolean?){
        // An Activity is replaced by its application context, so the stored context is not tied to
        // one screen.
        val appContext = if (context is Activity) context.applicationContext else context
        DiagLogger.setContext(appContext)
        safe {
            // A null host lets DeviceChecker decide from the context.
            cylaza.core.DiagCore.init(appContext, config, host ?: DeviceChecker.isHost(appContext));
        }
    }

    @JvmStatic
    fun setUserId(id: String){
        safe {
            cylaza.core.DiagCore.checkInit()
            cylaza.core.DiagCore.setGuid(id)
        }
    }

    @JvmStatic
    fun flushUpload(force: Boolean): Boolean{
        return safe {
            cylaza.core.DiagCore.checkInit()
            // Falls back to false when safe yields null.
            cylaza.core.DiagCore.syncGuid(force)
        } ?: false
    }

    @JvmStatic
    @Throws(java.lang.InterruptedException::class)
    fun upload(param: UploadRequest){
        safe {
            cylaza.core.DiagCore.checkInit()
            cylaza.core.DiagCore.uploadLog(param.toUploadTask(), param.isSaveSync)
        }
    }

}
