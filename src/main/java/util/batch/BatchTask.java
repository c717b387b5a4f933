/*
 * Collects work items and processes them in batches. The first addPending after a drain creates
 * the list and calls scheduleBatch once, and later adds only append. run drains the list into
 * processBatch; both list methods synchronize on the task.
 */
package util.batch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BatchTask<T> implements Runnable {
    public ArrayList<T> pending = null;

    public final synchronized void addPending(T... task) {
        boolean started = true;
        if (pending == null) {
            started = false;
            pending = new ArrayList<T>();
        }
        Collections.addAll(pending, task);
        if (!started) {
            scheduleBatch();
        }
    }

    public final synchronized List<T> drainPending() {
        List<T> r = pending;
        pending = null;
        return r;
    }
    
    @Override
    public final void run() {
        // If run executes with nothing added since the last drain, processBatch receives null.
        processBatch(drainPending());
    }

    public abstract void scheduleBatch();
    public abstract void processBatch(List<T> batchedTasks);
}
