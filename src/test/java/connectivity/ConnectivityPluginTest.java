package connectivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/** "check" names the active network's type ("none" without one); other methods are not implemented. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityPluginTest {
    @Test
    public void checkFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkStatus status = new NetworkStatus(cm);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", status.getNetworkType());
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", status.getNetworkType());
        final Object[] reply = new Object[1];
        new NetworkMethodHandler(status).onMethodCall(new io.flutter.plugin.common.MethodCall("nope", null), new io.flutter.plugin.common.MethodChannel.Result() {
            public void success(Object r) { reply[0] = r; }
            public void error(String c, String m, Object d) { reply[0] = c; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        assertArrayEquals(new Object[] {"notImplemented"}, reply);
    }
}
