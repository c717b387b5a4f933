/*
 * Open subclass of CoroutineIntercepted, plus an accessor for the suspended marker.
 */
package coroutine

public open class CoroutineSuspension : CoroutineIntercepted()

/**
 * Returns the [CoroutineState.COROUTINE_SUSPENDED] marker.
 */
internal fun getSuspendedMarker(): Any = CoroutineState.COROUTINE_SUSPENDED
