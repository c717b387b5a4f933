package download

/**
 * The tag keys progress and state, so two tasks with one tag share a single entry.
 */
data class DownloadTaskInfo(
    val sessionId: String, // Session Id
    val type: TaskType, // 任务类型
    val url: String, // 下载链接
    val filePath: String, // 文件路径
    val tag: String
)
