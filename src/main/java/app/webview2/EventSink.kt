/*
 * Declares one event-recording call; isRtimed defaults to false and appbytes to 0.
 */
package app.webview2

interface EventSink {
    fun recordEvent(eventName: String, map: Map<String, *>, isRtimed: Boolean = false, appbytes: Long = 0)

}
