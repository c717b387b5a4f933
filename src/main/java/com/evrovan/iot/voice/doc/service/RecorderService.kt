/*
 * Runs recording as a foreground service whose ongoing notification shows the elapsed recording
 * time. On creation it registers a listener with the record repository. It also observes the
 * repository's recordTime flow as LiveData bound to the service's own lifecycle. onStartCommand
 * enters the foreground with the notification, and each non-zero time update rebuilds and reposts
 * it under the same id. The stop callback removes the notification and stops the service, and
 * onDestroy unregisters the listener.
 */
package com.evrovan.iot.voice.doc.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.asLiveData
import app.doc.transfer.formatDuration
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.repo.record.RecordListener
import com.evrovan.iot.voice.doc.repo.record.RecordRepo
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor
import org.koin.android.ext.android.getKoin

internal class RecorderService : Service(), LifecycleOwner {

    /**
     * Resolved from Koin once, on first use from any thread. Every later call returns the same
     * repository.
     */
    private val recordRepoLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RecordRepo>()
    }

    fun getRecordRepo(): RecordRepo = recordRepoLazy.value

    /**
     * Backs getLifecycle. The LiveData observer in observeRecordTime receives updates only while
     * this registry is at least STARTED, and it is removed at ON_DESTROY.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    private var notification: Notification? = null

    private val recordListener = object : RecordListener {
        override fun onRecordPause(sessionId: String) {
            Logger.d("RecorderService#onRecordPause $sessionId")
        }

        override fun onRecordResume(sessionId: String) {
            Logger.d("RecorderService#onRecordResume $sessionId")
        }

        override fun onRecordStart(sessionId: String) {
            Logger.d("RecorderService#onRecordStart $sessionId")
        }

        // The end of recording ends the service: the notification is removed together with the
        // foreground state, then the service stops itself.
        override fun onRecordStop(sessionId: String, time: Long) {
            Logger.d("RecorderService#onRecordStop $sessionId $time")
            stopForeground(true)
            stopSelf()
        }
    }

    private var recordDuration = 0L

    private lateinit var notificationManager: NotificationManager

    private fun onRecordTimeChanged(time: Long) {
        // A zero time is ignored, so the notification keeps the last duration it showed.
        if (time == 0L) {
            return
        }
        recordDuration = time
        // Reusing NOTIFICATION_ID replaces the shown notification instead of adding a second one.
        notificationManager.notify(NOTIFICATION_ID, buildNotification())
    }

    private fun buildNotification(): Notification {
        val notificationChannelId = getString(R.string.notification_channel_id)
        val notificationTitle = getString(R.string.notification_title)
        val channelName = getString(R.string.channel_name)
        val notificationText = "当前正在录音" + formatDuration(recordDuration, true)
        val builder = NotificationCompat.Builder(
            applicationContext,
            notificationChannelId
        )
            .setContentTitle(notificationTitle)
            .setTicker(channelName)
            .setContentText(notificationText)
            .setSmallIcon(R.drawable.vn_notify_doc_icon)
            .setOngoing(true)
        // Tapping the notification opens the launch intent obtained from the package manager for
        // this app's own package.
        val intent = InstalledAppListMonitor.getLaunchIntentForPackage(
            applicationContext.packageManager,
            packageName
        )

        val pendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    applicationContext,
                    NOTIFICATION_PENDING_INTENT_REQUEST,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    applicationContext,
                    NOTIFICATION_PENDING_INTENT_REQUEST,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        builder.setContentIntent(pendingIntent)

        // On Android 8 and later a notification needs a registered channel. Creating a channel
        // whose id already exists adds no duplicate, so this can run on every rebuild.
        // IMPORTANCE_LOW posts without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                notificationChannelId, channelName, NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(channel.id)
        }
        val notification = builder.build()

        return notification
    }

    override fun onCreate() {
        super.onCreate()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        getRecordRepo().addListener(recordListener)
        // Assigned before observeRecordTime, whose callback posts through this manager.
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        observeRecordTime()
    }

    override fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Unregistering means the repository no longer holds or calls into a destroyed service.
        getRecordRepo().removeListener(recordListener)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        return null
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val sessionId = intent?.getStringExtra(INTENT_SESSION_ID)
        // Moving to RESUMED activates the LiveData observer, so time updates reach the
        // notification from here on.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        Logger.d("onStartCommand")
        notification = buildNotification()
        // Promotes the service to the foreground with this notification, using the same id that
        // later updates use.
        startForeground(NOTIFICATION_ID, notification)
        notificationManager.notify(NOTIFICATION_ID, notification)

        // If the process is killed, the system does not recreate the service.
        return START_NOT_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Drops the lifecycle to CREATED, which pauses delivery of time updates after the last
        // client unbinds.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)

        return super.onUnbind(intent)
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    private fun observeRecordTime() {
        getRecordRepo().recordTime.asLiveData().observe(this) {
            onRecordTimeChanged(it)
        }
    }

    companion object {

        /**
         * Shared by startForeground and every notify call, so all updates replace one
         * notification.
         */
        private const val NOTIFICATION_ID = 1024

        private const val INTENT_SESSION_ID = "intent_session_id"

        private const val NOTIFICATION_PENDING_INTENT_REQUEST = 1
    }
}
