// Stand-in for the upgrade server, on this machine's loopback: keeps the strategies published to it (POST
// /strategy?appId=, the strategy's JSON) and the files put to it (PUT /files/NAME, served by GET); answers
// a check (GET /check?appId=&versionCode=) with the app's strategy when its APK is newer, else 204.
// UpgradeManager asks it at the setting upgrade.server.url (e.g. System.setProperty("upgrade.server.url", baseUrl)).
package com.tencent.upgrade.server;

import android.net.Uri;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.upgrade.bean.UpgradeStrategy;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpgradeServer {
    private final HttpServer server;
    public final Map<String, String> strategies = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The requests received, as "METHOD path?query" and the request headers. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private UpgradeServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on the port (0: a free one). */
    public static UpgradeServer start(int port) throws IOException {
        UpgradeServer upgrade = new UpgradeServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        upgrade.server.createContext("/", upgrade::handle);
        upgrade.server.start();
        return upgrade;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Uri query = Uri.parse("?" + (exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery()));
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().entrySet());
        byte[] body = read(exchange.getRequestBody());
        int status = 200;
        byte[] answer = new byte[0];
        if (path.equals("/strategy") && exchange.getRequestMethod().equals("POST") && query.getQueryParameter("appId") != null) {
            new Gson().fromJson(new String(body, "UTF-8"), UpgradeStrategy.class);
            strategies.put(query.getQueryParameter("appId"), new String(body, "UTF-8"));
        } else if (path.startsWith("/files/") && exchange.getRequestMethod().equals("PUT")) {
            files.put(path.substring(7), body);
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            answer = files.get(path.substring(7));
        } else if (path.equals("/check")) {
            String json = strategies.get(String.valueOf(query.getQueryParameter("appId")));
            UpgradeStrategy strategy = json == null ? null : new Gson().fromJson(json, UpgradeStrategy.class);
            String version = query.getQueryParameter("versionCode");
            if (strategy != null && strategy.apkBasicInfo != null && version != null && strategy.apkBasicInfo.versionCode > Integer.parseInt(version)) {
                answer = json.getBytes("UTF-8");
            } else {
                status = 204;
            }
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, status == 204 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
