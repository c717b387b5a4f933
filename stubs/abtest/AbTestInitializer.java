// Stand-in for the A/B-test SDK: keeps the application for the clients.
package abtest;

import android.app.Application;

public final class AbTestInitializer {
    static Application app;

    public static void initialize(Application application) {
        app = application;
    }
}
