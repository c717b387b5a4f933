// Stand-in for the local-edit SDK's request proxy (com.tencent.localedit.fakenative.localserver.LocalServerRequestProxy):
// answers the local server's /local-edit routes from local files, the SDK's file cache, its resource packages,
// the app's ParamsProvider (file data) and ReportSender. Answers are JSON {"code":0,"data":...} or {"code":-1,"msg":...}.
package com.tencent.localedit.fakenative.localserver;

import com.tencent.localedit.LocalEditSDK;
import http.HttpRequest;
import http.ResponseBody;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocalServerRequestProxy {
    private static String ok(Object data) {
        try {
            return new JSONObject().put("code", 0).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (Exception e) {
            return error(e.getMessage());
        }
    }

    private static String error(String msg) {
        return "{\"code\":-1,\"msg\":" + JSONObject.quote(msg) + "}";
    }

    private static String body(HttpRequest r) {
        return new String(r.getBody(), StandardCharsets.UTF_8);
    }

    private static String write(File file, byte[] data) {
        try {
            file.getParentFile().mkdirs();
            try (OutputStream out = new java.io.FileOutputStream(file)) {
                out.write(data);
            }
            return ok(file.getAbsolutePath());
        } catch (IOException e) {
            return error(e.getMessage());
        }
    }

    private static ResponseBody stream(final String type, final long length, final InputStream in) {
        return new ResponseBody() {
            public String contentType() { return type; }
            public long contentLength() { return length; }
            public void writeTo(OutputStream output) throws IOException {
                try (InputStream i = in) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = i.read(buf)) > 0; ) output.write(buf, 0, n);
                }
            }
        };
    }

    /** The file at ?path=; a missing file answers the error JSON. */
    public ResponseBody loadFile(HttpRequest request) throws IOException {
        String path = request.getParameter("path");
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            byte[] e = error("file not found: " + path).getBytes(StandardCharsets.UTF_8);
            return stream("application/json;charset=UTF-8", e.length, new java.io.ByteArrayInputStream(e));
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return stream(type == null ? "application/octet-stream" : type, file.length(), new FileInputStream(file));
    }

    public String fileStat(HttpRequest request) throws Exception {
        String path = request.getParameter("path");
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) return error("file not found: " + path);
        return ok(new JSONObject().put("path", file.getAbsolutePath()).put("size", file.length())
                .put("lastModified", file.lastModified()).put("isFile", file.isFile()));
    }

    /** Loads the resource package of ?type= and tells where it is. */
    public String loadDocs(HttpRequest request) throws Exception {
        String type = request.getParameter("type");
        LocalEditSDK.INSTANCE.getPackageManager().loadDocs(type, null, false);
        return ok(new JSONObject().put("dir", LocalEditSDK.INSTANCE.getPackageManager().resolveDocsDir(type))
                .put("loaded", LocalEditSDK.INSTANCE.getPackageManager().isLoaded(type)));
    }

    /** The cached copy of ?url=, if it was downloaded. */
    public String downloadImage(HttpRequest request) {
        String path = LocalEditSDK.INSTANCE.getCache().getCachePath(request.getParameter("url"));
        return path == null ? error("not cached: " + request.getParameter("url")) : ok(path);
    }

    /** The app's file data for the query parameters (ParamsProvider.fetchParams). */
    public String getFileData(HttpRequest request) throws Exception {
        final Map<String, String> params = new HashMap<>();
        for (String k : new String[] {"path", "globalPadId", "chunkIndex", "fileId"}) {
            if (request.getParameter(k) != null) params.put(k, request.getParameter(k));
        }
        final app.localserver.ParamsProvider provider = LocalEditSDK.INSTANCE.getParamsProvider();
        if (provider == null) return error("no params provider");
        Object list = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> provider.fetchParams(params, cont));
        return ok(list == null ? new JSONArray() : new JSONArray((java.util.Collection<?>) list));
    }

    /** The cached data of ?path=&globalPadId=&chunkIndex=. */
    public String chunkImport(HttpRequest request) {
        String idx = request.getParameter("chunkIndex");
        String data = LocalEditSDK.INSTANCE.getCache().getFileDataCache(String.valueOf(request.getParameter("path")),
                String.valueOf(request.getParameter("globalPadId")), idx == null ? null : Integer.valueOf(idx));
        return data.isEmpty() ? error("no cached data") : ok(data);
    }

    /** Loads the file at ?path= as the cached data of ?path=&globalPadId=&chunkIndex= in memory; a missing file answers the error JSON. */
    public String preloadChunkCache(HttpRequest request) throws IOException {
        String idx = request.getParameter("chunkIndex");
        String path = String.valueOf(request.getParameter("path"));
        if (!new File(path).isFile()) return error("file not found: " + path);
        LocalEditSDK.INSTANCE.getCache().saveFileDataCache(path, new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8),
                String.valueOf(request.getParameter("globalPadId")), false, idx == null ? null : Integer.valueOf(idx));
        return ok(null);
    }

    /** Writes the body as the cached data of ?path=&globalPadId= (to disk). */
    public String saveSsrData(HttpRequest request) {
        LocalEditSDK.INSTANCE.getCache().saveFileDataCache(String.valueOf(request.getParameter("path")), body(request),
                String.valueOf(request.getParameter("globalPadId")), true, null);
        return ok(null);
    }

    public String fetchTempFile(HttpRequest request) throws IOException {
        File file = new File(LocalEditSDK.INSTANCE.getCache().tempDir(), new File(String.valueOf(request.getParameter("name"))).getName());
        if (!file.isFile()) return error("file not found: " + request.getParameter("name"));
        return ok(new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public String saveData2TempFile(HttpRequest request) {
        return write(new File(LocalEditSDK.INSTANCE.getCache().tempDir(), new File(String.valueOf(request.getParameter("name"))).getName()), request.getBody());
    }

    public String uploadImage(HttpRequest request) {
        return write(new File(LocalEditSDK.INSTANCE.getCache().tempDir(), "image_" + System.currentTimeMillis()), request.getBody());
    }

    /** Writes the body to ?path= (the local document). */
    public String saveDocs(HttpRequest request) {
        String path = request.getParameter("path");
        return path == null ? error("no path") : write(new File(path), request.getBody());
    }

    /** Body {"event":..., "data":{...}} goes to the app's ReportSender. */
    public String report(HttpRequest request) throws Exception {
        JSONObject json = new JSONObject(body(request));
        if (LocalEditSDK.INSTANCE.getReportSender() == null) return error("no report sender");
        LocalEditSDK.INSTANCE.getReportSender().report(json.optString("event"), json.optJSONObject("data") == null ? new JSONObject() : json.optJSONObject("data"), 0, 0);
        return ok(null);
    }
}
