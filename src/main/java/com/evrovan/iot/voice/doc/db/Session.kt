package com.evrovan.iot.voice.doc.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "session")
data class Session(
    val userId: String,
    val sessionId: String, // 会话id
    val title: String, // 会话名称
    val summary: String, // 摘要
    val createStamp: Long,// 创建时间
    val sourceLanguage: String, // 识别的语言
    val targetLanguage: String, // 翻译的语言
    val lastModifiedTime: Long, // 最后编辑时间（Long 类型）
    val audioDuration: Long, // 音频时长（Long 类型）
    val location: String,
    val recognizePath: String, // recognize目录路径
    val listenPath: String, // listen目录路径
    val wavePath: String,
    val transferState: Int, // 传输状态
    val playSpeed: Float,
    val mainVersion: String,
    val subVersion: String,
    @PrimaryKey(autoGenerate = true) val id: Long = 0, // 自增 ID
) {
    companion object {
        /**
         * Builds the id from the current wall-clock milliseconds, for example 1712345678901
         * becomes "1712345678901", so two calls in the same millisecond return the same id.
         */
        fun genSessionId(): String {
            return System.currentTimeMillis().toString()
        }
    }
}
