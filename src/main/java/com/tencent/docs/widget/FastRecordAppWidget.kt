/*
 * Renders the quick-feature widget, a row of three images that each open DocsFlutterActivity
 * through the widget_jump action with a different custom_content_widget extra. All three
 * PendingIntents are rebuilt and attached on every bind. Like the other providers, onReceive sends
 * a vendor update action with an id array into onUpdate, and other actions go to the base class.
 */
package com.tencent.docs.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.tencent.docs.DocsFlutterActivity
import com.tencent.docs.R
import widget.WidgetPlugin

/**
 * 应用微件：快捷录制
 */
class FastRecordAppWidget : AppWidgetProvider() {

    fun bindFastRecordView(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // The system ignores extras when it matches PendingIntents. Only the request codes 222,
        // 333 and 444 keep these three intents apart. With equal codes, the three buttons could
        // end up sharing one PendingIntent and its extras.
        val openOCRIntent = PendingIntent.getActivity(
            context,
            222,
            Intent(context, DocsFlutterActivity::class.java).setAction(
                "com.tencent.docs.widget_jump"
            ).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            ).putExtra("custom_content_widget", "openOCR"),
            WidgetPlugin.getPendingIntentFlags()
        )

        val recordAudioIntent = PendingIntent.getActivity(
            context,
            333,
            Intent(context, DocsFlutterActivity::class.java).setAction(
                "com.tencent.docs.widget_jump"
            ).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            ).putExtra("custom_content_widget", "createVoiceNote"),
            WidgetPlugin.getPendingIntentFlags()
        )

        val pdf2WordIntent = PendingIntent.getActivity(
            context,
            444,
            Intent(context, DocsFlutterActivity::class.java).setAction(
                "com.tencent.docs.widget_jump"
            ).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            ).putExtra("custom_content_widget", "transformPdf"),
            WidgetPlugin.getPendingIntentFlags()
        )

        // img1, img2 and img3 map to openOCR, createVoiceNote and transformPdf in that order. A
        // single updateAppWidget call pushes all three click handlers together.
        val remoteViews = RemoteViews(context.packageName, R.layout.layout_fast_featurelib_and_favorite_appwidget)
        remoteViews.setOnClickPendingIntent(R.id.docs_widget_img1, openOCRIntent)
        remoteViews.setOnClickPendingIntent(R.id.docs_widget_img2, recordAudioIntent)
        remoteViews.setOnClickPendingIntent(R.id.docs_widget_img3, pdf2WordIntent)
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A null id array means nothing is refreshed. The base class is not called for this
        // action.
        if ("miui.appwidget.action.APPWIDGET_UPDATE" == intent.action) {
            val widgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
            if (widgetIds != null) {
                val widgetManager = AppWidgetManager.getInstance(context)
                onUpdate(context, widgetManager, widgetIds)
            }
        } else {
            super.onReceive(context, intent)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The report runs once per onUpdate call, whatever the number of ids. This includes calls
        // routed from onReceive.
        WidgetPlugin.reportWidgetAdd(context, "快速功能访问")
        for (appWidgetId in appWidgetIds) {
            bindFastRecordView(context, appWidgetManager, appWidgetId)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
