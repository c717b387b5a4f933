/*
 * Stores upload tasks as JSON strings in one SharedPreferences file, keyed by each task's taskKey,
 * and applies the retry, priority and size rules to them. obtainTaskKey must give a task its key
 * before save or delete can address it. loadTasks reads every entry back and removes those that do
 * not match their key, lack clientInfo or have reached three retries. It then keeps at most five
 * tasks by priority and deletes the dropped keys from storage.
 */
package app.upload

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.protocol.UploadLogFailReasonType
import com.tencent.tddiag.upload.UploadTask
import app.diag2.NetworkMonitor2
import util.TddiagLogger as CylazaLogger

private const val TAG = "cylaza.upMgr"

/**
 * Lazily opened by whichever function runs first; all share the "cylaza_upload_task" file.
 */
private lateinit var sp :SharedPreferences

/**
 * Only reasons 1 and 4 are retryable, and only while retryCount is below 3, the same count at
 * which loadTasks discards a task.
 */
internal fun UploadTask.canRetry(@UploadLogFailReasonType reason: Int): Boolean {
  return (reason == 1 || reason == 4)
    && retryCount < 3
    && !disableAsyncRetry
}

internal fun UploadTask.delete(context: Context) {
  if (!::sp.isInitialized) {
    sp =  context.getSharedPreferences("cylaza_upload_task", 0)
  }
  sp.edit()
    .remove(taskKey)
    .apply()
}

@SuppressLint("ApplySharedPref")
internal fun UploadTask.save(context: Context, commit: Boolean = false) {
  if (!::sp.isInitialized) {
    sp =  context.getSharedPreferences("cylaza_upload_task", 0)
  }
  val editor :SharedPreferences.Editor = sp.edit()
    .putString(taskKey, NetworkMonitor2.toJson(this))
  // commit writes synchronously before returning; apply queues the write in the background.
  if (commit) editor.commit() else editor.apply()
}

internal fun UploadTask.shouldCheckLimit(importantLabels: Set<String>): Boolean {
  // False for type 1 tasks and for type 3 tasks whose label is important; true for everything
  // else.
  return uploadType != 1 && (uploadType != 3 || !importantLabels.contains(label))

}

/**
 * Lower values are kept first: 0 for type 1, 1 for important type 3, 2 for other type 3, and 100
 * for any other type.
 */
private fun UploadTask.priority(importantLabels: Set<String>): Int {
  return when (uploadType) {
    1 -> 0
    3 -> if (importantLabels.contains(label)) 1 else 2
    else -> 100
  }
}

internal fun loadTasks(context: Context, importantLabels: Set<String>): LoadTasksResult {
  if (!::sp.isInitialized) {
    sp =  context.getSharedPreferences("cylaza_upload_task", 0)
  }

  val tasks = mutableListOf<UploadTask>()
  val dropLoadTasks = mutableListOf<String>()
  // Non-string values are skipped. Entries that fail to parse are logged but not added to the drop
  // list, so they stay stored.
  sp.all?.forEach { (key, value) ->
    val json = value as? String ?: return@forEach
    try {
      val uploadTask = NetworkMonitor2.fromJson(json, UploadTask::class.java)
      if (uploadTask.taskKey == key && uploadTask.clientInfo != null) {
        if (uploadTask.retryCount >= 3) {
          CylazaLogger.warn(TAG, "task $key reach retry limit")
          dropLoadTasks.add(key)
          return@forEach
        }

        tasks.add(uploadTask)
      } else {
        CylazaLogger.warn(TAG, "invalid task $key")
        dropLoadTasks.add(key)
      }
    } catch (e: JsonSyntaxException) {
      CylazaLogger.error(TAG, "load task error", e)
    }
  }

  // With more than five tasks, they are sorted by ascending priority and everything past index 4
  // is dropped; for example, seven tasks keep five and add two keys to dropLoadTasks.
  if (tasks.size > 5) {
    // 优先级
    tasks.sortWith { a, b ->
      a.priority(importantLabels) - b.priority(importantLabels)
    }

    val subList: MutableList<UploadTask> = tasks.subList(5, tasks.size)
    subList.forEach {
      // taskKey was checked equal to a non-null map key above, so the !! holds.
      dropLoadTasks.add(it.taskKey!!)
    }
    subList.clear()
  }

  // All dropped keys are removed in a single editor and applied once.
  if (dropLoadTasks.isNotEmpty()) {
    val editor = sp.edit()
    dropLoadTasks.forEach {
      editor.remove(it)
    }
    editor.apply()
  }

  return LoadTasksResult(tasks, dropLoadTasks)
}

internal fun UploadTask.calculateSizeLimit(context: Context): Long {
  // 非拉取日志且处于计量网络时，限制文件大小 200M，否则限制为 500M
  val max = if (this.uploadType != 1 && NetworkMonitor2.isMeteredNetwork(context)) {
    (200 * 1024 * 1024).toLong()
  } else {
    (500 * 1024 * 1024).toLong()
  }

  val sl = this.sizeLimit
  // A sizeLimit below 1 or above the cap becomes the cap; for example, 300 MiB on a metered
  // network becomes 200 MiB, and 50 MiB stays 50 MiB.
  return if (sl < 1L || sl > max) max else sl
}

/**
 * Throws if a key is already set. Type 1 keys depend only on taskId, so saving the same pull
 * command again overwrites one entry; other types get a new key from label and time.
 */
internal fun UploadTask.obtainTaskKey() {
  if (!taskKey.isNullOrEmpty()) {
    throw IllegalStateException("UploadTask should not reuse")
  }

  if (uploadType == 1) {
    taskKey = "pull_$taskId"
  } else {
    taskKey = "auto_${label}_${System.currentTimeMillis()}"
  }
}
