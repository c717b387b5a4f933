@file:Suppress("EXPOSED_RECEIVER_TYPE", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine.bridge

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/** Runs [block] in the current thread, under the thread context of [completion], until its first suspension. */
fun <R, T> startUndispatched(
    block: suspend R.() -> T,
    receiver: R, completion: Continuation<T>
) {
    // The probe may wrap completion, so every result must go to probeCompletion.
    probeCoroutineCreated(completion).let { probeCompletion ->
        val outcome = try {
            val context = completion.context
            // Installs completion's thread-context elements on this thread. The finally block
            // restores them whether the block returns, suspends or throws.
            val oldValue = updateThreadContext(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(receiver, probeCompletion)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // An exception thrown before the first suspension goes to the completion, not to the
            // caller.
            probeCompletion.resumeWith(Result.failure(e))
            return
        }
        // If the block suspended, it resumes the completion itself later.
        if (outcome !== COROUTINE_SUSPENDED)
            probeCompletion.resumeWith(Result.success(outcome as T))
    }
}

/**
 * Runs [block] undispatched as the body of this scope coroutine and returns its result,
 * or [COROUTINE_SUSPENDED] while it or its children are still running.
 */
fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception is wrapped so it follows the same completion path as a normal result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // The body is done but children are still running. The result arrives later through
    // resumption.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // A failure of the body or of a child is rethrown directly to the caller.
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
