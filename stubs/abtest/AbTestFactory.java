// Stand-in for the A/B-test SDK: makes clients once the SDK is initialised.
package abtest;

public final class AbTestFactory {
    private static final AbTestFactory INSTANCE = new AbTestFactory();

    public static AbTestFactory getInstance() {
        return INSTANCE;
    }

    public AbTestClient createClient(AbTestConfig config) {
        return AbTestInitializer.app == null ? null : new AbTestClient(config);
    }
}
