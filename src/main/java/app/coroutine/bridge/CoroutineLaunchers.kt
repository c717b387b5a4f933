/*
 * Starts coroutines through their interceptor, so that they run on the dispatcher of their
 * context. Any exception thrown while starting is first delivered to a completion continuation and
 * then rethrown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.coroutine.bridge

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes the continuation with e as a failed result and then rethrows e, so the caller of either
 * launcher also gets the exception.
 */
fun resumeWithError(continuation: Continuation<*>, e: Throwable) {
    continuation.resumeWith(Result.failure(e))
    throw e
}

fun startCoroutineCatching(completion: Continuation<Unit>, callerCompletion: Continuation<*>) {
    try {
        val continuation = completion.intercepted()
        continuation.resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithError(callerCompletion, e)
    }
}

fun <R, T> startCancellable(
    block: suspend R.() -> T,
    receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        val continuation = block.createCoroutineUnintercepted(receiver, completion).intercepted()
        continuation.resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithError(completion, e)
    }
}
