package app.httpmetrics;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an HttpsURLConnection and forwards every call to it, including the TLS accessors. Calls
 * that open the connection or send the body notify the tracker with stage 2, and calls that read
 * the response use stage 4.
 */
public class MeteredHttpsURLConnection extends HttpsURLConnection {
    public final ConnectionTracker tracker;
    public final HttpsURLConnection connection;

    public MeteredHttpsURLConnection(String url, HttpsURLConnection connection) {
        // The superclass URL is null because getURL is forwarded. Inherited HttpsURLConnection
        // state, such as the default verifier and socket factory, is never used.
        super(null);
        this.connection = connection;
        this.tracker = new ConnectionTracker(url);
    }

    @Override
    public void connect() throws IOException {
        // The tracker is notified before the real call, so the stage is recorded even if connect
        // throws.
        tracker.trackStage(2, connection);
        connection.connect();
    }

    @Override
    public Object getContent() throws IOException {
        tracker.trackStage(4, connection);
        return connection.getContent();
    }

    @Override
    public InputStream getErrorStream() {
        tracker.trackStage(4, connection);
        // Unlike the plain HTTP wrapper, the error stream is returned straight from the connection
        // and is not wrapped by the tracker.
        return connection.getErrorStream();
    }

    @Override
    public String getHeaderField(int pos) {
        tracker.trackStage(4, connection);
        return connection.getHeaderField(pos);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        tracker.trackStage(4, connection);
        return connection.getHeaderFields();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        tracker.trackStage(4, connection);
        // The input stream is returned unwrapped, so bytes read from it are not counted here.
        return connection.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Asking for the output stream counts as stage 2, the same as connect, because getting it
        // may open the connection.
        tracker.trackStage(2, connection);

        // The tracker returns the stream. Callers should write through the stream they get back,
        // not through connection directly.
        return tracker.wrapOutputStream(connection);
    }

    @Override
    public int getResponseCode() throws IOException {
        tracker.trackStage(4, connection);

        return connection.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        tracker.trackStage(4, connection);
        return connection.getResponseMessage();
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        connection.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        // The tracker's method is set before the connection validates it. An invalid method that
        // makes the connection throw is still stored on the tracker.
        tracker.method = method;
        connection.setRequestMethod(method);
    }

    /**
     * The long overload is marked as requiring API 19. On lower levels only the int form is
     * available.
     */
    @RequiresApi(api = 19)
    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        tracker.trackStage(4, connection);
        return connection.getContent(types);
    }

    @Override
    public String getHeaderField(String key) {
        tracker.trackStage(4, connection);
        return connection.getHeaderField(key);
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public String getCipherSuite() {
        return connection.getCipherSuite();
    }

    @Override
    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return connection.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return connection.getDoOutput();
    }

    @Override
    public String getHeaderFieldKey(int position) {
        // Unlike getHeaderField, this call does not notify the tracker.
        return connection.getHeaderFieldKey(position);
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return connection.getHostnameVerifier();
    }

    @Override
    public long getIfModifiedSince() {
        return connection.getIfModifiedSince();
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return connection.getLocalCertificates();
    }

    @Override
    public Permission getPermission() throws IOException {
        return connection.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return connection.getSSLSocketFactory();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return connection.getServerCertificates();
    }

    @Override
    public URL getURL() {
        return connection.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return connection.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        connection.setAllowUserInteraction(newValue);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        connection.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier newHostnameVerifier) {
        // Verifier and socket factory changes go to the wrapped connection and only take effect if
        // set before it connects.
        connection.setHostnameVerifier(newHostnameVerifier);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        connection.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        connection.setSSLSocketFactory(socketFactory);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        connection.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    @Override
    public boolean usingProxy() {
        return connection.usingProxy();
    }
}
