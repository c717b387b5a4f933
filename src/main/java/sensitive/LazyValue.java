/*
 * Double-checked locking: loaded is volatile and set after value, so a reader that sees it true
 * also sees value.
 */
package sensitive;

/**
 * A value read on the first get() and kept afterwards.
 */
public abstract class LazyValue<T> {
    private volatile boolean loaded;
    private T value;

    protected abstract T load();

    public T get() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    // A null result is cached too; if load throws, loaded stays false and the next
                    // get retries.
                    value = load();
                    loaded = true;
                }
            }
        }
        return value;
    }
}
