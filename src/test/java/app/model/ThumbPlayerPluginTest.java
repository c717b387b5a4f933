/*
 * Drives the player plugin's pigeon channels as Dart would. A player is created, given a source,
 * prepared, played, reset with a DRM source and disposed, and its events are checked on the
 * per-texture core events channel. A preload manager fetches part of a video from a local HTTP
 * server and reports success on the preload events channel. Replies are read from App.dart's
 * array, whose second slot holds the result.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import start.App;

/** The player's pigeon API: a player plays into its texture and reports to its event channel; preloads report theirs. */
@RunWith(RobolectricTestRunner.class)
public class ThumbPlayerPluginTest {
    private static final String PLAYER = "dev.flutter.pigeon.PlayerApi";

    @Test
    public void playsAndReportsEvents() {
        // Every source reports a 5000 ms duration with no delay, so preparing succeeds without a
        // network and onPrepared carries duration=5000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        App.launch();
        assertEquals(null, App.dart("dev.flutter.pigeon.MgrApi", "setLogEventEnable", map("enable", true, "logLevel", 40))[1]);
        App.dart("flutter.io/FTPPlayer/LogEvents", "listen", null);
        Object id = ((Map<?, ?>) App.dart(PLAYER, "create", null)[1]).get("textureId");
        // Each player's core events channel name ends with its texture id, so listening can only
        // follow create.
        App.dart("flutter.io/FTPPlayer/CoreEvents" + id, "listen", null);

        assertEquals(0L, value(App.dart(PLAYER, "setDataSource", map("textureId", id, "value", "http://127.0.0.1/v.mp4"))));
        assertEquals(0L, value(App.dart(PLAYER, "prepareAsync", map("textureId", id))));
        assertTrue(sent("onPrepared") && sent("duration=5000"));
        App.dart(PLAYER, "play", map("textureId", id));
        assertEquals(5L, value(App.dart(PLAYER, "currentState", map("textureId", id))));
        // Setting an asset source without any asset argument answers -4 instead of 0.
        assertEquals(-4L, value(App.dart(PLAYER, "setDataSourceWithAsset", map("textureId", id))));

        Map<String, Object> drm = map("textureId", id, "intParams", map("DRMType", 1), "stringParams",
                map("VideoUrl", "http://127.0.0.1/drm.mp4", "CertificateUrl", "https://cert", "ContentKeyUrl", "https://key"));
        // After reset the same texture id takes a new source; the certificate and key URLs from
        // stringParams come back in events as provision and license URL properties.
        App.dart(PLAYER, "reset", map("textureId", id));
        assertEquals(0L, value(App.dart(PLAYER, "setDataSourceWithMediaAsset", drm)));
        assertTrue(sent("drm_property_provision_url=https://cert") && sent("drm_property_license_url=https://key"));
        App.dart(PLAYER, "dispose", map("textureId", id));
        assertArrayEquals(new Object[] {"notImplemented"}, App.dart(PLAYER, "nope", null));
    }

    @Test
    public void preloadsAndReportsSuccess() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 8);
            exchange.getResponseBody().write("12345678".getBytes());
            exchange.close();
        });
        server.start();
        App.launch();
        App.dart("flutter.io/FTPPlayer/PreloadEvents", "listen", null);
        // Manager id 1 is echoed back and is then the first element of the startPreload argument
        // list.
        assertEquals(1L, App.dart("dev.flutter.pigeon.PreloadApi", "createPreloadManager", 1)[1]);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        // The options ask for a preloadSize of 4, while the server sends 8 bytes; the reply must
        // be a positive id.
        Object id = App.dart("dev.flutter.pigeon.PreloadApi", "startPreload", Arrays.asList(1, url, map("downloadFileId", "f1", "preloadSize", 4), null))[1];
        assertTrue(String.valueOf(id), (Long) id > 0);
        // Polls for up to about 5 s, idling the main looper each round so posted events are
        // delivered to Dart.
        for (int i = 0; i < 500 && !sent("onPreloadSuccess"); i++) {
            Thread.sleep(10);
            App.idle(0);
        }
        assertTrue(App.sentToDart().toString(), sent("onPreloadSuccess"));
        server.stop(0);
    }

    /**
     * Idles the main looper first so queued messages are sent before the substring search.
     */
    private static boolean sent(String text) {
        App.idle(0);
        return App.sentToDart().stream().anyMatch(s -> s.contains(text));
    }

    private static Object value(Object[] reply) {
        return ((Map<?, ?>) reply[1]).get("value");
    }

    /**
     * Takes alternating keys and values. Keys must be Strings, an odd count throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
