/*
 * Zips files and whole directory trees into one temporary archive in the app cache, trimmed to a
 * byte budget. pack asks collectEntries for the entry list. collectEntries walks each source
 * recursively through collectFiles, then trims the list by size, keeping the newest files, only
 * when the total exceeds the limit. Each entry is named by its path relative to the parent of the
 * source it came from, so a folder keeps its own name as the archive's top directory. If writing
 * throws, the partial zip is deleted and the exception is rethrown.
 */
package app.upload

import android.content.Context
import com.tencent.qmethod.pandoraex.monitor.PMZipOutputStream
import util.TddiagLogger as CylazaLogger
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry

/**
 * 打包工具
 */
object PackingHelper {
  private const val TAG = "cylaza.pack"

  /**
   * 根据给出的路径压缩打包文件
   *
   * @param context Context
   * @param srcList 要打包的文件（或文件夹）路径列表，至少有一个路径存在，否则返回null
   * @param srcLimit 要打包的文件（或文件夹）的最大大小限制，有可能超出
   * @return object，文件打包结果zip文件，如果为null说明没有符合要求的路径
   * @throws NullPointerException srcList含有null元素
   */
  @Throws(IOException::class)
  fun pack(context: Context, srcList: List<File>, srcLimit: Long): File? {
    // Empty when no source was readable or every file was cut by the limit; the caller gets null
    // then.
    val fileList = collectEntries(srcList, srcLimit)
    if (fileList.isEmpty()) {
      CylazaLogger.warn(TAG, "nothing packed")
      return null
    }

    // find temp file
    var dir = context.externalCacheDir
    // externalCacheDir can be null or not writable; the internal cache dir is the fallback.
    if (dir == null || !dir.canWrite()) {
      dir = context.cacheDir
    }
    val tmp = File(dir, "cylaza_tmp")
    tmp.mkdirs()
    // The millisecond time plus a random int makes two packs started in the same millisecond
    // unlikely to share a name.
    val zipFile = File(tmp, "${System.currentTimeMillis()}_${(Math.random() * Int.MAX_VALUE).toInt()}.zip")

    try {
      PMZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { zipOutputStream ->
        for (fileEntry in fileList) {
          val zipName = relativePath(fileEntry.path, fileEntry.basePath)
          CylazaLogger.debug(TAG, "put path=$zipName")
          // Time and size are the values captured when the FileEntry was built, not read again
          // here.
          val zipEntry = ZipEntry(zipName).apply {
            time = fileEntry.lastModified
            size = fileEntry.length
          }
          zipOutputStream.putNextEntry(zipEntry)
          FileInputStream(fileEntry.file).use { fileInputStream ->
            fileInputStream.copyTo(zipOutputStream)
          }
          zipOutputStream.closeEntry()
        }
      }
    } catch (e: Exception) {
      // Removes the half-written archive so a failed pack leaves no zip behind; the original
      // exception still reaches the caller.
      if (zipFile.exists()) {
        zipFile.delete()
      }
      throw e
    }
    return zipFile
  }

  /**
   * Strips the base prefix: path /a/b/c.txt with base /a/ gives b/c.txt. A mismatch throws, which
   * inside pack also deletes the partial zip.
   */
  private fun relativePath(path: String, basePath: String): String {
    if (path.startsWith(basePath)) {
      return path.substring(basePath.length)
    }

    throw IllegalStateException("base not match")
  }

  /**
   * First sums lengths in collection order and stops once the total passes srcLimit. Only in that
   * case does it sort newest first and cut at the first file that overflows. Example: limit 10 and
   * lengths 4, 4, 4 newest first give 4 and 8, then 12, so the third file and everything after it
   * are dropped.
   */
  private fun collectEntries(srcList: List<File>, srcLimit: Long): MutableList<FileEntry> {
    val fileList = mutableListOf<FileEntry>()
    for (src in srcList) {
      // Each source gets its own base, its parent path plus a slash, or just "/" when it has no
      // parent.
      collectFiles(src, "${src.parentFile?.absolutePath ?: ""}/", fileList)
    }

    var count = 0L
    for (fileEntry in fileList) {
      count += fileEntry.length
      // roughly check
      if (count > srcLimit) {
        break
      }
    }
    if (count > srcLimit) {
      // Sorting puts the largest lastModified first, so the files cut below are the oldest ones.
      fileList.sort()
      // do exactly check
      count = 0L
      for (i in fileList.indices) {
        val fileEntry = fileList[i]
        count += fileEntry.length

        if (count > srcLimit) {
          CylazaLogger.warn(TAG, "skip ${fileList.size - i} files due to too large")
          // Clearing the subList view removes the tail from fileList itself; smaller files later
          // in the list are not tried.
          fileList.subList(i, fileList.size).clear()
          break
        }
      }
    }
    return fileList
  }

  /**
   * 收集文件列表
   *
   * @param basePath 基础路径
   */
  private fun collectFiles(src: File, basePath: String, dst: MutableList<FileEntry>) {
    // An unreadable directory is skipped whole, together with everything beneath it.
    if (!src.canRead()) {
      CylazaLogger.warn(TAG, "can not read ${src.absolutePath}")
      return
    }

    if (src.isFile) {
      dst.add(FileEntry(src, basePath))
      return
    } else if (src.isDirectory) {
      // listFiles returns null on an I/O error; nothing from that directory is added then.
      src.listFiles()?.forEach { collectFiles(it, basePath, dst) }
      return
    }

    CylazaLogger.warn(TAG, "Invalid file type ${src.absolutePath}")
  }

  /**
   * Snapshots path, length and modification time once, so sorting and size sums use stable values;
   * equality and hash use only the absolute path.
   */
  private class FileEntry(val file: File, val basePath: String) : Comparable<FileEntry> {
    val path: String = file.absolutePath
    val length: Long = file.length()
    val lastModified: Long = file.lastModified()

    // 修改时间较新的优先
    override fun compareTo(other: FileEntry): Int {
      // Negating the comparison puts newer files first; equal times fall back to path order so the
      // sort is deterministic.
      return if (lastModified == other.lastModified) {
        return path.compareTo(other.path)
      } else {
        -lastModified.compareTo(other.lastModified)
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || javaClass != other.javaClass) return false
      other as FileEntry
      return path == other.path
    }

    override fun hashCode(): Int {
      return path.hashCode()
    }

    override fun toString(): String {
      return "FileEntry(file=$file, basePath=$basePath)"
    }
  }
}
