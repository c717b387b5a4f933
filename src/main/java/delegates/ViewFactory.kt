package delegates

/** Builds an embedded view's container from (context, id, stub, props). */
typealias ViewFactory<C, I, S, P, V> = (C, I, S, P) -> V
