/*
 * Sends files to the server as HTTPS multipart POST requests and computes file MD5 hashes.
 * uploadOcrFile builds the URL, headers and a doc_type_name parameter, prepares the image and
 * calls uploadFile; uploadFile calls addAuthCookie to put a Cookie entry into the caller's headers
 * map, applies those headers, streams the file and parameters, and returns the response body as
 * text. The upload returns null on failure instead of throwing.
 */
package app.teamwork.convert;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tencent.docs.DocsApplication;
import com.tencent.mars.xlog.Log;
import com.tencent.qmethod.pandoraex.monitor.NetHttpMonitor;

import app.common.ImageUtil;
import app.common.TlsSocketFactory;
import device.util.DeviceBuildInfo;
import login.DocUrls;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class TeamWorkConvertHttpUtils {
    /**
     * Puts at most one Cookie entry into headers, which must be non-null and writable; nothing is
     * added when the extras are null. The "type" extra picks the source: "wxwork" uses
     * DocUrls.lastDocUrl as the whole value, "wechat" builds a uid cookie, and any other type
     * builds a p_skey cookie; missing values fall back to the WebView CookieManager's cookie for
     * url.
     */
    public static final void addAuthCookie(Map<String, String> headers, String url, String reserved) {
        Map<String, Object> extras = DocsApplication.requireInstance().getExtras();
        if (extras != null) {
            String type = (String)extras.get("type");
            if ("wxwork".equals(type)) {
                String cookies = DocUrls.lastDocUrl;
                Log.d("TeamWorkConvertHttpUtils", "addAuthCookie TYPE_WW");
                headers.put("Cookie", cookies);
            } else if ("wechat".equals(type)) {
                String uidKey = (String)extras.get("uidKey");
                String uid = (String)extras.get("uid");
                if (TextUtils.isEmpty(uidKey)) {
                    uidKey = (String)extras.get("signature");
                }

                if (TextUtils.isEmpty(uid)) {
                    uid = (String)extras.get("tinyID");
                }

                // Both parts are required after their fallbacks to signature and tinyID; e.g.
                // uidKey "k" and uid "u" give "uid_key=k;uid=u".
                if (!TextUtils.isEmpty(uidKey) && !TextUtils.isEmpty(uid)) {
                    StringBuilder cookie = new StringBuilder();
                    cookie.append("uid_key=").append(uidKey).append(";").append("uid=").append(uid);
                    headers.put("Cookie", cookie.toString());
                } else {
                    if (TextUtils.isEmpty(uidKey)) {
                        Log.e("TeamWorkConvertHttpUtils", "piece_upload doPost Get wehcatA2 failed ");
                    }

                    if (TextUtils.isEmpty(uid)) {
                        Log.e("TeamWorkConvertHttpUtils", "piece_upload doPost Get wechatTinyId failed ");
                    }

                    // Fall back to the WebView cookies for this URL
                    CookieManager cookieManager = CookieManager.getInstance();
                    if (cookieManager != null) {
                        headers.put("Cookie", cookieManager.getCookie(url));
                    }
                }
            } else {
                String psKey = (String)extras.get("psKey");
                String sKey = (String)extras.get("sKey");
                String uin = (String)extras.get("uin");
                // Only psKey selects this branch; sKey and uin are appended as found.
                if (TextUtils.isEmpty(psKey)) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    if (cookieManager != null) {
                        headers.put("Cookie", cookieManager.getCookie(url));
                    }
                } else {
                    StringBuilder cookie = new StringBuilder();
                    cookie.append("p_skey=").append(psKey).append(";");
                    cookie.append("p_uin=").append(uin).append(";");
                    cookie.append("skey=").append(sKey);
                    headers.put("Cookie", cookie.toString());
                }
            }
        }

    }

    /**
     * Returns the response body, or null when filePath is empty, the file is missing, copying runs
     * out of memory, or connecting, writing or reading throws. A non-200 status is only logged;
     * getInputStream throws for statuses of 400 and above, and the catch then leaves the result
     * null.
     */
    public static final String uploadFile(String url, String filePath, String uin, Map<String, String> headers, Map<String, String> params, String tag) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            } else {
                HttpsURLConnection connection = null;
                String result = null;
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                String boundary = "---------------------------123821742118716";

                try {
                    // A TLSv1.2 context with default key and trust managers (the null arguments)
                    // is wrapped in TlsSocketFactory and used for this connection.
                    SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                    sslContext.init(null, null, null);
                    TlsSocketFactory socketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
                    HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
                    connection = (HttpsURLConnection)NetHttpMonitor.openConnection(new URL(url));

                    connection.setSSLSocketFactory(socketFactory);
                    // 5 s to connect and 30 s per read, in milliseconds; a timeout is caught below
                    // and yields null.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(30000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("User-Agent", "android_" + Build.VERSION.SDK + "_" + DeviceBuildInfo.getDevice() + "_" + Build.VERSION.RELEASE + "_0_TencentDocs/01");
                    connection.setRequestProperty("Accept", "*/*");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // Must run before the loop so its Cookie is sent; since caller headers are
                    // applied after the fixed properties above, a same-named entry such as
                    // Connection replaces the default.
                    addAuthCookie(headers, url, null);

                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }

                    // Multipart body: the file part first, then one text part per parameter
                    StringBuffer filePart = new StringBuffer();
                    // The body opens with a CRLF, then the delimiter line: two extra hyphens in
                    // front of the boundary string.
                    filePart.append(lineEnd);
                    filePart.append(twoHyphens).append(boundary).append(lineEnd);
                    filePart.append("Content-Disposition: form-data; name=\"").append("file").append("\"; filename=\"").append(file.getName()).append("\"").append(lineEnd);
                    filePart.append("Content-Type:").append("application/octet-stream").append(lineEnd).append(lineEnd);
                    DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                    output.write(filePart.toString().getBytes());
                    BufferedInputStream input = new BufferedInputStream(new BufferedInputStream(new FileInputStream(file)));
                    // Copies in 3072-byte chunks; each write uses only the count actually read, so
                    // a short last chunk adds no stale bytes.
                    byte[] buffer = new byte[3072];

                    try {
                        while(true) {
                            int read = input.read(buffer);
                            if (read == -1) {
                                break;
                            }

                            output.write(buffer, 0, read);
                        }
                    } catch (OutOfMemoryError e) {
                        // Running out of memory ends the request early: the partial body is
                        // flushed and closed, the connection dropped and null returned, while the
                        // finally still closes the file stream.
                        Log.e("TeamWorkConvertHttpUtils", "upload teamwork OOM: fileSize = " + file.length() + ", name = " + file.getAbsolutePath());
                        output.flush();
                        output.close();
                        connection.disconnect();
                        return null;
                    } finally {
                        input.close();
                    }

                    if (params != null && params.size() > 0) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // Each parameter becomes its own text/plain part; its leading CRLF
                            // also ends the previous part's data. With {doc_type_name=x} this
                            // writes CRLF, delimiter, disposition naming doc_type_name, content
                            // type, blank line, then x and CRLF.
                            output.write((new StringBuffer()).append(lineEnd).append(twoHyphens).append(boundary).append(lineEnd).append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd).append("Content-Type: text/plain" + lineEnd).append(lineEnd).append(entry.getValue()).append(lineEnd).toString().getBytes());
                        }
                    }

                    output.write((twoHyphens + boundary + "--" + lineEnd).getBytes());
                    output.flush();
                    output.close();
                    StringBuffer response = new StringBuffer();
                    int responseCode = connection.getResponseCode();
                    if (responseCode != 200) {
                        Log.i("TeamWorkConvertHttpUtils", "upload --- response status: " + responseCode + " ----");
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    // Appends "\n" after every line, so a body "a\r\nb" comes back as "a\nb\n".
                    while(true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }

                        response.append(line);
                        response.append("\n");
                    }

                    result = response.toString();
                    reader.close();
                } catch (SocketTimeoutException e) {
                    Log.d("TeamWorkConvertHttpUtils", " teamwork upload exception: " + e.toString());
                } catch (Exception e) {
                    Log.d("TeamWorkConvertHttpUtils", " teamwork upload exception: " + e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }

                }

                return result;
            }
        } else {
            Log.e("TeamWorkConvertHttpUtils", "upload doPost filePath is null or uin is null ---");
            return null;
        }
    }

    /**
     * Returns the lowercase hex MD5 of the file contents, or null when the file is missing or
     * reading throws.
     */
    public static final String getFileMd5(String path) {
        String md5 = null;
        if (!(new File(path)).exists()) {
            return md5;
        } else {
            FileInputStream input = null;

            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                input = new FileInputStream(path);
                byte[] buffer = new byte[1024];
                int read = 0;

                // read starts at 0, so the first pass reads; once read returns -1 the stream is
                // closed and the digest formatted.
                while(true) {
                    if (read == -1) {
                        input.close();
                        StringBuilder hex = new StringBuilder("");
                        byte[] hash = digest.digest();
                        int length = hash.length;
                        int index = 0;

                        while(true) {
                            if (index >= length) {
                                md5 = hex.toString();
                                break;
                            }

                            // Masking with 255 gives 0..255, and values below 16 get a leading
                            // zero, so -1 becomes "ff" and 10 becomes "0a"; the 16-byte digest
                            // yields 32 characters.
                            int value = hash[index] & 255;
                            hex.append(value < 16 ? "0" : "");
                            hex.append(Integer.toHexString(value).toLowerCase());
                            ++index;
                        }
                        break;
                    }

                    read = input.read(buffer);
                    if (read != -1) {
                        digest.update(buffer, 0, read);
                    }
                }
            } catch (Exception e) {
                // The hash stays null when the file cannot be read
            } finally {
                // Closes the stream on the exception path; on success it was already closed, and a
                // second close has no effect.
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                    }
                }

            }

            return md5;
        }
    }

    /**
     * Uploads an image for OCR import to lastDocId as host, or docs.qq.com when that is null; the
     * setting docs.ocr.host points it at another machine (host:port).
     */
    public static final String uploadOcrFile(String filePath, String uin, String docTypeName) {
        StringBuilder builder = new StringBuilder();
        String host = DocUrls.lastDocId;
        String docHost = host == null ? System.getProperty("docs.ocr.host", "docs.qq.com") : host;
        String url = builder.append("https://").append(docHost).append("/preview/imp/import_ocr?need_url=true").toString();
        // A fresh writable map so addAuthCookie can add to it; its "keep-alive" Connection entry
        // overrides the "Keep-Alive" set in uploadFile.
        Map<String, String> headers = new HashMap<>();
        headers.put("Connection", "keep-alive");
        headers.put("Referer", url);
        Map<String, String> params = new HashMap<>();
        params.put("doc_type_name", docTypeName);
        // Runs only for a non-empty path, on the same path uploadFile then reads; with an empty
        // path uploadFile logs and returns null.
        if (!TextUtils.isEmpty(filePath)) {
            ImageUtil.shrinkImageFile(new File(filePath), 2000);
        }

        return uploadFile(url, filePath, uin, headers, params, "uploadOcrFile");
    }
}
