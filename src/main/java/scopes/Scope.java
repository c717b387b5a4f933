/*
 * Marker interface; Empty is its one shared instance, as its constructor is private.
 */
package scopes;

public interface Scope {
    final class Empty implements Scope {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
