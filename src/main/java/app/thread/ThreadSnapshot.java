/*
 * Captures one thread's class name, name and id together with a caller-supplied frame list, and
 * renders them as text.
 */
package app.thread;

import android.os.HandlerThread;

import java.util.List;

public class ThreadSnapshot {
    public final String className;
    public final String threadName;
    public final long threadId;
    public final List<String> frames;

    public ThreadSnapshot(Thread thread, List<String> frames) {
        String cn = thread.getClass().getName();
        // Any HandlerThread subclass is reported under android.os.HandlerThread's name instead of
        // its own class.
        this.className = thread instanceof HandlerThread ? HandlerThread.class.getName() : cn;
        this.threadName = thread.getName();
        this.threadId = thread.getId();
        this.frames = frames;
    }

    @Override
    public String toString() {
        StringBuilder trace = new StringBuilder();
        if (this.frames != null) {
            for (int i = 0; i < this.frames.size(); ++i) {
                trace.append(this.frames.get(i));
                if (i < this.frames.size() - 1) {
                    trace.append("\n");
                }
            }
        }

        // The header is class,name,id, followed by frames joined by newlines with no trailing one.
        // Frames ["a","b"] for thread "w" with id 7 of java.lang.Thread give
        // "java.lang.Thread,w,7\na\nb", and null or empty frames leave only the header and its
        // newline.
        return String.format("%s,%s,%d\n%s", this.className, this.threadName, this.threadId, trace.toString());
    }

    public String getThreadName() {
        return threadName;
    }

    public String getClassName() {
        return className;
    }
}
