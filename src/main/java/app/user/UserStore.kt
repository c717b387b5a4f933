/*
 * Stores the user ID, token and device uuid as string preferences in a DataStore named "user".
 * Each flow maps every preferences snapshot to one value and yields an empty string when its key
 * is absent. The save methods write through edit.
 */
package app.user

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * 用 Jetpack DataStore 存储当前用户的信息。
 *  - userId: 用户 ID
 *  - token:  鉴权令牌
 *  - uuid:   设备标识
 */
class UserStore(val context: Context) {
    /**
     * This is a member extension, so only code inside this class can reach context.dataStore.
     */
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore("user")

    private val userIdKey = stringPreferencesKey("userId")
    private val tokenKey = stringPreferencesKey("token")
    private val uuidKey = stringPreferencesKey("uuid")

    /** 监听 userId（默认空串 "") */
    val userIdFlow: Flow<String> = context.dataStore.data
        .map { prefs -> prefs[userIdKey] ?: "" }

    val tokenFlow: Flow<String> = context.dataStore.data
        .map { prefs -> prefs[tokenKey] ?: "" }

    val uuidFlow: Flow<String> = context.dataStore.data
        .map { prefs -> prefs[uuidKey] ?: "" }

    /** 写入 userId 和 token */
    suspend fun saveUserIdAndToken(userId: String, token: String) {
        // Both keys are set in one edit transaction, so readers see them change together.
        context.dataStore.edit { prefs ->
            prefs[userIdKey] = userId
            prefs[tokenKey] = token
        }
    }

    /** 保存 uuid */
    suspend fun saveUuid(uuid: String) {
        context.dataStore.edit { prefs ->
            prefs[uuidKey] = uuid
        }
    }
}
