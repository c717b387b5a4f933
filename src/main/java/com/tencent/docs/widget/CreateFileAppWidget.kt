/*
 * Renders the quick-create widget, where each placed instance gets one button that opens
 * DocsFlutterActivity with the widget_jump action and the newDocFile extra. Updates come from the
 * standard update broadcast or from a vendor update action that onReceive sends into onUpdate.
 * onUpdate reports the widget once and then rebinds every id.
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
 * 应用微件：快速新建文件
 */
class CreateFileAppWidget : AppWidgetProvider() {

    fun bindCreateFileView(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {

        // NEW_TASK is required to start an activity from outside one. CLEAR_TASK drops any
        // existing task, so the activity starts fresh with the newDocFile extra.
        val pendingIntent = PendingIntent.getActivity(
            context, 111, Intent(context, DocsFlutterActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            ).setAction("com.tencent.docs.widget_jump").putExtra("custom_content_widget", "newDocFile"),
            WidgetPlugin.getPendingIntentFlags()
        )

        val remoteViews = RemoteViews(context.packageName, R.layout.layout_createfile_appwidget)
        remoteViews.setOnClickPendingIntent(R.id.docs_widget_create_button, pendingIntent)
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class only dispatches the standard update action, so this vendor action is
        // routed to onUpdate here. A missing id array makes the broadcast a no-op.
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
        WidgetPlugin.reportWidgetAdd(context, "快速新建")
        for (appWidgetId in appWidgetIds) {
            bindCreateFileView(context, appWidgetManager, appWidgetId)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
