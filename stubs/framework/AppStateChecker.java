// Stand-in for the privacy monitor's app-state checker interface (true = foreground).
package framework;

public interface AppStateChecker {
    boolean checkAppState();
}
