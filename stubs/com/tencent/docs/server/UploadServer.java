// Stand-in for the upload service (the upload host's /upload_handler, cmd 247180 pre-upload,
// 247181 piece data, 247182 import) that PieceUploadUtils talks to, and for the document service's OCR import
// (/preview/imp/import_ocr) that TeamWorkConvertHttpUtils.uploadOcrFile posts a picture to: HTTPS on this machine's
// loopback with the self-signed certificate of BackendServer, which the JVM trusts (as a device with this CA installed).
// The app reaches it through the settings docs.upload.host and docs.ocr.host = UploadServer.host.
package com.tencent.docs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadServer {

    /** One upload: the file's name and size from the pre-upload, and the bytes received so far. */
    public static class Upload {
        public final String fileName;
        public final long fileSize;
        public final long blockSize;
        public final ByteArrayOutputStream data = new ByteArrayOutputStream();
        public String importedUrl;
        public String folderId;

        Upload(String fileName, long fileSize, long blockSize) {
            this.fileName = fileName;
            this.fileSize = fileSize;
            this.blockSize = blockSize;
        }
    }

    private final SSLServerSocket server;
    /** Uploads by upload_key. */
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** Requests received, newest last, as "cmd=<n> <Cookie header>". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The ret the next import answers when not 0 (e.g. 107 password, 108 format), then back to 0. */
    public volatile int nextImportRet = 0;

    private UploadServer(SSLServerSocket server) {
        this.server = server;
    }

    /** host:port for the setting docs.upload.host. */
    public String getHost() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) and sets System properties docs.upload.host and docs.ocr.host to it. */
    public static UploadServer start(int port) throws Exception {
        // the certificate and TLS of the other stand-ins, which the app's TLS trusts (BackendServer.trust)
        if (System.getProperty("javax.net.ssl.trustStore") == null) BackendServer.trust();
        SSLContext context = BackendServer.tls();
        SSLServerSocket socket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        UploadServer upload = new UploadServer(socket);
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> upload.serve(client)).start();
                } catch (IOException closed) {
                    // stopped
                }
            }
        }, "upload-server");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("docs.upload.host", upload.getHost());
        System.setProperty("docs.ocr.host", upload.getHost());
        return upload;
    }

    /** One connection, its HTTP requests read by hand: the JDK's server refuses the app's path "//upload_handler". */
    private void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                String target = line.split(" ")[1];
                Map<String, String> headers = new HashMap<>();
                for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                    int colon = header.indexOf(':');
                    if (colon > 0) headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                int q = target.indexOf('?');
                byte[] bytes = handle(q < 0 ? target : target.substring(0, q), q < 0 ? "null" : target.substring(q + 1), String.valueOf(headers.get("cookie")),
                        String.valueOf(headers.get("content-type")), body);
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
                        + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(bytes);
                out.flush();
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return line.length() == 0 ? null : line.toString();
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private byte[] handle(String path, String query, String cookie, String contentType, byte[] body) {
        requests.add(query + " " + cookie);
        JSONObject answer;
        try {
            if (!cookie.contains("uid_key=")) {
                answer = new JSONObject().put("ret", 401).put("msg", "not logged in");
            } else if (path.equals("/preview/imp/import_ocr")) {
                answer = importOcr(parts(contentType, body));
            } else if (query.contains("cmd=247180")) {
                answer = preUpload(parts(contentType, body));
            } else if (query.contains("cmd=247181")) {
                answer = piece(parts(contentType, body));
            } else if (query.contains("cmd=247182")) {
                answer = importDoc(form(new String(body, StandardCharsets.UTF_8)));
            } else {
                answer = new JSONObject().put("ret", 404).put("msg", "unknown cmd");
            }
        } catch (Exception e) {
            answer = new JSONObject();
            try {
                answer.put("ret", 400).put("msg", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Pre-upload: a small file comes whole (upload_state 2); a large one is asked for in pieces of block_size. */
    private JSONObject preUpload(Map<String, byte[]> parts) throws Exception {
        JSONObject meta = new JSONObject(new String(parts.get("json"), StandardCharsets.UTF_8));
        String key = UUID.randomUUID().toString();
        Upload upload = new Upload(meta.getString("file_name"), meta.getLong("file_size"), meta.optLong("block_size"));
        byte[] data = parts.get("data");
        if (upload.blockSize <= 0) {
            if (data == null || data.length != upload.fileSize) {
                return new JSONObject().put("ret", 108).put("msg", "file data missing");
            }
            upload.data.write(data);
            uploads.put(key, upload);
            return new JSONObject().put("ret", 0).put("upload_key", key).put("upload_state", 2);
        }
        uploads.put(key, upload);
        JSONArray channels = new JSONArray().put(nextChannel(upload));
        return new JSONObject().put("ret", 0).put("upload_key", key).put("upload_state", 1)
                .put("channel_count", 1).put("channel_list", channels);
    }

    /** A piece: its crc32 is checked and its bytes appended; answers the next piece, or upload_state 2 when whole. */
    private JSONObject piece(Map<String, byte[]> parts) throws Exception {
        JSONObject meta = new JSONObject(new String(parts.get("json"), StandardCharsets.UTF_8));
        Upload upload = uploads.get(meta.optString("upload_key"));
        if (upload == null) return new JSONObject().put("ret", 1).put("msg", "unknown upload_key");
        JSONObject channel = meta.getJSONObject("channel");
        byte[] data = parts.get("data");
        CRC32 crc = new CRC32();
        crc.update(data);
        if (channel.optLong("offset") != upload.data.size() || channel.optInt("crc32") != (int) crc.getValue()) {
            return new JSONObject().put("ret", 2).put("msg", "bad piece");
        }
        upload.data.write(data);
        if (upload.data.size() >= upload.fileSize) return new JSONObject().put("ret", 0).put("upload_state", 2);
        return new JSONObject().put("ret", 0).put("upload_state", 1).put("channel", nextChannel(upload));
    }

    private static JSONObject nextChannel(Upload upload) throws Exception {
        long offset = upload.data.size();
        return new JSONObject().put("offset", offset).put("len", Math.min(upload.blockSize, upload.fileSize - offset));
    }

    /** Import: a whole upload becomes an online document; answers its url. */
    private JSONObject importDoc(Map<String, String> form) throws Exception {
        Upload upload = uploads.get(form.get("upload_key"));
        if (upload == null || upload.data.size() != upload.fileSize) {
            return new JSONObject().put("ret", 1).put("msg", "unknown or incomplete upload_key");
        }
        int ret = nextImportRet;
        nextImportRet = 0;
        if (ret != 0) return new JSONObject().put("ret", ret).put("msg", "import refused");
        upload.folderId = form.get("folder_id");
        upload.importedUrl = "https://" + getHost() + "/doc/" + form.get("upload_key").replace("-", "");
        return new JSONObject().put("ret", 0).put("url", upload.importedUrl);
    }

    /** OCR import: the picture is kept as a whole upload that became an online document (its text is not recognised here); answers its url. */
    private JSONObject importOcr(Map<String, byte[]> parts) throws Exception {
        byte[] picture = parts.get("file");
        if (picture == null) return new JSONObject().put("ret", 108).put("msg", "file data missing");
        String key = UUID.randomUUID().toString();
        Upload upload = new Upload("ocr", picture.length, 0);
        upload.data.write(picture);
        upload.importedUrl = "https://" + getHost() + "/doc/" + key.replace("-", "");
        uploads.put(key, upload);
        return new JSONObject().put("ret", 0).put("url", upload.importedUrl);
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    /** The parts of a multipart/form-data body by name (bytes between the part's blank line and the next boundary). */
    private static Map<String, byte[]> parts(String type, byte[] body) {
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length;
            int next = indexOf(body, boundary, start);
            if (next < 0) break;
            String part = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd > 0 && nameAt >= 0 && nameAt < headEnd) {
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                int from = start + headEnd + 4;
                int to = next - 2; // the CRLF before the boundary
                byte[] value = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, value, 0, value.length);
                parts.put(name, value);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
