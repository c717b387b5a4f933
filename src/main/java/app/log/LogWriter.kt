/*
 * Queues log lines from any thread and appends them to a text file from one background thread.
 * log() only enqueues. run() blocks on the queue, opens the file under Logger.path on demand and
 * writes each line. start() launches that thread and picks a file index not yet used for the
 * current day.
 */
package app.log

import android.util.Log
import com.evrovan.iot.voice.doc.log.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.LinkedBlockingDeque

object LogWriter : Thread()
{
    private var outputStream: OutputStream? = null
    /**
     * Unbounded, so log() never blocks; run() drains it in insertion order.
     */
    private val queue = LinkedBlockingDeque<String>()

    /**
     * Numeric suffix of the file name; start() raises it past every file already present for the
     * current day.
     */
    private var fileIndex = 1
    private val dateFormat = SimpleDateFormat("yyyy_MM_dd")

    fun log(msg: String)
    {
        // The pattern holds only the day, so each line's prefix carries no time of day.
        val date = dateFormat.format(Date())
        queue.add("$date ${Thread.currentThread().name}-${Thread.currentThread().id} $msg\n")
    }

    override fun run()
    {
        while (true)
        {
            try
            {
                // Blocks until a line arrives; an interrupt while waiting ends the loop through
                // the InterruptedException branch.
                val msg = queue.take()
                // The file is opened only on the first write or after an error reset the stream.
                // It is opened in append mode and named with the date at opening time, so it is
                // kept until the next reopen.
                outputStream = outputStream ?: run {
                    val fileDir = File(Logger.path)

                    if (fileDir.exists().not())
                    {
                        fileDir.mkdir()
                    }

                    val logFile =
                        File(fileDir, "${dateFormat.format(Date())}_$fileIndex.txt")
                    FileOutputStream(logFile, true)
                } ?: continue

                val bytes = msg.toByteArray()
                outputStream!!.write(bytes)
            } catch (e: IOException)
            {
                e.printStackTrace()
                Log.d("write-thread", "write error")
                // The line that failed is dropped; the next line taken from the queue reopens the
                // file.
                outputStream?.close()
                outputStream = null
            } catch (e: InterruptedException)
            {
                break
            }
        }
    }

    override fun start()
    {
        super.start()

        val fileDir = File(Logger.path)

        if (fileDir.exists().not())
        {
            fileDir.mkdir()
        }

        fileIndex = 1
        // Probes _1, _2, … for the current day: if the _1 and _2 files both exist, fileIndex ends
        // at 3.
        while (true)
        {
            val logFile =
                File(fileDir, "${dateFormat.format(Date())}_$fileIndex.txt")

            if (logFile.exists().not())
            {
                break
            }

            fileIndex++
        }
    }
}
