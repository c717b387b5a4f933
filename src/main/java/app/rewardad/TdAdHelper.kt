/*
 * Fetches splash ad data for the signed-in user and keeps the raw reply in adResponse, which
 * AdBlockPlugin hands to Flutter. It then downloads each ad's picture into a per-user cache
 * directory. requestTianshuAdDataAsync only starts a thread running requestTianshuAdData, which
 * blocks on the network and on the downloads. The request is skipped when there is no ticket, when
 * the session key is empty, when the login type is neither LoginType2.QQ nor LoginType2.WeChat, or
 * when the stored VIP level is above zero. Failures inside are caught and logged, not thrown.
 */
package app.rewardad

import app.common.DeviceInfoHelper
import app.common.HttpUtil2
import app.common.ImageUtil
import com.tencent.docs.DocsApplication
import com.tencent.mmkv.MMKV
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import log.LocalEditLogger
import login.LoginPersistence
import login.LoginType2
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import kotlin.concurrent.thread
import files.AppFilesDirs

/**
 * @Description 在线文档广告容器
 */
object TdAdHelper {

    private const val TAG = "TDAdHelper"

    /**
     * Kept as a string because it is used as a key in the mapAds JSON object, while the request
     * sends the same number as an int.
     */
    private const val POS_ID = "515"

    /**
     * Written by the worker thread and read or cleared through AdBlockPlugin. It holds the whole
     * reply text, not just the parsed list.
     */
    var adResponse: String? = null

    /**
     * 网络请求下发结果
     */
    fun requestTianshuAdDataAsync() {
        thread(block = { requestTianshuAdData() })
    }

    /**
     * 网络请求下发结果，异步线程调用
     */
    fun requestTianshuAdData() {
        try {
            val context = DocsApplication.getInstance().getApplicationContext()
            // 获取用户信息
            val ticket = LoginPersistence().loadTicket(context) ?: return
            // The session key serves as strUid in the body, as the uid cookie, and as the per-user
            // cache folder name.
            val qopenId = ticket.getSessionKey()
            if (qopenId.isEmpty() || (ticket.getUserInfo() != LoginType2.QQ && ticket.getUserInfo() != LoginType2.WeChat)) {
                LocalEditLogger.error(
                    TAG,
                    "requestTianshuAdData ticket is not match, loginType: ${ticket.getUserInfo()}, tinyId: $qopenId"
                )
                return
            }

            val mmkv = MMKV.defaultMMKV()
            val vipLevel = mmkv.getInt("TencentDocsVipThemeLevel", 0)
            if (vipLevel > 0) {
                LocalEditLogger.error(
                    TAG,
                    "requestTianshuAdData, user is vip, vipLevel: $vipLevel"
                )
                return
            }

            val deviceInfoMap = mutableMapOf<String, Any>(
                "strUid" to qopenId,
                "strDeviceInfo" to DeviceInfoMonitor.getModel(),
                "strOs" to "android",
                "strVersion" to "3.9.20",
                "accountType" to 1
            )
            val deviceInfoJson = JSONObject(deviceInfoMap)

            val posJson = JSONObject().apply {
                put("posId", 515)
                put("nNeedCnt", 5)
                put(
                    "extra_info",
                    JSONObject().apply {
                        put("userAgent", DeviceInfoHelper.getUserAgent())
                    }
                )
            }

            // The body holds one common-info object under stComminfo and a lstPos array with a
            // single position entry.
            val reqObj = JSONObject().run {
                put("stComminfo", deviceInfoJson)
                put(
                    "lstPos", JSONArray().run {
                        put(posJson)
                    }
                )
                toString()
            }
            LocalEditLogger.debug(TAG, "requestTianshuAdData, req: $reqObj")

            val cookies = "uid=$qopenId"
            val urlString = System.getProperty("docs.ad.url", "https://ads.example") + "/p/adboss/api/json/ts_access/GetAds"
            val result = HttpUtil2.sendPost(
                reqObj,
                urlString,
                extraCookie = cookies,
                null,
                true
            ) ?: return
            val string = String(result, Charsets.UTF_8)
            LocalEditLogger.debug(TAG, "requestTianshuAdData, resp: $string")

            // adResponse is set before parsing, so it keeps the reply even if later parsing throws
            // or finds no ads.
            if (string.isNotEmpty()) {
                adResponse = string
                val rootObj = JSONObject(string)
                val mapAdsJson = rootObj.optJSONObject("mapAds")
                val posJson = mapAdsJson?.optJSONObject(POS_ID)
                val lstJson = posJson?.optJSONArray("lst")
                val lstSize = lstJson?.length() ?: 0
                // A reply without mapAds, without the position key, or with an empty lst stops
                // here, and nothing is downloaded.
                if (lstJson == null || lstSize <= 0) {
                    LocalEditLogger.debug(TAG, "requestTianshuAdData, lst is null")
                    return
                }

                for (i in 0 until lstSize) {
                    val itemJson = lstJson.getJSONObject(i)
                    val argListJson = itemJson?.optJSONObject("argList")
                    val config = argListJson?.optString("config")
                    // config arrives as JSON text nested in argList and has to be parsed a second
                    // time. Text that is not valid JSON throws, and the outer catch then ends the
                    // whole loop.
                    val configJson = if (argListJson != null && config != null) {
                        JSONObject(config)
                    } else {
                        null
                    }
                    val uiJson = configJson?.optJSONObject("ui")
                    var picUrl = uiJson?.optString("picUrl")
                    if (picUrl.isNullOrEmpty()) {
                        LocalEditLogger.debug(TAG, "requestTianshuAdData, picUrl is null")
                        return
                    }

                    val dirPath = AppFilesDirs.getDataDirectory(context)
                    val binStr = StringBuilder()
                    // The file name is the MD5 of the picture URL in lowercase hex. Each of the 16
                    // digest bytes gives two characters, so the name is 32 characters long.
                    val digest = MessageDigest.getInstance("MD5").apply {
                        reset()
                        update(picUrl.toByteArray())
                    }.digest()
                    for (j in digest.indices) {
                        // Masking maps a signed byte into 0..255, so -1 becomes 255 and prints as
                        // "ff". Values below 0x10, such as 10, get a leading zero and print as
                        // "0a" instead of "a".
                        val b = digest[j].toInt() and 0xFF
                        if (b < 0x10) {
                            binStr.append("0")
                        }
                        binStr.append(Integer.toHexString(b))
                    }
                    // Gives dataDir/<sessionKey>/SPLASH_AD_CACHE/<32 hex chars>, so the same URL
                    // always maps to the same file.
                    val downloadImagePath = "$dirPath/$qopenId/SPLASH_AD_CACHE/$binStr"

                    ImageUtil.saveTmpImage(
                        picUrl,
                        downloadImagePath,
                        null
                    )

                    LocalEditLogger.error(TAG, "requestTianshuAdData downloadImagePath: $downloadImagePath, url: $picUrl")
                }
            }
        } catch (e: Exception) {
            // Catches JSON, download and any other Exception, so nothing propagates to the calling
            // thread.
            LocalEditLogger.error(TAG, "requestTianshuAdData parse data, error: $e")
        }
    }
}
