/*
 * Gives subclasses a concurrent, non-blocking FIFO queue of tasks for several threads.
 */
package localedit.cache

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

abstract class TaskQueue<Task> {
    val tasks: Queue<Task> = ConcurrentLinkedQueue<Task>()
}
