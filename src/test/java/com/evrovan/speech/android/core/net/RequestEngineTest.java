/*
 * Starts a JDK HttpServer on a free loopback port, whose /ok handler echoes the request method
 * back as the body, and sends two requests through the RequestEngine singleton. Both requests use
 * one listener that pushes results onto a blocking queue. The test thread polls that queue, so
 * each asynchronous callback is awaited for up to 10 seconds; a timed-out poll returns null and
 * fails the assertEquals.
 */
package com.evrovan.speech.android.core.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A plain request through the engine, to a local HTTP server, and one to a missing page. */
@RunWith(RobolectricTestRunner.class)
public class RequestEngineTest {
    @Test
    public void postsRequestAndReportsBodyOrError() throws Exception {
        // Port 0 lets the OS pick any free port, which is read back later through getAddress; a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok", exchange -> {
            // The body is the method name, so the first assertion proves the engine really sent a
            // POST.
            byte[] body = exchange.getRequestMethod().getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
        ResponseListener<String> listener = new ResponseListener<String>() {
            public void onSuccess(String data) { events.add(data); }
            public void onError(int errorCode, String errorMsg) { events.add(errorCode); }
            public void publishProgress(int currentSize, int totalSize) { }
        };
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        RequestEngine.getInstance().postRequest(new CommonRequest(base + "/ok", RequestMethod.POST), listener);
        assertEquals("POST", events.poll(10, TimeUnit.SECONDS));
        // No context is registered for /missing, so the server answers 404. The one-argument
        // CommonRequest leaves the method at its default, and the test expects onError to get
        // NET_ERROR's code.
        RequestEngine.getInstance().postRequest(new CommonRequest(base + "/missing"), listener);
        assertEquals(Error.NET_ERROR.errorCode, events.poll(10, TimeUnit.SECONDS));
        // This is not reached if an assertion above fails.
        server.stop(0);
    }
}
