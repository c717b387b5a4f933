package app.docs.model

/**
 * 文件来源标签常量
 */
val sourceLabels = mapOf(
    0 to "来自本机",
    1 to "来自其他App",
    2 to "来自微信的文件",
    3 to "来自QQ的文件"
)
