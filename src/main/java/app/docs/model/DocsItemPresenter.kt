/*
 * Wraps a DocsItemModel and turns its fields into the strings and flags a list row shows. Most
 * methods pass model values straight through. getTimeText formats the browse time relative to the
 * current date, and getOwnerLabel and getDisplayTitle pick a case from the model's derived flags.
 */
package app.docs.model

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 展示层数据模型
 */
class DocsItemPresenter(val item: DocsItemModel) {

    /**
     * 计算时间显示文本
     */
    fun getTimeText(): String {
        val currentTime = Calendar.getInstance()
        val endTime = Calendar.getInstance()
        endTime.set(Calendar.HOUR_OF_DAY, 23)
        endTime.set(Calendar.MINUTE, 59)
        endTime.set(Calendar.SECOND, 59)
        endTime.set(Calendar.MILLISECOND, 999)

        // Multiplying by a Long keeps the seconds-to-milliseconds product from overflowing Int.
        val lastBrowseTime = Date(item.lastBrowseTimeS * 1000L)
        val lastBrowseCalendar = Calendar.getInstance()
        lastBrowseCalendar.time = lastBrowseTime

        // Days are counted back from the last millisecond of today and truncated. So 10:00 today
        // gives 0, 10:00 yesterday gives 1, and anything two calendar days back gives 2. A future
        // time gives a negative count and shows as the time only.
        val diffDay = (endTime.timeInMillis - lastBrowseCalendar.timeInMillis) / (1000 * 60 * 60 * 24)

        return if (diffDay < 2) {
            val timeStr = SimpleDateFormat("HH:mm", Locale.getDefault()).format(lastBrowseCalendar.time)
            if (diffDay >= 1) "昨天 $timeStr" else timeStr
        } else {
            // 判断是否同年
            if (currentTime.get(Calendar.YEAR) == lastBrowseCalendar.get(Calendar.YEAR)) {
                val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(lastBrowseCalendar.time)
                val date = SimpleDateFormat("MM-dd", Locale.getDefault()).format(lastBrowseCalendar.time)
                "$date $time"
            } else {
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(lastBrowseCalendar.time)
            }
        }
    }

    /**
     * 获取图标URL
     */
    fun getIconUrl(): String = item.iconURL

    /**
     * 计算Owner文本
     */
    fun getOwnerLabel(): String {
        // The order sets priority, so an exported entry shows the export label even if it is also
        // local or owned.
        return when {
            item.isExported -> "来自文档导出"
            item.isLocal -> item.sourceText
            item.isOwner -> "我"
            else -> item.ownerNick
        }
    }

    /**
     * 判断是否是文件夹
     */
    fun isFolder(): Boolean {
        return item.mode == 2 || item.mode == 3
    }

    /**
     * 计算显示标题（带扩展名）
     */
    fun getDisplayTitle(): String {
        // An empty ext adds no dot, even when an extension is needed.
        val extText = if (item.ext.isEmpty()) "" else ".${item.ext}"
        return if (needsExtension(item)) {
            "${item.title}$extText"
        } else {
            item.title
        }
    }

    /**
     * 获取标题颜色
     */
    fun getTitleColor(): String = item.titleColor

    /**
     * 判断是否收藏
     */
    fun isCollected(): Boolean = item.isCollected

    /**
     * 判断是否手动离线
     */
    fun isManualOffline(): Boolean = item.isManualOffline

    /**
     * 是否有认证昵称
     */
    fun hasNickName(): Boolean {
        val nick = item.officialAuthInfo["nickName"] as? String
        return !nick.isNullOrEmpty()
    }

    /**
     * 是否提示需要加扩展名
     */
    fun needsExtension(item: DocsItemModel): Boolean {
        return !item.isLocalFile &&
                (item.docType == 101 ||
                        item.docType == 6) &&
                !item.mimeType.startsWith("application/vnd.tdocs-addon")
    }
}
