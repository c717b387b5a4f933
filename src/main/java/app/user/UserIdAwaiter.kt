/*
 * Suspends for the first userId emission from the store, or empty if unset.
 */
package app.user

import kotlinx.coroutines.flow.first

class UserIdAwaiter(private val store: UserStore) {
    suspend operator fun invoke(): String =
        store.userIdFlow.first()
}
