/*
 * Fills a four-slot home-screen widget with the user's most recent documents. updateWidgetData
 * runs on an IO coroutine and gets a token from its argument or the stored login ticket. It passes
 * that token to queryItems as the uid. queryItems opens the database through WidgetPlugin and
 * turns its callback into a suspend result. updateWidgetView then writes each item into the slot
 * view ids and sends the RemoteViews through AppWidgetManager. The single loading flag on this
 * object keeps refreshes from overlapping.
 */
package widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import app.docs.model.DocsItemModel
import app.docs.model.DocsItemPresenter
import com.tencent.docs.DocsFlutterActivity
import com.tencent.docs.R
import com.tencent.mars.xlog.Log
import docs.preview.SyncManager
import image.cache.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import login.DocsDomain
import login.LoginHelper
import login.LoginPersistence
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object FastVisitWidgetUpdater {
    /**
     * Set to true by updateWidgetData before it launches its coroutine, and set back to false by
     * setLoading in that coroutine's finally block.
     */
    private var loading = false

    /**
     * Element k of each id list below belongs to slot k. Each list holds four ids, which matches
     * the four-item cap in queryItems and the hiding loop in updateWidgetView. A fifth slot would
     * need an entry in every list and in WidgetPlugin.requestCodes.
     */
    val itemContainerIds =
        listOf(
            R.id.item_container_0,
            R.id.item_container_1,
            R.id.item_container_2,
            R.id.item_container_3
        )

    val iconIds =
        listOf(
            R.id.docs_icon_0,
            R.id.docs_icon_1,
            R.id.docs_icon_2,
            R.id.docs_icon_3
        )

    val plainTextIds = listOf(
        R.id.docs_plain_title_0,
        R.id.docs_plain_title_1,
        R.id.docs_plain_title_2,
        R.id.docs_plain_title_3
    )

    val coloredTextIds = listOf(
        R.id.docs_colored_title_0,
        R.id.docs_colored_title_1,
        R.id.docs_colored_title_2,
        R.id.docs_colored_title_3
    )

    val subtitleIds =
        listOf(
            R.id.docs_owner_0,
            R.id.docs_owner_1,
            R.id.docs_owner_2,
            R.id.docs_owner_3
        )

    val footerIds =
        listOf(
            R.id.docs_time_0,
            R.id.docs_time_1,
            R.id.docs_time_2,
            R.id.docs_time_3
        )

    // 角标
    val badgeIds =
        listOf(
            R.id.badge_0,
            R.id.badge_1,
            R.id.badge_2,
            R.id.badge_3
        )

    // 星星
    val starIds =
        listOf(
            R.id.star_0,
            R.id.star_1,
            R.id.star_2,
            R.id.star_3
        )

    // 标签(容器、标签图标、标签文字)
    val tagIds =
        listOf(
            R.id.tag_0,
            R.id.tag_1,
            R.id.tag_2,
            R.id.tag_3
        )

    val tagIconIds =
        listOf(
            R.id.tag_icon_0,
            R.id.tag_icon_1,
            R.id.tag_icon_2,
            R.id.tag_icon_3
        )

    val tagLabelIds =
        listOf(
            R.id.tag_label_0,
            R.id.tag_label_1,
            R.id.tag_label_2,
            R.id.tag_label_3
        )

    /**
     * Releases the guard; updateWidgetData calls this when its refresh ends.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Suspends until WidgetPlugin.initDatabase reports back. On success it resumes with at most
     * the first four recent entries, in database order, each with iconURL filled in. On failure it
     * resumes with an empty list. If the callback never runs, the caller stays suspended.
     */
    suspend fun queryItems(currentUid: String): List<DocsItemModel> {
        return suspendCoroutine { continuation ->
            val domainHolder = DocsDomain
            // Reads the domain here, so DocsDomain must already be set when this is called.
            Log.e("FastVisitWidgetServiceMIUI", "queryDatabase uid: $currentUid, domain: ${domainHolder.getDomain()}")
            WidgetPlugin.initDatabase(currentUid, domainHolder.getDomain()) { isSuccess ->
                if (isSuccess) {
                    // Blocks whichever thread initDatabase calls back on until the list is built
                    // and the continuation is resumed.
                    runBlocking {
                        val items = mutableListOf<DocsItemModel>()
                        val dbList = WidgetPlugin.queryRecentList(currentUid)
                        // For example, 7 stored rows give 4 items and 2 rows give 2.
                        val listSize = if (dbList.size > 4) 4 else dbList.size
                        for (index in 0 until listSize) {
                            val dbItem = dbList[index]
                            // 由文档类型、mime类型和扩展名得到图标
                            dbItem.iconURL = SyncManager.getIconUrl(
                                dbItem.docType, dbItem.mimeType, dbItem.ext
                            )
                            // The database item is changed in place, so the returned list holds
                            // the same objects as dbList.
                            items.add(dbItem)
                        }
                        continuation.resume(items)
                    }

                } else {
                    continuation.resume(mutableListOf<DocsItemModel>())
                }
            }

        }
    }

    /**
     * Returns at once. The work runs in GlobalScope on Dispatchers.IO, so it is not tied to the
     * caller's lifetime. The passed RemoteViews is filled from that background thread.
     */
    fun updateWidgetData(
        token: String?,
        appWidgetId: Int,
        appWidgetManager: AppWidgetManager,
        views: RemoteViews,
        context: Context,
    ) {
        Log.e("FastVisitWidgetServiceMIUI", "updateWidgetData for view: $views")
        // Only one refresh runs at a time; a call made while loading is dropped, not queued, and
        // loading is cleared when the refresh coroutine ends, whether or not it succeeded.
        if (loading) {
            return
        }
        loading = true
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Runs before queryItems, which calls SyncManager.getIconUrl.
                SyncManager.initialize(context)
                var newToken = token
                // 未传入token时从登录信息中读取，并更新域名
                if (newToken == null) {
                    // The domain is set before queryItems runs, because queryItems passes
                    // DocsDomain.getDomain() to initDatabase.
                    val ticket = LoginPersistence().loadTicket(context)
                    newToken = LoginHelper.getToken(ticket)
                    DocsDomain.setDomain(ticket?.getUserInfo())
                }
                // Holds this IO thread until queryItems resumes and the widget has been pushed, so
                // the finally block only runs after the update.
                runBlocking {
                    // When no token is passed and no ticket is stored, newToken is still null here and
                    // this throws inside the launched coroutine; the finally block below still
                    // clears loading.
                    val items = queryItems(newToken!!)
                    updateWidgetView(items, appWidgetId, appWidgetManager, views, context)
                }
                Log.e("FastVisitWidgetServiceMIUI", "finish initData")
            } finally {
                setLoading(false)
            }
        }
    }

    /**
     * If items is null, no slot is touched but the views are still pushed. Items must number four
     * or fewer: index 4 would go past the end of every id list. queryItems keeps to that limit.
     */
    private fun updateWidgetView(
        items: List<DocsItemModel>?,
        appWidgetId: Int,
        manager: AppWidgetManager,
        views: RemoteViews,
        context: Context,
    ) {
        items?.let {
            var listSize = it.size
            // An empty list is only logged; the display loop is skipped and the hiding loop below
            // hides all four slots.
            if (listSize == 0) {
                Log.e("FastVisitWidgetServiceMIUI", "updateWidgetView size == 0")
            }
            // 逐个显示数据
            var index = 0
            while (index < listSize) {
                views.setViewVisibility(itemContainerIds[index], View.VISIBLE)
                val presenter = DocsItemPresenter(it[index])
                // 图标
                val icon = ImageLoader.shared().getBitmap(context, presenter.getIconUrl())
                views.setImageViewBitmap(iconIds[index], icon)

                // 标题
                if (presenter.getTitleColor() != "#e0000000") {
                    views.setTextViewText(coloredTextIds[index], presenter.getDisplayTitle())
                    views.setTextColor(
                        coloredTextIds[index], Color.parseColor(presenter.getTitleColor())
                    )
                    views.setViewVisibility(coloredTextIds[index], View.VISIBLE)
                    views.setViewVisibility(plainTextIds[index], View.GONE)
                } else {
                    views.setTextViewText(plainTextIds[index], presenter.getDisplayTitle())
                    views.setViewVisibility(plainTextIds[index], View.VISIBLE)
                    views.setViewVisibility(coloredTextIds[index], View.GONE)
                }

                // 副标题
                views.setTextViewText(subtitleIds[index], presenter.getOwnerLabel())

                // 底部时间
                views.setTextViewText(footerIds[index], presenter.getTimeText())

                // 角标
                views.setViewVisibility(
                    badgeIds[index], if (presenter.hasNickName()) View.VISIBLE else View.GONE
                )

                // 星星
                views.setViewVisibility(
                    starIds[index], if (presenter.isFolder()) View.VISIBLE else View.GONE
                )

                // 标签
                val tagVisibility = presenter.isCollected() || presenter.isManualOffline()
                // 标签容器可见性
                views.setViewVisibility(tagIds[index], if (tagVisibility) View.VISIBLE else View.GONE)

                // When the container is hidden, the icon and label keep their earlier visibility,
                // which cannot be seen while the container is gone.
                if (tagVisibility) {
                    views.setViewVisibility(
                        tagIconIds[index], if (presenter.isCollected()) View.VISIBLE else View.GONE
                    )
                    val manuallyVisibility = if (presenter.isManualOffline()) View.VISIBLE else View.GONE
                    views.setViewVisibility(tagLabelIds[index], manuallyVisibility)
                }

                // The document URL travels as an extra. NEW_TASK is set because the activity is
                // started from outside an activity, and CLEAR_TASK replaces any task already
                // running.
                val uri =
                    Intent(context, DocsFlutterActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .setAction("com.tencent.docs.widget_jump")
                        .putExtra("custom_content_widget", "openDetailPage").putExtra(
                            "com.tencent.docs.FastVisitAppWidget.ITEM_DATA", it[index].docURL
                        )
                // Each slot uses its own request code. PendingIntent matching ignores extras, so
                // with one shared code FLAG_UPDATE_CURRENT would overwrite the URL, and every slot
                // would open the last document. On API 31 and up a mutability flag must be given,
                // so FLAG_IMMUTABLE is added.
                val pendingIntent = PendingIntent.getActivity(
                    context, WidgetPlugin.requestCodes[index], uri, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    })
                views.setOnClickPendingIntent(itemContainerIds[index], pendingIntent)
                index++
            }
            // 不足四条的隐藏
            while (listSize < 4) {
                views.setViewVisibility(itemContainerIds[listSize], View.GONE)
                listSize++
            }
        }
        // Sends the whole RemoteViews for this widget id, including the view states that this call
        // did not change.
        manager.updateAppWidget(appWidgetId, views)
    }
}
