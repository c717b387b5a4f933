package web

/** A web view resource request, as the local-edit interceptors see it. */
class Request(
    val url: android.net.Uri?,
    val isForMainFrame: Boolean?,
    val isRedirect: Boolean?,
    val hasGesture: Boolean?,
    val method: String?,
    val headers: Map<String, String>?,
)
