/*
 * Enum of three coroutine states; COROUTINE_SUSPENDED also serves as the suspension marker.
 */
package coroutine

@PublishedApi
@SinceKotlin("1.3")
internal enum class CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
