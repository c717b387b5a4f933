/*
 * Mutable holder for a request setting: a timestamp, an enabled flag, and arrays of HTTP methods,
 * keys, values and tags. Callers read and write these through plain getters and setters, or
 * directly through the public fields.
 */
package app.config2;

import androidx.annotation.NonNull;

import http.HttpMethod;

public class RequestConfig {
    /**
     * Until set, the array fields are null, timestamp is zero and enabled is false.
     */
    public long timestamp;
    public HttpMethod[] items;
    public String[] keys;
    public String[] values;
    public String[] tags;
    public boolean enabled;

    @NonNull
    public String[] getValues() {
        // Returns the stored array itself, not a copy, so a caller's changes to its elements show
        // here.
        return values;
    }

    @NonNull
    public String[] getTags() {
        return tags;
    }

    @NonNull
    public long getTimestamp() {
        return timestamp;
    }

    @NonNull
    public HttpMethod[] getItems() {
        return items;
    }

    @NonNull
    public String[] getKeys() {
        return keys;
    }

    @NonNull
    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array also change this object.
     */
    public void setValues(String[] values) {
        this.values = values;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setItems(HttpMethod[] items) {
        this.items = items;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }
}
