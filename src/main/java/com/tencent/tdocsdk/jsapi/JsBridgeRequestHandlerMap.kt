/*
 * Holds the method-to-protocol map that JsApiCallExecutor.addHandler fills and executeJSApiRequest
 * reads, plus string constants naming bridge methods. Three companion functions group those names.
 * One is a combined list of 27, and the other two are disjoint sublists of 3 and 24 that together
 * equal it. Each call builds a new list.
 */
package com.tencent.tdocsdk.jsapi

import androidx.annotation.Keep

@Keep
class JsBridgeRequestHandlerMap {
    //请求方法对应的协议
    val protocolHandlerMap= mutableMapOf<String,String>()
    /**
     * The constants are plain strings, and nothing in this class puts them into
     * protocolHandlerMap.
     */
    @Keep
    companion object{
        const val CLIENT_DATABASE_REQUEST="clientDatabaseRequest"
        const val GET_OFFLINE_LOCAL_CONFIG="getOfflineLocalConfig"
        const val CLIENT_MUTEX_LOCK="clientMutexLock"
        const val GET_NATIVE_SCREEN_SIZE="getNativeScreenSize"
        const val MAP_DOCUMENT_VERSION="mapDocumentVersion"
        const val REMOVE_DOCUMENT_VERSION="removeDocumentVersion"
        const val GET_OFFLINE_SERVICE_STATUS="getOfflineServiceStatus"
        const val EMIT_EVENT="emitEvent"
        const val UPDATE_OFFLINE_CONFIG="updateOfflineConfig"
        const val GET_OFFLINE_VERSION="getOfflineVersion"
        const val UPDATE_OFFLINE_PACKAGE="updateOfflinePackage"
        const val IS_OFFLINE_EVN="isOfflineEvn"
        const val GET_ALLDB_LIST="getAlldbList"
        const val GET_ALLTABLE_LIST="getAlltableList"
        const val DELETE_DATABASE="deleteDatabase"
        const val CLEAR_TABLE="clearTable"
        const val GET_ALL="getAll"
        const val DELETE_OFFLINE_PACKAGE="deleteOfflinePackage"
        const val SWITCH_OFFLINE="switchOffline"
        const val CHECK_SWITCH="checkSwitch"
        const val REMOVE_CONTAINER="removeContainer"
        const val IS_OFFLINE_BID_AVAILABLE="isOfflineBidAvailable"
        const val SEND_TO_PARENT="sendToParent"
        const val CREATE_WEB_VIEW="createWebView"
        const val DESTROY_WEB_VIEW="destroyWebView"
        const val SEND_TO_CHILD="sendToChild"
        // This constant and every constant from CALL_CLIENT down appear in none of the three
        // lists, so code that iterates the lists never sees them.
        const val FIRST_LOAD_FINISHED="firstLoadFinished"
        const val PRELOAD_JS_READY="preloadJsReady"
        const val CALL_CLIENT="callClient"
        const val ON_CONTAINER_READY="onContainerReady"
        const val MANUAL_SAVE_DOC_DATA="manualSaveDocData"
        const val REMOVE_MANUAL_SAVE_DOC="removeManualSaveDoc"
        const val GENERATE_NATIVE_SNAPSHOT="generateNativeSnapshot"
        const val DELETE_NATIVE_SNAPSHOT="deleteNativeSnapshot"
        const val ADD_PRELOAD_TASK="addPreloadTask"
        const val NOTIFY_NATIVE="notifyNative"
        @Keep
        fun getAllAPIsThatReturns(): List<String> {
            // Exactly the union of getAllJsAPIs and getAllMqqAPIs, in a different order; a new
            // name added to either sublist must also go here to keep that equality.
            return listOf(
                CLIENT_DATABASE_REQUEST,GET_OFFLINE_LOCAL_CONFIG,CLIENT_MUTEX_LOCK,GET_NATIVE_SCREEN_SIZE
                ,MAP_DOCUMENT_VERSION,REMOVE_DOCUMENT_VERSION,GET_OFFLINE_SERVICE_STATUS,EMIT_EVENT
                ,UPDATE_OFFLINE_CONFIG,GET_OFFLINE_VERSION,UPDATE_OFFLINE_PACKAGE,IS_OFFLINE_EVN
                ,GET_ALLDB_LIST,GET_ALLTABLE_LIST,DELETE_DATABASE,CLEAR_TABLE,GET_ALL,DELETE_OFFLINE_PACKAGE
                ,SWITCH_OFFLINE,CHECK_SWITCH,REMOVE_CONTAINER,IS_OFFLINE_BID_AVAILABLE,SEND_TO_PARENT
                ,CREATE_WEB_VIEW,DESTROY_WEB_VIEW,SEND_TO_CHILD,PRELOAD_JS_READY
            )
        }
        @Keep
        fun getAllJsAPIs(): List<String> {
            // Three names, none shared with getAllMqqAPIs; adding one here without adding it to
            // getAllAPIsThatReturns would break their union.
            return listOf(
                CLIENT_DATABASE_REQUEST,CLIENT_MUTEX_LOCK,PRELOAD_JS_READY
            )
        }
        @Keep
        fun getAllMqqAPIs(): List<String> {
            // The remaining 24 names of the combined list, with no overlap with getAllJsAPIs.
            return listOf(
                GET_OFFLINE_LOCAL_CONFIG,GET_NATIVE_SCREEN_SIZE,MAP_DOCUMENT_VERSION,REMOVE_DOCUMENT_VERSION
                ,GET_OFFLINE_SERVICE_STATUS,EMIT_EVENT,UPDATE_OFFLINE_CONFIG,GET_OFFLINE_VERSION
                ,UPDATE_OFFLINE_PACKAGE,IS_OFFLINE_EVN,GET_ALLDB_LIST,GET_ALLTABLE_LIST,DELETE_DATABASE
                ,CLEAR_TABLE,GET_ALL,DELETE_OFFLINE_PACKAGE,SWITCH_OFFLINE,CHECK_SWITCH,REMOVE_CONTAINER
                ,IS_OFFLINE_BID_AVAILABLE,SEND_TO_PARENT,CREATE_WEB_VIEW,DESTROY_WEB_VIEW,SEND_TO_CHILD
            )
        }
    }

}
