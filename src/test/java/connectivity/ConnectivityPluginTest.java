/*
 * Drives the connectivity method channel from the Dart side through App.dart, and swaps the active
 * network reported by Robolectric's shadow ConnectivityManager between calls. Each reply is an
 * array whose first element names the result kind (success, error or notImplemented) and whose
 * second holds the value, so the assertions compare whole arrays.
 */
package connectivity;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.App;

/** Dart's "check" names the active network's type ("none" without one); other methods are not implemented. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityPluginTest {
    private static final String CHANNEL = "plugins.flutter.io/connectivity";

    @Test
    public void checkFollowsTheActiveNetwork() {
        App.launch();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertArrayEquals(new Object[] {"success", "wifi"}, App.dart(CHANNEL, "check", null));
        // With no active network, the same call answers none instead of failing.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertArrayEquals(new Object[] {"success", "none"}, App.dart(CHANNEL, "check", null));
        // isNetworkAvailable answers success with false, not notImplemented.
        assertArrayEquals(new Object[] {"success", false}, App.dart(CHANNEL, "isNetworkAvailable", null));
        assertArrayEquals(new Object[] {"notImplemented"}, App.dart(CHANNEL, "nope", null));
    }
}
