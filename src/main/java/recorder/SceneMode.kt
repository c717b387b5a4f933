package recorder

/**
 * Memo skips front processing; the other modes pick a model config in RecorderFactory.
 */
enum class SceneMode {
    // 会议模式
    Meeting,

    // 课堂模式
    Lecture,

    // 备忘录模式，不开启前处理
    Memo,

    // 自由翻译模式
    FreeTranslate
}
