/*
 * Carries the tasks loadTasks kept and the stored keys it removed.
 */
package app.upload

import com.tencent.tddiag.upload.UploadTask

internal data class LoadTasksResult(
  val tasks: List<UploadTask>,
  val droppedKeys: List<String>,
)
