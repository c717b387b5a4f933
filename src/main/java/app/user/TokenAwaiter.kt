/*
 * Suspends until the store's token flow emits, then returns that value, or empty if unset.
 */
package app.user

import kotlinx.coroutines.flow.first

class TokenAwaiter(private val store: UserStore) {
    suspend operator fun invoke(): String =
        store.tokenFlow.first()
}
