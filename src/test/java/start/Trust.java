/*
 * Hooks BackendServer.trust into testRunStarted, which JUnit calls once per run before any test
 * starts, so every test class sees the same trust setup.
 */
package start;

import com.tencent.docs.server.BackendServer;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Run first in the test JVM (surefire's listener): the server stand-ins' certificate is trusted before any TLS is
 * used, as Robolectric's TLS provider reads the trust store once.
 */
public class Trust extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        BackendServer.trust();
    }
}
