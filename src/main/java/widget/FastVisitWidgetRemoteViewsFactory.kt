/*
 * Supplies the rows of an Android home-screen collection widget. When the host asks for a refresh,
 * onDataSetChanged reads the saved ticket, resolves a user id and domain, loads up to ten recent
 * documents through WidgetPlugin and replaces the shared items list. getCount, getItem and
 * getViewAt read that list under its own lock. When any documents load, a blank model is appended
 * so the final row renders a "more" entry. Row clicks carry a fill-in extra under
 * FastVisitAppWidget.ITEM_DATA.
 */
package widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.docs.model.DocsItemModel
import app.docs.model.DocsItemPresenter
import com.tencent.docs.R
import com.tencent.docs.widget.FastVisitAppWidget
import com.tencent.mars.xlog.Log
import docs.preview.SyncManager
import image.cache.ImageLoader
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import login.DocsDomain
import login.LoginHelper
import login.LoginPersistence
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FastVisitWidgetRemoteViewsFactory(private val context: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {

    companion object {
        private const val TAG = "FastVisitWidgetRemoteViewsFactory"
    }

    private val appWidgetId: Int
    /**
     * While one load is running, a second initData call returns at once instead of starting
     * another query.
     */
    @Volatile
    private var initializing: Boolean = false

    /**
     * Every read and write of this list goes through synchronized(items), because the widget
     * service and the load may touch it from different threads.
     */
    private val items = ArrayList<DocsItemModel>()

    fun clearItems() {
        synchronized(items) { items.clear() }
    }

    /**
     * Returns null for any position outside 0 until size. On an empty list the range 0..-1 is
     * empty, so every position yields null.
     */
    fun getItem(position: Int): DocsItemModel? {
        return synchronized(items) { if (position in 0..(items.size - 1)) items[position] else null }
    }

    fun itemCount(): Int {
        return synchronized(items) { return@synchronized items.size }
    }

    init {
        // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    }


    override fun onCreate() {
    }

    /**
     * The widget framework calls this on refresh, and the blocking load below holds the call until
     * the query finishes.
     */
    override fun onDataSetChanged() {
        initData()
    }

    private fun initData() {
        if (initializing) {
            return
        }
        initializing = true
        SyncManager.initialize(context)
        val ticket = LoginPersistence().loadTicket(context)
        val userId = LoginHelper.getToken(ticket)
        val userInfo = ticket?.getUserInfo()
        DocsDomain.setDomain(userInfo)
        // With no user id, the list keeps whatever it held before.
        if (userId != null) {
            // runBlocking waits for the launched child, so updateItems has finished before the
            // flag is reset and initData returns.
            runBlocking {
                launch {
                    val models: List<DocsItemModel> = queryDatabase(userId)
                    updateItems(models)
                }
            }
        }
        Log.e(TAG, "finish initData")
        initializing = false
    }


    /**
     * Turns WidgetPlugin's callback-based initDatabase into a suspend call. It resumes with at
     * most ten recent items, each given an iconURL from SyncManager, or with an empty list when
     * initialisation reports failure.
     */
    private suspend fun queryDatabase(userId: String) = suspendCoroutine<List<DocsItemModel>> { continuation ->
        Log.e(TAG, "queryDatabase uid: ${userId}, domain: ${DocsDomain.getDomain()}")
        WidgetPlugin.initDatabase(userId, DocsDomain.getDomain()) { suc ->
            if (suc) {
                runBlocking {
                    val listItems = ArrayList<DocsItemModel>()
                    val allRecent = WidgetPlugin.queryRecentList(userId)
                    // With 25 recent items, only the first 10 are taken, and with 3 all of them
                    // are taken. An empty result gives len 0 and an empty range, so nothing is
                    // added.
                    val len = kotlin.math.min(allRecent.size, 10)
                    (0..(len - 1)).forEach { v ->
                        val item = allRecent[v]
                        item.iconURL = SyncManager.getIconUrl(item.docType, item.mimeType, item.ext)
                        listItems.add(item)
                    }
                    continuation.resume(listItems)
                }
            } else {
                continuation.resume(ArrayList())
            }
        }
    }

    override fun onDestroy() {
        // After this, getCount returns 0 until the next refresh.
        clearItems()
    }

    override fun getCount(): Int {
        return itemCount()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * The last position always uses the "more" layout with an empty ITEM_DATA extra. For example,
     * with 4 documents plus the blank model, len is 5, positions 0–3 render documents and position
     * 4 is the "more" row.
     */
    override fun getViewAt(position: Int): RemoteViews {
        val len = itemCount()
        val item = getItem(position)
        if (position == len - 1) {
            val rv = RemoteViews(context.packageName, R.layout.item_fast_visit_widget_more)
            val fillInIntent = Intent().putExtra(FastVisitAppWidget.ITEM_DATA, "")
            rv.setOnClickFillInIntent(R.id.list_item, fillInIntent)
            return rv
        } else if (position in 0..(len - 1) && item != null) {
            val presenter = DocsItemPresenter(item)
            val rv = RemoteViews(context.packageName, R.layout.item_fast_visit_widget)
            rv.setViewVisibility(R.id.docs_title, View.VISIBLE)
            rv.setViewVisibility(R.id.docs_owner, View.VISIBLE)
            val iconBitmap = ImageLoader.shared().getBitmap(context, presenter.getIconUrl())
            rv.setImageViewBitmap(R.id.docs_icon, iconBitmap)
            rv.setTextViewText(R.id.docs_title, presenter.getDisplayTitle())
            // The title colour is set only when the presenter returns a different string.
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            if (presenter.getTitleColor() != "#e0000000")
                rv.setTextColor(R.id.docs_title, Color.parseColor(presenter.getTitleColor()))

            // owner
            rv.setTextViewText(R.id.docs_owner_text, presenter.getOwnerLabel())
            // time
            rv.setTextViewText(R.id.docs_time, presenter.getTimeText())
            // is folder
            rv.setViewVisibility(R.id.done_mark, if (presenter.isFolder()) View.VISIBLE else View.GONE)
            // is share
            rv.setViewVisibility(R.id.share_icon, if (presenter.hasNickName()) View.VISIBLE else View.GONE)
            // marks
            val hasMarks = presenter.isCollected() || presenter.isManualOffline()
            rv.setViewVisibility(R.id.docs_mark_layout, if (hasMarks) View.VISIBLE else View.GONE)
            if (hasMarks) {
                // collection
                rv.setViewVisibility(R.id.collection_image_view, if (presenter.isCollected()) View.VISIBLE else View.GONE)
                // offline
                rv.setViewVisibility(R.id.manual_offline_image_view, if (presenter.isManualOffline()) View.VISIBLE else View.GONE)
            }

            // is last
            rv.setViewVisibility(R.id.divider, if (position == len - 2) View.GONE else View.VISIBLE)
            // Clicking a document row passes its docURL to the widget's pending intent template.
            val fillInIntent = Intent().putExtra(FastVisitAppWidget.ITEM_DATA, item.docURL)
            rv.setOnClickFillInIntent(R.id.list_item, fillInIntent)
            return rv
        } else {
            // Reached when the position is out of range or the item vanished between the two
            // reads, and gives an empty document row.
            return RemoteViews(context.packageName, R.layout.item_fast_visit_widget)
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, which matches hasStableIds returning true only while the list order
        // is unchanged.
        return position.toLong()
    }

    override fun getViewTypeCount(): Int {
        // Covers the two layouts getViewAt returns: the document row and the "more" row.
        return 2
    }

    override fun getLoadingView(): RemoteViews {
        val rv = RemoteViews(context.packageName, R.layout.item_fast_visit_widget)
        // INVISIBLE keeps the title's space so the placeholder has the row's height, while the
        // owner line is removed.
        rv.setViewVisibility(R.id.docs_title, View.INVISIBLE)
        rv.setViewVisibility(R.id.docs_owner, View.GONE)
        return rv
    }

    /**
     * Replaces the contents in one locked step and treats null as empty. The blank trailing model
     * is added only when at least one document exists, so an empty result gives a count of 0 and
     * no "more" row.
     */
    private fun updateItems(list: List<DocsItemModel>?) {
        synchronized(items) {
            items.clear()
            if (list != null) {
                items.addAll(list)
            }

            if(items.size > 0){
                val emptyMap = HashMap<String, Any?>()
                items.add(DocsItemModel.fromMap(emptyMap))
            }
        }
    }
}
