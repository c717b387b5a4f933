// Stand-in for the app-state SDK's named observer (the source that reported a state change).
package statesdkmodel;

public interface NamedObserver {
    String getName();
}
