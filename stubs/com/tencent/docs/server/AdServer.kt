// Stand-in for the ad servers, served by BackendServer on 127.0.0.1 (HTTPS, as HttpUtil2 asks): the ad-block
// back end of AdBlockPlugin (-Ddocs.api.url) and the Tianshu ad server of TdAdHelper (-Ddocs.ad.url). It
// serves no ad and blocks no doc unless a test's own call puts one in (ads, blocking, docInfos, dvers).
//   POST /api/advertise/doc/blocking {doc_url}           -> {"result":{"is_blocking": doc_url in blocking}}
//   POST /cgi-bin/online_docs/doc_info {docUrl}          -> the info held for docUrl, else {"retcode":404,"cgicode":404}
//   POST /dop-api/get/dver {padId}                       -> {"retcode":0,"dver":...} for a held padId, else {"retcode":404}
//   POST /p/adboss/api/json/ts_access/GetAds {lstPos:[{posId,nNeedCnt}]} -> {"mapAds":{"<posId>":{"lst":[held ads, at most nNeedCnt]}}}
package com.tencent.docs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap

class AdServer private constructor(backend: BackendServer) {
    /** Base URL for -Ddocs.api.url and -Ddocs.ad.url (no trailing slash). */
    @JvmField val baseUrl = backend.httpsUrl.removeSuffix("/")
    @JvmField val blocking: MutableSet<String> = ConcurrentHashMap.newKeySet()
    @JvmField val docInfos = ConcurrentHashMap<String, JsonObject>()
    @JvmField val dvers = ConcurrentHashMap<String, String>()
    /** The ads held per position id ("515"); none unless a test puts one. */
    @JvmField val ads = ConcurrentHashMap<String, List<JsonObject>>()

    init {
        backend.routes["/api/advertise/doc/blocking"] = {
            val doc = JsonParser.parseString(it.body).asJsonObject.get("doc_url")?.asString
            "{\"result\":{\"is_blocking\":${doc in blocking}}}"
        }
        backend.routes["/cgi-bin/online_docs/doc_info"] = {
            docInfos[JsonParser.parseString(it.body).asJsonObject.get("docUrl")?.asString]?.toString() ?: "{\"retcode\":404,\"cgicode\":404}"
        }
        backend.routes["/dop-api/get/dver"] = {
            dvers[JsonParser.parseString(it.body).asJsonObject.get("padId")?.asString]?.let { v -> "{\"retcode\":0,\"dver\":\"$v\"}" }
                ?: "{\"retcode\":404}"
        }
        backend.routes["/p/adboss/api/json/ts_access/GetAds"] = { request ->
            val mapAds = JsonObject()
            JsonParser.parseString(request.body).asJsonObject.getAsJsonArray("lstPos").forEach {
                val pos = it.asJsonObject
                val lst = JsonArray()
                (ads[pos.get("posId").asString] ?: emptyList<JsonObject>()).take(pos.get("nNeedCnt")?.asInt ?: 1).forEach(lst::add)
                mapAds.add(pos.get("posId").asString, JsonObject().apply { add("lst", lst) })
            }
            JsonObject().apply { add("mapAds", mapAds) }.toString()
        }
    }

    companion object {
        /** Adds the ad servers' routes to a started BackendServer. */
        @JvmStatic
        fun start(backend: BackendServer) = AdServer(backend)
    }
}
