/*
 * Renders the recent-files widget according to login state, which is read from persisted storage
 * on each bind. Without a non-empty token it shows a login layout whose button opens
 * DocsFlutterActivity. With a token, devices passing WidgetPlugin.isXiaomiDevice hand the uid and
 * a fresh layout to FastVisitWidgetUpdater. Other devices get a list backed by
 * FastVisitWidgetService, with a shared click template for rows. onEnabled notifies WidgetPlugin
 * before the base class, and update broadcasts reach onUpdate as in the other providers.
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
import com.tencent.mars.xlog.Log
import login.LoginTicket2 as AccountTicket
import login.DocsDomain
import login.LoginHelper
import login.LoginPersistence
import widget.FastVisitWidgetUpdater
import widget.WidgetPlugin

/**
 * 应用微件：快速访问
 */
class FastVisitAppWidget : AppWidgetProvider() {
    companion object {
        const val ITEM_DATA = "com.tencent.docs.FastVisitAppWidget.ITEM_DATA"
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.e("FastVisitAppWidget", "onReceive called")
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

    /**
     * Runs when the first instance of this provider is placed. WidgetPlugin is notified before the
     * base class handles it.
     */
    override fun onEnabled(context: Context) {
        WidgetPlugin.handleWidgetEnabled()
        super.onEnabled(context)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.e("FastVisitAppWidget", "onUpdate called")
        WidgetPlugin.reportWidgetAdd(context, "最近查看列表")
        for (appWidgetId in appWidgetIds) {
            bindFastVisitView(context, appWidgetManager, appWidgetId)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    fun bindFastVisitView(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        Log.e("FastVisitAppWidget", "Start to updateAppWidget")

        //先判断一下是否登录
        val persistence = LoginPersistence()
        // loadTicket may return null. DocsDomain is still set from its user info, possibly null,
        // before either branch runs.
        val ticket: AccountTicket? = persistence.loadTicket(context)
        val uid = LoginHelper.getToken(ticket)
        DocsDomain.setDomain(ticket?.getUserInfo())

        // A null uid and an empty uid both fall through to the login layout.
        if (uid?.isNotEmpty() == true) {
            Log.e("FastVisitAppWidget", "uid is not empty, $appWidgetId")
            //MIUI原生组件，仅用于小米手机
            if (WidgetPlugin.isXiaomiDevice()) {
                Log.e("FastVisitAppWidget", "isMIPhone")
                // In this branch the method never calls updateAppWidget itself. Pushing the layout
                // to appWidgetId is left to FastVisitWidgetUpdater.
                FastVisitWidgetUpdater.updateWidgetData(
                    uid,
                    appWidgetId,
                    appWidgetManager,
                    RemoteViews(context.packageName, R.layout.fast_visit_appwidget_xiaomi),
                    context
                )
            } else {
                val fastFileListView = RemoteViews(context.packageName, R.layout.fast_visit_appwidget)
                val intent = Intent(context, FastVisitWidgetService::class.java)
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // Intent matching ignores extras, so the widget id alone would not tell the
                // intents apart. The hash-based type makes each bind's intent distinct, so the
                // service is asked for a matching factory rather than reusing one.
                intent.type = intent.hashCode().toString()
                fastFileListView.setRemoteAdapter(R.id.fast_visit_listview, intent)
                // The null view is shown while the adapter reports no rows.
                fastFileListView.setEmptyView(R.id.fast_visit_listview, R.id.fast_file_list_null_view)
                //pendingIntent作为点击事件
                val fileOpenIntent = PendingIntent.getActivity(
                    context,
                    666,
                    Intent(context, DocsFlutterActivity::class.java).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    ).setAction("com.tencent.docs.widget_jump").putExtra("custom_content_widget", "openDetailPage"),
                    WidgetPlugin.getPendingIntentFlags()
                )
                // Rows that set a fill-in intent have it merged into this openDetailPage template
                // when tapped. Request code 666 keeps it apart from the login intent.
                fastFileListView.setPendingIntentTemplate(R.id.fast_visit_listview, fileOpenIntent)
                appWidgetManager.updateAppWidget(appWidgetId, fastFileListView)
            }
        } else {
            //未登录则展现原始登录框
            val pendingIntent = PendingIntent.getActivity(
                context,
                555,
                Intent(context, DocsFlutterActivity::class.java).setAction("com.tencent.docs.widget_jump"),
                WidgetPlugin.getPendingIntentFlags()
            )
            val rootView = RemoteViews(context.packageName, R.layout.fast_visit_appwidget_login)
            rootView.setOnClickPendingIntent(R.id.docs_widget_create_button, pendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, rootView)
        }
    }
}
