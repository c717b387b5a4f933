/*
 * run must come before push and finish, because post drops work while no executor exists or after
 * it is shut down. Both push and finish go through the single worker thread, so the finished and
 * ended flags are only read and written there. Release happens only when both flags are set,
 * whichever arrives second.
 */
package dialog

import com.evrovan.iot.voice.base.data.BaseData
import com.evrovan.iot.voice.base.task.TransformTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The speech engines' task pipeline: pushed data runs through the tasks in order on one worker
 * thread, each task's output going on to the next task. finish releases the tasks once the end
 * marker (index <= 0) has passed the last task.
 */
class CommonDialog {
    private val tasks = ArrayList<TransformTask<BaseData, BaseData>>()
    private var executor: ExecutorService? = null
    private var finished = false
    private var ended = false

    @Suppress("UNCHECKED_CAST")
    fun addTasks(vararg task: TransformTask<*, *>) {
        task.forEach { tasks.add(it as TransformTask<BaseData, BaseData>) }
    }

    fun prepare() {
        tasks.forEach { it.init() }
    }

    fun run() {
        executor = Executors.newSingleThreadExecutor()
    }

    fun push(data: BaseData) {
        post { execute(0, data) }
    }

    fun finish() {
        post {
            finished = true
            if (ended) release()
        }
    }

    private fun post(block: () -> Unit) {
        executor?.takeIf { !it.isShutdown }?.execute(block)
    }

    private fun execute(i: Int, data: BaseData) {
        // Example with two tasks: task 0's output is posted as step 1, and task 1's output as step
        // 2. Step 2 equals the size, so the chain ends there.
        if (i == tasks.size) {
            if (data.index <= 0) {
                ended = true
                if (finished) release()
            }
            return
        }
        tasks[i].execute(data) { out -> post { execute(i + 1, out) } }
    }

    private fun release() {
        tasks.forEach { it.release() }
        executor?.shutdown()
    }
}
