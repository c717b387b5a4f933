/*
 * Double-checked locking builds the instance once, and the params of later gets are ignored. A
 * null from create leaves the slot empty, so the next get tries again.
 */
package util;

/**
 * Makes one instance on the first get and hands the same one out after.
 */
public abstract class Factory<T, P> {
    private volatile T instance;

    public abstract T create(P param);

    public T get(P param) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create(param);
                }
            }
        }
        return instance;
    }
}
