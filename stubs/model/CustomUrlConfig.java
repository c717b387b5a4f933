// Stand-in for the remote-config SDK: one config entry as the server delivers it.
package model;

public class CustomUrlConfig {
    public final String key;
    public final String value;
    public final Boolean switchValue;
    public final long hitSubTaskId;

    public CustomUrlConfig(String key, String value, Boolean switchValue, long hitSubTaskId) {
        this.key = key;
        this.value = value;
        this.switchValue = switchValue;
        this.hitSubTaskId = hitSubTaskId;
    }
}
