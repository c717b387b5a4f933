package app.offline.bridge

/** A JS API failure whose code goes back to the page. */
class JsApiException(val code: Int, message: String?) : Exception(message)
