/*
 * Serves the list widget's rows by giving each bind request a FastVisitWidgetRemoteViewsFactory
 * built from the application context and that intent.
 */
package com.tencent.docs.widget

import android.content.Intent
import android.widget.RemoteViewsService
import widget.FastVisitWidgetRemoteViewsFactory

/**
 * 应用微件：快速访问，提供列表数据
 */
class FastVisitWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return FastVisitWidgetRemoteViewsFactory(this.applicationContext, intent!!)
    }
}
