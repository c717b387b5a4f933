/*
 * Suspends until the Flutter plugin returns the file data, or returns null at once when there is
 * no plugin.
 */
package com.tencent.docs

import activity.FlutterEngineManager

/**
 * Asks the Flutter side for the data of local files the local-edit server serves.
 */
object LocalEditFileDataLoader {
    suspend fun load(params: Map<String, String>): List<Map<String, String>>? {
        return FlutterEngineManager.getPluginH()?.requestFileData(params)
    }
}
