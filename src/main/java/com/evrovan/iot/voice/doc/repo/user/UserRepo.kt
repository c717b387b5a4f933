/*
 * Wraps the user store. User id, UUID and token are exposed as values that block the calling
 * thread with runBlocking until the matching awaiter or initializer returns. The id and token are
 * also exposed as flows read directly from the store. Saving goes through suspend calls.
 */
package com.evrovan.iot.voice.doc.repo.user

import androidx.annotation.Keep
import kotlinx.coroutines.flow.Flow
import app.user.TokenAwaiter
import app.user.UserIdAwaiter
import app.user.UserIdInitializer
import app.user.UserStore
import kotlinx.coroutines.runBlocking

@Keep
class UserRepo(private val userDataStore: UserStore) {

    val userId: String get() = runBlocking { UserIdAwaiter(userDataStore)() }

    fun getUUid(): String {
        return runBlocking { UserIdInitializer(userDataStore)() }
    }

    val userIdFlow: Flow<String> get() = userDataStore.userIdFlow

    val userToken: String get() = runBlocking { TokenAwaiter(userDataStore)() }

    val userTokenFlow get() = userDataStore.tokenFlow

    suspend fun saveUUid(uuid: String) {
        userDataStore.saveUuid(uuid)
    }

    suspend fun saveUserId(userId: String, token: String) {
        userDataStore.saveUserIdAndToken(userId, token)
    }

    /**
     * Blocks for the id first. The token is read only when the id is non-blank.
     */
    val isLogin get() = !userId.isBlank() && !userToken.isBlank()
}
