package coroutine

/**
 * Base of the suspension markers.
 */
public open class CoroutineIntercepted
