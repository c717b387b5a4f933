package recorder

/**
 * AI requires an nnse resource path when a recorder is created, and only Meeting and Lecture pass
 * it on.
 */
enum class NoiseMode {
    // 常规降噪模式
    Normal,

    // 2档降噪模式
    Level2,

    // AI降噪模式
    AI,
}
