package app.tunnel

/** Where a touch gesture goes: Flutter (SELF), the native tunnel views (TUNNEL), or both. */
enum class TouchRoute { SELF, TUNNEL, BOTH }
