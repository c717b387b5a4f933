package delegates

/** Builds an embedded view's container from (context, view, props). */
typealias RequestCallback<C, S, P, V> = (C, S, P) -> V
