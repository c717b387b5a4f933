/*
 * Offers one nullable Toast slot for callers to fill. createToast makes a new short toast on the
 * application context on each call.
 */
package toast

import android.app.Application
import android.widget.Toast

/**
 * The one reused toast of the voice-notes screens (a Koin single), so a new message replaces the
 * shown one instead of queueing behind it.
 */
class ToastHelper(private val application: Application) {
    var toast: Toast? = null

    fun createToast(): Toast = Toast.makeText(application, "", Toast.LENGTH_SHORT)
}
