/*
 * Sends a local file to an HTTPS upload service in three kinds of request, each built the same way
 * on a TLSv1.2 connection with cookie headers and a User-Agent built from the device. preUpload
 * posts a multipart body with JSON metadata (name, size, MD5, block size) and, for files under 4
 * MiB, the file itself. uploadPieceData posts one byte range, read with readBlock and tagged with
 * its CRC32, together with an upload key and a channel object. uploadDocPiece posts a URL-encoded
 * form carrying the upload key. None of the methods parse the reply; each returns the raw response
 * text or null, so the caller must pull out any key or channel data it needs for later calls.
 */
package app.teamwork.convert;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;
import com.tencent.qmethod.pandoraex.monitor.NetHttpMonitor;

import app.common.HttpUtil2;
import app.common.LogHelper;
import app.common.TlsSocketFactory;
import device.util.DeviceBuildInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class PieceUploadUtils {
    /**
     * Multipart separator named in every Content-Type header; any part body that contains this
     * exact text would break the parsing of the multipart body.
     */
    private static final String BOUNDARY = "---------------------------40612316912668";
    /**
     * Closing delimiter: the boundary with a trailing "--", written once after the last part.
     */
    private static final String END_MP_BOUNDARY = ("--" + BOUNDARY + "--");
    /**
     * Opening delimiter written before each of the two parts, "json" and "data".
     */
    private static final String MP_BOUNDARY = ("--" + BOUNDARY);
    private static final String TAG = "PieceUploadUtils";

    /** The upload service's host; the setting docs.upload.host points it at another machine (host:port). */
    private static String uploadHost() {
        // Read again on every call, so changing the property affects the next request URL without
        // a restart.
        return System.getProperty("docs.upload.host", "upload.docs.qq.com");
    }

    /**
     * Converts the unsigned 32-bit CRC held in a long to a signed int, so results of 2^31 and
     * above come out negative; a checksum of 0xFFFFFFFF is returned as -1.
     */
    public static int crc32(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return (int) crc32.getValue();
    }

    /**
     * Returns null without any request when either argument is empty or the file is missing; a
     * non-empty loginUin is required but never sent.
     */
    public static final String preUpload(String filePath, String loginUin) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(loginUin)) {
            Log.e(TAG, "preUpload: filePath=" + filePath + ", uin=" + loginUin);
            return null;
        }
        StringBuilder urlBuffer = new StringBuilder();
        urlBuffer.append("https://");
        // The three upload methods differ in URL only by the cmd query value.
        urlBuffer.append(uploadHost() + "//upload_handler?cmd=247180");
        File pieceFile = new File(filePath);
        if (!pieceFile.exists()) {
            return null;
        }
        String urlPath = urlBuffer.toString();
        String resData = null;
        HttpsURLConnection urlConnection = null;
        try {
            // Passing null managers to init makes the context use the platform's default key and
            // trust managers.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            TlsSocketFactory sslSocketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
            // This replaces the process-wide default factory, so it also affects every
            // HttpsURLConnection opened elsewhere afterwards, not only this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
            // The connection is opened through a monitoring wrapper; the cast needs the URL to
            // stay https.
            urlConnection = (HttpsURLConnection) NetHttpMonitor.openConnection(new URL(urlPath));
            urlConnection.setSSLSocketFactory(sslSocketFactory);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("User-Agent", "android_" + Build.VERSION.SDK + "_" + DeviceBuildInfo.getDevice() + "_" + Build.VERSION.RELEASE + "_0_" + "TencentDocs" + "/" + "01");
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Applied after the fixed headers, so setRequestProperty replaces the "close"
            // Connection value set above with the one held in this map.
            Map<String, String> cookie = new HashMap();
            cookie.put("Connection", "keep-alive");
            cookie.put("Referer", urlPath);
            HttpUtil2.addCookieHeaders(cookie, urlPath, null);
            addCommonHeaders(cookie);
            for (Map.Entry<String, String> entry : cookie.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), (String) entry.getValue());
            }
            OutputStream ds = new DataOutputStream(urlConnection.getOutputStream());
            StringBuffer filePartSb = new StringBuffer();
            // The body opens with CRLF before the first delimiter, so the first part is also
            // preceded by a line break.
            filePartSb.append("\r\n").append(MP_BOUNDARY).append("\r\n");
            filePartSb.append("Content-Disposition: form-data; name=\"").append("json").append("\"; filename=\"").append("json").append("\"").append("\r\n");
            filePartSb.append("Content-Type:").append("application/json").append("\r\n\r\n");
            // A failed write is only logged and the body continues, so the server may get a
            // truncated part instead of the request aborting.
            try {
                ds.write(filePartSb.toString().getBytes());
            } catch (IOException e) {
                Log.e(TAG, "piece_upload preUpload e " + e);
            }
            // Files of 4 MiB or more get a 1 MiB block size and no inline data
            long blockSize = pieceFile.length() >= 4194304L ? 1048576L : 0L;
            JSONObject jsonMetaData = new JSONObject();
            jsonMetaData.put("file_name", pieceFile.getName());
            jsonMetaData.put("file_size", pieceFile.length());
            jsonMetaData.put("block_size", blockSize);
            jsonMetaData.put("channel_count", 4);
            // The MD5 is computed over the whole file before any file bytes go out, so large files
            // are read once here in full.
            jsonMetaData.put("file_md5", TeamWorkConvertHttpUtils.getFileMd5(filePath));
            try {
                ds.write(jsonMetaData.toString().getBytes("UTF-8"));
            } catch (IOException e2) {
                Log.e(TAG, "piece_upload preUpload e " + e2);
            }
            StringBuffer tmpSb = new StringBuffer();
            tmpSb.append("\r\n").append(MP_BOUNDARY).append("\r\n");
            tmpSb.append("Content-Disposition: form-data; name=\"").append("data").append("\"; filename=\"").append("data").append("\"").append("\r\n");
            tmpSb.append("Content-Type:").append("application/octet-stream").append("\r\n\r\n");
            ds.write(tmpSb.toString().getBytes());
            BufferedInputStream strPushFile = new BufferedInputStream(new BufferedInputStream(new FileInputStream(pieceFile)));
            int fileBlock;
            // Uses the same 4194304-byte threshold as blockSize, so the metadata and the presence
            // of inline data always agree.
            if (pieceFile.length() >= 4194304L) {
                strPushFile.close();
            } else {
                // Streams in 3072-byte reads so the whole file never sits in memory at once.
                byte[] buff = new byte[3072];
                try {
                    try {
                        while (true) {
                            fileBlock = strPushFile.read(buff);
                            if (fileBlock == -1) {
                                break;
                            }
                            ds.write(buff, 0, fileBlock);
                        }
                    } catch (OutOfMemoryError oom) {
                        Log.e(TAG, "teamwork uploadfile OOM: fileSize = " + pieceFile.length() + ", name = " + pieceFile.getAbsolutePath());
                        ds.flush();
                        ds.close();
                        urlConnection.disconnect();
                        strPushFile.close();
                        return null;
                    }
                } catch (Throwable t) {
                    strPushFile.close();
                    throw t;
                }
                strPushFile.close();
            }
            // Closing delimiter followed by CRLF ends the multipart body; the request is only sent
            // once the stream is closed and the response asked for.
            ds.write(new StringBuilder().append("\r\n").append(END_MP_BOUNDARY).append("\r\n").toString().getBytes());
            ds.flush();
            ds.close();
            StringBuffer b = new StringBuffer();
            // A non-200 status is only logged; for codes of 400 and above getInputStream throws,
            // so the Exception handler below returns null.
            int res = urlConnection.getResponseCode();
            if (res != 200) {
                Log.i(TAG, "--- uploadFile response status: " + res + " ----");
            }
            // Lines are joined with "\n" whatever their original endings, so a non-empty result
            // always ends with a newline.
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                b.append(line);
                b.append("\n");
            }
            resData = b.toString();
            in.close();
            urlConnection.disconnect();
            return resData;
        } catch (SocketTimeoutException e5) {
            Log.d(TAG, " teamwork uploadfile exception: " + e5.toString());
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return resData;
        } catch (Exception e6) {
            Log.d(TAG, " teamwork uploadfile exception: " + e6.toString());
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return resData;
        } catch (Throwable th) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            throw th;
        }
    }

    /**
     * Needs a channel object with a positive "len" and an optional "offset" (default 0); returns
     * null, with no request, when any input check fails.
     */
    public static final String uploadPieceData(String filePath, JSONObject jsonChannel, String loginUin, String uploadKey) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(loginUin)) {
            return null;
        }
        JSONObject jsonObject = jsonChannel;
        if (jsonObject == null) {
            return null;
        }
        // Example: offset 2097152 with len 1048576 on a 2,500,000-byte file makes readBlock return
        // only the last 402,848 bytes.
        long off = jsonObject.optLong("offset", 0);
        int len = jsonObject.optInt("len", 0);
        if (len <= 0) {
            return null;
        }
        StringBuilder urlBuffer = new StringBuilder();
        File pieceFile = new File(filePath);
        if (!pieceFile.exists()) {
            Log.e(TAG, "--- piece_upload uploadFile file not exist ---");
            return null;
        }
        HttpsURLConnection urlConnection = null;
        urlBuffer.append("https://");
        urlBuffer.append(uploadHost() + "//upload_handler?cmd=247181");
        String urlPath = urlBuffer.toString();
        String responseData = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            TlsSocketFactory sslSocketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
            urlConnection = (HttpsURLConnection) NetHttpMonitor.openConnection(new URL(urlPath));
            urlConnection.setSSLSocketFactory(sslSocketFactory);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("User-Agent", "android_" + Build.VERSION.SDK + "_" + DeviceBuildInfo.getDevice() + "_" + Build.VERSION.RELEASE + "_0_" + "TencentDocs" + "/" + "01");
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            Map<String, String> cookie = new HashMap();
            cookie.put("Connection", "keep-alive");
            cookie.put("Referer", urlPath);
            HttpUtil2.addCookieHeaders(cookie, urlPath, null);
            addCommonHeaders(cookie);
            for (Map.Entry<String, String> entry : cookie.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), (String) entry.getValue());
            }
            OutputStream ds = new DataOutputStream(urlConnection.getOutputStream());
            StringBuffer filePartSb = new StringBuffer();
            filePartSb.append("\r\n").append(MP_BOUNDARY).append("\r\n");
            filePartSb.append("Content-Disposition: form-data; name=\"").append("json").append("\"; filename=\"").append("json").append("\"").append("\r\n");
            filePartSb.append("Content-Type:").append("application/json").append("\r\n\r\n");
            try {
                ds.write(filePartSb.toString().getBytes());
            } catch (IOException e) {
                Log.e(TAG, "piece_upload docUploadPiece e " + e);
            }
            // The block is read before the metadata is written because its CRC32 goes into the
            // channel object.
            byte[] block = readBlock(off, pieceFile, len);
            if (block != null) {
                // This mutates the caller's jsonChannel, so the caller sees the added "crc32" key
                // afterwards; with a null block no checksum is added.
                jsonObject.put("crc32", crc32(block));
            }
            JSONObject jsonMetaData = new JSONObject();
            jsonMetaData.put("upload_key", uploadKey);
            // The channel object is nested whole, so any other keys the caller put in it are sent
            // too.
            jsonMetaData.put("channel", jsonObject);
            try {
                ds.write(jsonMetaData.toString().getBytes("UTF-8"));
            } catch (IOException e2) {
                Log.e(TAG, "piece_upload docUploadPiece e " + e2);
            }
            StringBuffer tmpSb = new StringBuffer();
            tmpSb.append("\r\n").append(MP_BOUNDARY).append("\r\n");
            tmpSb.append("Content-Disposition: form-data; name=\"").append("data").append("\"; filename=\"").append("data").append("\"").append("\r\n");
            tmpSb.append("Content-Type:").append("application/octet-stream").append("\r\n\r\n");
            ds.write(tmpSb.toString().getBytes());
            BufferedInputStream strPushFile = new BufferedInputStream(new BufferedInputStream(new FileInputStream(pieceFile)));
            // When readBlock returned null the data part stays empty but the request is still
            // sent.
            if (block != null) {
                try {
                    try {
                        ds.write(block, 0, block.length);
                    } catch (OutOfMemoryError oom) {
                        Log.e(TAG, "piece_upload teamwork uploadfile OOM: fileSize = " + pieceFile.length() + ", name = " + pieceFile.getAbsolutePath());
                        ds.flush();
                        ds.close();
                        urlConnection.disconnect();
                        strPushFile.close();
                        return null;
                    }
                } catch (Throwable t) {
                    strPushFile.close();
                    throw t;
                }
            }
            strPushFile.close();
            ds.write(new StringBuilder().append("\r\n").append(END_MP_BOUNDARY).append("\r\n").toString().getBytes());
            ds.flush();
            ds.close();
            StringBuffer b = new StringBuffer();
            // The status code is not checked; error statuses of 400 and above surface as an
            // exception from getInputStream and a null result.
            urlConnection.getResponseCode();
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                b.append(line);
                b.append("\n");
            }
            responseData = b.toString();
            in.close();
            urlConnection.disconnect();
            return responseData;
        } catch (SocketTimeoutException e3) {
            Log.d(TAG, " piece_upload uploadfile exception: " + e3.toString());
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return responseData;
        } catch (Exception e4) {
            Log.d(TAG, " piece_upload uploadfile exception: " + e4.toString());
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return responseData;
        } catch (Throwable th2) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            throw th2;
        }
    }

    /**
     * Only uploadKey is checked; returns null when it is empty, and on any exception during the
     * request.
     */
    public static final String uploadDocPiece(String uploadKey, String operationId, String password, String piecePath) {
        if (TextUtils.isEmpty(uploadKey)) {
            return null;
        }
        StringBuilder urlBuffer = new StringBuilder();
        urlBuffer.append("https://");
        urlBuffer.append(uploadHost() + "//upload_handler?cmd=247182");
        String urlPath = urlBuffer.toString();
        String str = null;
        HttpsURLConnection urlConnection = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            TlsSocketFactory sslSocketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
            urlConnection = (HttpsURLConnection) NetHttpMonitor.openConnection(new URL(urlPath));
            urlConnection.setSSLSocketFactory(sslSocketFactory);
            // Uses 60-second connect and read timeouts rather than the 5 s and 30 s used by the
            // two uploads.
            urlConnection.setConnectTimeout(60000);
            urlConnection.setReadTimeout(60000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("User-Agent", "android_" + Build.VERSION.SDK + "_" + DeviceBuildInfo.getDevice() + "_" + Build.VERSION.RELEASE + "_0_" + "TencentDocs" + "/" + "01");
            urlConnection.setRequestProperty("Accept", "*/*");
            // A plain form body, not multipart, so the boundary constants are not used here.
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            Map<String, String> cookie = new HashMap();
            cookie.put("Connection", "keep-alive");
            cookie.put("Referer", urlPath);
            HttpUtil2.addCookieHeaders(cookie, urlPath, null);
            addCommonHeaders(cookie);
            for (Map.Entry<String, String> entry : cookie.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), (String) entry.getValue());
            }
            OutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
            Map<String, String> params = new HashMap();
            params.put("upload_key", uploadKey);
            // Appends the current epoch milliseconds so repeated calls get distinct ids; e.g. "op"
            // becomes "op" followed by 13 digits, and a null operationId becomes "null" plus the
            // digits.
            params.put("operation_id", operationId + System.currentTimeMillis());
            // An empty or null folder falls back to "/", so folder_id is always present.
            if (TextUtils.isEmpty(piecePath)) {
                piecePath = "/";
            }
            params.put("folder_id", piecePath);
            // The password key is sent only when non-empty.
            if (!TextUtils.isEmpty(password)) {
                params.put("password", password);
            }
            StringBuilder params2 = new StringBuilder();
            // Every value is non-null at this point, so URLEncoder never gets null; HashMap order
            // is unspecified and every pair, the last included, ends with "&".
            for (String key : params.keySet()) {
                params2.append(key + "=" + URLEncoder.encode((String) params.get(key), "UTF-8") + "&");
            }
            try {
                outputStream.write(params2.toString().getBytes("UTF-8"));
            } catch (IOException e) {
                Log.e(TAG, "piece_upload docUploadPiece e " + e);
            }
            outputStream.flush();
            outputStream.close();
            StringBuffer b = new StringBuffer();
            urlConnection.getResponseCode();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                b.append(line);
                b.append("\n");
            }
            str = b.toString();
            reader.close();
            urlConnection.disconnect();
        } catch (SocketTimeoutException e2) {
            Log.d(TAG, " piece_upload uploadfile exception: " + e2.toString());
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (Exception e3) {
            Log.d(TAG, " piece_upload uploadfile exception: " + e3.toString());
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (Throwable th) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            throw th;
        }
        return str;
    }

    /**
     * Receives the header map after cookies are added and before it is copied onto the connection,
     * so any entry placed here becomes a request header in all three requests.
     */
    public static void addCommonHeaders(Map<String, String> headers) {
    }

    /**
     * Returns up to length bytes starting at offset, or null when the offset is at or past the end
     * of the file or on an I/O error.
     */
    public static byte[] readBlock(long offset, File file, int length) {
        // Allocated before the file is opened; callers pass a positive length, since a negative
        // one throws NegativeArraySizeException, which is not caught here.
        byte[] buffer = new byte[length];
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            randomAccessFile.seek(offset);
            // A single read call; on local files it fills the buffer unless the end of the file
            // comes first.
            int read = randomAccessFile.read(buffer);
            // -1 means the offset is at or beyond the end of the file, so there is nothing to
            // send.
            if (read == -1) {
                return null;
            }
            if (read == length) {
                return buffer;
            }
            // Short read at the end of the file: trim to the bytes actually read
            byte[] block = new byte[read];
            System.arraycopy(buffer, 0, block, 0, read);
            return block;
        } catch (IOException e) {
            LogHelper.logError(TAG, 1, "piece_upload getBlock e " + e);
            return null;
        } finally {
            // Runs on every path, including the early returns above, so the file handle is always
            // released.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    LogHelper.logError(TAG, 1, "piece_upload getBlock e " + e);
                }
            }
        }
    }
}
